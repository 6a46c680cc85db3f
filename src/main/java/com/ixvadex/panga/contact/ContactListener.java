package com.ixvadex.panga.contact;

import com.ixvadex.panga.message.chat.ContactBean;

/**
 *
 * ContactListener : callback interface for contact click events
 */
public interface ContactListener {

	/**
	 * Called when a contact is clicked
	 *
	 * @param selectedContact the clicked contact
	 */
	public void onContactClickEvent(ContactBean selectedContact);


}
