package com.dratanix.wavecall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Envelope whose "response" key holds a ContactResponse. Both fields start null until set or
 * parsed, so check them before use.
 */
public class ContactResponseWraper implements Serializable {
	
	private static final long serialVersionUID = -620999874511222419L;
	
	@SerializedName("status")
	private Status status = null;
	
	@SerializedName("response")
	private ContactResponse contactResponse = null; 
	
	
	public ContactResponseWraper(){
		this.status = null;
		this.contactResponse = null;
	}


	/**
	 * @return the status
	 */
	public Status getStatus() {
		return status;
	}


	/**
	 * @param status the status to set
	 */
	public void setStatus(Status status) {
		this.status = status;
	}


	/**
	 * @return the contactResponse
	 */
	public ContactResponse getContactResponse() {
		return contactResponse;
	}


	/**
	 * @param contactResponse the contactResponse to set
	 */
	public void setContactResponse(ContactResponse contactResponse) {
		this.contactResponse = contactResponse;
	}
	
	

}
