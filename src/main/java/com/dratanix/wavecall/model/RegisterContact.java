/*
 * Serializable Gson bean mapping a contact to its SIP account. The SerializedName keys fix the
 * JSON names, so renaming a Java field leaves the wire format unchanged.
 */
package com.dratanix.wavecall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A contact whose number has a SIP account: contact book id, number and SIP user name.
 */
public class RegisterContact implements Serializable {

	private static final long serialVersionUID = -8335208830820350169L;

	/**
	 * Keys must match the JSON exactly, including case.
	 */
	@SerializedName("contactId")
	private String contactId;

	@SerializedName("number")
	private String number;

	@SerializedName("sipUsername")
	private String sipUsername;

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSipUsername() {
		return sipUsername;
	}

	public void setSipUsername(String sipUsername) {
		this.sipUsername = sipUsername;
	}

}
