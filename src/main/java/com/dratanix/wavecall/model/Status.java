/*
 * Read-only Gson target shared by the replies; a code or message absent from the JSON stays null.
 */
package com.dratanix.wavecall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "status" object of every reply. The code is read as text, e.g. "200".
 */
public class Status implements Serializable {

	private static final long serialVersionUID = 7637139043640494654L;

	/**
	 * Held as text, so checks compare strings, e.g. equals("200").
	 */
	@SerializedName("code")
	private String code;

	@SerializedName("message")
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

}
