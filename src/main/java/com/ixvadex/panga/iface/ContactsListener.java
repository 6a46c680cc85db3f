/*
 * A callback that reports whether a contact was selected, along with that contact's bean.
 */
package com.ixvadex.panga.iface;

import com.ixvadex.panga.message.chat.ContactBean;

public interface ContactsListener {

	public void onAccountSelected(boolean contactSelected, ContactBean mContactBean);
}
