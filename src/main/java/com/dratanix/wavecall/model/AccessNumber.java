/*
 * Gson model holding the list of strings read from the JSON key accessNumber. The list stays null
 * until it is set or deserialized.
 */
package com.dratanix.wavecall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AccessNumber implements Serializable {

	private static final long serialVersionUID = 2372341100591949236L;

	@SerializedName("accessNumber")
	private List<String> accessNumberList;

	public AccessNumber() {
		accessNumberList = null;
	}

	public List<String> getAccessNumberList() {
		return accessNumberList;
	}

	public void setAccessNumberList(List<String> accessNumberList) {
		this.accessNumberList = accessNumberList;
	}

}
