/*
 * Gson model that carries the verificationCode value. It starts as an empty string, not null, so
 * readers get an empty string when the key is missing.
 */
package com.dratanix.wavecall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Response implements Serializable {

	private static final long serialVersionUID = 1615687977487312027L;
	
	@SerializedName("verificationCode")
	private String verificationCode;
	
	public Response(){
		verificationCode="";
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

}
