/*
 * Gson envelope that pairs a Status from the status key with an AccessNumber from the response
 * key. Both fields stay null until deserialization or a setter fills them.
 */
package com.dratanix.wavecall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessNumberWrapper implements Serializable {

	private static final long serialVersionUID = 7905530462866334505L;

	@SerializedName("status")
	private Status status;

	@SerializedName("response")
	private AccessNumber accessNumber;

	public AccessNumberWrapper() {
		status = null;
		accessNumber = null;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public AccessNumber getAccessNumber() {
		return accessNumber;
	}

	public void setAccessNumber(AccessNumber accessNumber) {
		this.accessNumber = accessNumber;
	}

}
