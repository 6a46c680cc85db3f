package com.dratanix.wavecall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Envelope whose "response" key holds a RateResponse. Both fields start null until set or parsed,
 * so check them before reading rates.
 */
public class RateWrapper implements Serializable {

	private static final long serialVersionUID = 6348615122947790192L;

	@SerializedName("status")
	private Status status;

	@SerializedName("response")
	private RateResponse rateResponse;

	public RateWrapper() {
		this.status = null;
		this.rateResponse = null;
	}

	/**
	 * @return the status
	 */
	public Status getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * @return the rateResponse
	 */
	public RateResponse getRateResponse() {
		return rateResponse;
	}

	/**
	 * @param rateResponse
	 *            the rateResponse to set
	 */
	public void setRateResponse(RateResponse rateResponse) {
		this.rateResponse = rateResponse;
	}

}
