/*
 * Callbacks for choosing a contact by user name and account id, and for navigating back.
 */
package com.ixvadex.panga.iface;

public interface MessageViewListener {

	void onContactSelectView(final String userName,final String accountId);
	
	void onBackEvent();
}
