/*
 * Has one method with no arguments and no result, so any state it needs lives in the implementer.
 */
package com.ixvadex.panga.iface;

/**
 * UI Listener to open the Keypad View
 */

public interface TabOpenViewListener {

	public void showKeypadView();
}
