/*
 * A callback for a back click that hands the implementer an integer option.
 */
package com.ixvadex.panga.iface;

public interface OnBackEventListener {

	public void onBackClickEvent(int pOption);
}
