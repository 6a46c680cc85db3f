/*
 * Read-only Gson target for the sign-up reply: Gson fills the fields by reflection, and there are
 * no setters.
 */
package com.dratanix.wavecall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The sign-up reply: "status", and "response" holding the verification code.
 */
public class SignUPResponse implements Serializable {

	private static final long serialVersionUID = 2797319681739882338L;

	@SerializedName("status")
	private Status status;

	/**
	 * Stays null when the reply carries no response object.
	 */
	@SerializedName("response")
	private Response response;

	public Status getStatus() {
		return status;
	}

	public Response getResponse() {
		return response;
	}

}
