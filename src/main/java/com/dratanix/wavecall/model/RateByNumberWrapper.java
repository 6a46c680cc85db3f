package com.dratanix.wavecall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Here "response" is a JSON array, parsed as a list of RateByNumber, while the other wrappers hold
 * a single object. Both fields start null until parsed.
 */
public class RateByNumberWrapper implements Serializable {

	private static final long serialVersionUID = 6812360193666219912L;

	@SerializedName("status")
	private Status status;

	@SerializedName("response")
	private List<RateByNumber> rateBuyNumber;

	public RateByNumberWrapper() {
		this.status = null;
		this.rateBuyNumber = null;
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
	 * @return the rateBuyNumber
	 */
	public List<RateByNumber> getRateBuyNumber() {
		return rateBuyNumber;
	}

	/**
	 * @param rateBuyNumber
	 *            the rateBuyNumber to set
	 */
	public void setRateBuyNumber(List<RateByNumber> rateBuyNumber) {
		this.rateBuyNumber = rateBuyNumber;
	}

}
