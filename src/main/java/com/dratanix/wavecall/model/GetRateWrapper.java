/*
 * Gson envelope that pairs a Status from the status key with a GetRate from the response key. Both
 * start null and stay null if their key is missing.
 */
package com.dratanix.wavecall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetRateWrapper implements Serializable {

	private static final long serialVersionUID = -7706402539946146231L;

	@SerializedName("status")
	private Status status;

	@SerializedName("response")
	private GetRate getRate;

	public GetRateWrapper() {
		this.status = null;
		this.getRate = null;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public GetRate getGetRate() {
		return getRate;
	}

	public void setGetRate(GetRate getRate) {
		this.getRate = getRate;
	}

}
