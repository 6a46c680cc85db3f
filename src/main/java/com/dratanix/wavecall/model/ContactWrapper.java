/*
 * Gson model that pairs an API key with a ContactItem under the JSON keys apikey and Contacts.
 */
package com.dratanix.wavecall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactWrapper implements Serializable {
	private static final long serialVersionUID = -2120010858471797530L;

	@SerializedName("apikey")
	private String apiKey;

	@SerializedName("Contacts")
	private ContactItem contactItem;

	public ContactWrapper() {
		// The API key starts as an empty string, not null, so it serializes as an empty string
		// until it is set.
		this.apiKey = "";
		this.contactItem = null;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public ContactItem getContactItem() {
		return contactItem;
	}

	public void setContactItem(ContactItem contactItem) {
		this.contactItem = contactItem;
	}
}
