/*
 * A callback that reports SIP registration state; KeypadView uses it to switch its status icon.
 */
package com.ixvadex.panga.iface;

public interface LoginListener {
	
	public void isSipRegister(boolean isRegister);

}
