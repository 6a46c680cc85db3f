/*
 * Callback interface that passes a boolean saying whether SIP registration holds.
 */
package com.dratanix.wavecall.listener;

public interface LoginListener {
	public void isSipRegister(boolean pIsRegistered);


}
