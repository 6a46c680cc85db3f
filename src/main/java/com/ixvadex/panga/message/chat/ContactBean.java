/*
 * Serializable holder of a contact's name, numbers, image and flags, so a whole row can be passed
 * between screens; every field is set through a setter with no checks.
 */
package com.ixvadex.panga.message.chat;

import java.io.Serializable;

/**
 * One phone row of the contact book, as the chat screens pick and show it.
 */
public class ContactBean implements Serializable {

	/**
	 * The fixed serial version keeps serialized beans compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String displayName;
	private String phoneNumber;
	private String homeNumber;
	private String workNumber;
	/**
	 * The phone data row id (Phone._ID), which MessageAdapter looks the contact up by.
	 */
	private String contactId;
	/**
	 * The image is kept as a string reference, not as decoded image data.
	 */
	private String contactImage;
	/**
	 * Favourite marker kept as an int and written only through setFavorite.
	 */
	private int favorite;
	/**
	 * Selection flag for pick lists; every new bean starts unselected.
	 */
	private boolean checked = false;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getHomeNumber() {
		return homeNumber;
	}

	public void setHomeNumber(String homeNumber) {
		this.homeNumber = homeNumber;
	}

	public void setWorkNumber(String workNumber) {
		this.workNumber = workNumber;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactImage() {
		return contactImage;
	}

	public void setContactImage(String contactImage) {
		this.contactImage = contactImage;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
