/*
 * Serializable contact record holding an id, display name, optional photo, friend object and
 * lazily created list of numbers or addresses.
 */
package com.dalvinix.main;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dalvinix.compatibility.Compatibility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.linphone.core.LinphoneFriend;

public class Contact implements Serializable {
	private static final long serialVersionUID = 3790717505065723499L;
	private LinphoneFriend friend;
	private String name;
	/**
	 * Transient, so a deserialized contact has a null photo URI until it is set again through a
	 * constructor.
	 */
	private transient Uri photoUri;
	private String id;
	/**
	 * Transient like the URI, so a deserialized copy carries no bitmap.
	 */
	private transient Bitmap photo;
	private List<String> numerosOrAddresses;

	public Contact(String aId, String aName) {
		id = aId;
		name = aName;
		photoUri = null;
	}

	public Contact(String aId, String aName, Uri aPhotoUri) {
		id = aId;
		name = aName;
		photoUri = aPhotoUri;
		photo = null;
	}

	public Contact(String aId, String aName, Uri aPhotoUri, Bitmap aPhoto) {
		id = aId;
		name = aName;
		photoUri = aPhotoUri;
		photo = aPhoto;
	}
	
	public void setFriend(LinphoneFriend aFriend) {
		friend = aFriend;
	}
	
	public LinphoneFriend getFriend() {
		return friend;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Uri getPhotoUri() {
		return photoUri;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	/**
	 * Creates an empty list on first call and returns that same list after that, so callers that
	 * add to it change this contact.
	 */
	public List<String> getNumerosOrAddresses() {
		if (numerosOrAddresses == null) {
			numerosOrAddresses = new ArrayList<String>();
		}
		return numerosOrAddresses;
	}

	/**
	 * Rebuilds both the number list and the name from the content resolver using the stored id,
	 * replacing the earlier list object.
	 */
	public void refresh(ContentResolver cr) {
		numerosOrAddresses = Compatibility.extractContactNumbersAndAddresses(id,
				cr);
		name = Compatibility.refreshContactName(cr, id);
	}

}
