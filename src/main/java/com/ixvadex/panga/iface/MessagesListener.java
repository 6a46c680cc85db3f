/*
 * A single callback with no arguments, fired for a message event and carrying no data.
 */
package com.ixvadex.panga.iface;

public interface MessagesListener {
	
	public void onMessageListener();

}
