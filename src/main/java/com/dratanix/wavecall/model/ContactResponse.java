/*
 * Gson model whose registeredContacts array becomes a list of RegisterContact. The list stays null
 * when that key is absent.
 */
package com.dratanix.wavecall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContactResponse implements Serializable {

	private static final long serialVersionUID = -3872435098476959212L;

	@SerializedName("registeredContacts")
	private List<RegisterContact> registerContact = null;

	public ContactResponse() {
		this.registerContact = null;
	}

	public List<RegisterContact> getRegisterContact() {
		return registerContact;
	}

	public void setRegisterContact(List<RegisterContact> registerContact) {
		this.registerContact = registerContact;
	}

}
