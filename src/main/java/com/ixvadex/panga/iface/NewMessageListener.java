/*
 * A callback for a contact chosen from a view, identified by user name and phone.
 */
package com.ixvadex.panga.iface;

public interface NewMessageListener {
	
	
	void onContactSelectView(final String username, final String phone);

}
