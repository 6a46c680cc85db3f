package com.dratanix.wavecall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Envelope whose "response" key holds a ContactModel. With no constructor, both fields start null,
 * and the getter and setter names keep the field spellings.
 */
public class AccountDetialWrapper implements Serializable {

	private static final long serialVersionUID = -2120010858471797530L;

	@SerializedName("response")
	private ContactModel contactModle;

	@SerializedName("status")
	private Status staus;

	/**
	 * @return the staus
	 */
	public Status getStaus() {
		return staus;
	}

	/**
	 * @param staus
	 *            the staus to set
	 */
	public void setStaus(Status staus) {
		this.staus = staus;
	}

	/**
	 * @return the contactModle
	 */
	public ContactModel getContactModle() {
		return contactModle;
	}

	/**
	 * @param contactModle
	 *            the contactModle to set
	 */
	public void setContactModle(ContactModel contactModle) {
		this.contactModle = contactModle;
	}

}
