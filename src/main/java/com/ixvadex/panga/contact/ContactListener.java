package com.ixvadex.panga.contact;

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
