/*
 * Gson model of a credit amount and a top-up URL, which default to 0.0 and an empty string when
 * the JSON omits them.
 */
package com.dratanix.wavecall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Credit implements Serializable{
	private static final long serialVersionUID = -5880643518522186524L;
	
	/**
	 * A primitive, so it is never null.
	 */
	@SerializedName("amount")
	private double amount;
	
	@SerializedName("topupURL")
	private String topupURL;
	
	public Credit(){
		amount = 0.0d;
		topupURL = "";
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getTopupURL() {
		return topupURL;
	}

	public void setTopupURL(String topupUrl) {
		this.topupURL = topupUrl;
	}
	
	

}
