/*
 * Gson envelope that pairs a Status from the status key with a VerificationResponse from the
 * response key. Both start null.
 */
package com.dratanix.wavecall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerificationWrapper implements Serializable {

	private static final long serialVersionUID = 4134758731685560275L;

	/**
	 * The field's spelling differs from the JSON key. Only the annotation ties it to status, so
	 * renaming the field leaves parsing unchanged.
	 */
	@SerializedName("status")
	private Status staus;

	@SerializedName("response")
	private VerificationResponse verficationResponse;

	public VerificationWrapper() {
		this.staus = null;
		this.verficationResponse = null;
	}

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
	 * @return the verficationResponse
	 */
	public VerificationResponse getVerficationResponse() {
		return verficationResponse;
	}

	/**
	 * @param verficationResponse
	 *            the verficationResponse to set
	 */
	public void setVerficationResponse(VerificationResponse verficationResponse) {
		this.verficationResponse = verficationResponse;
	}

}
