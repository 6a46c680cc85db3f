package com.dratanix.wavecall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * rateAmount is a boxed Double, so unlike Credit.amount it can be null. The constructor starts it
 * at 0.0 and rateFor at empty.
 */
public class Rate implements Serializable {

	private static final long serialVersionUID = -1960525421320266288L;
	
	@SerializedName("rateFor")
	private String rateFor;
	/**
	 * @return the rateFor
	 */
	public String getRateFor() {
		return rateFor;
	}

	/**
	 * @param rateFor the rateFor to set
	 */
	public void setRateFor(String rateFor) {
		this.rateFor = rateFor;
	}

	/**
	 * @return the rateAmount
	 */
	public Double getRateAmount() {
		return rateAmount;
	}

	/**
	 * @param rateAmount the rateAmount to set
	 */
	public void setRateAmount(Double rateAmount) {
		this.rateAmount = rateAmount;
	}

	@SerializedName("rateAmount")
	private Double rateAmount;
	
	public Rate(){
		this.rateFor="";
		this.rateAmount=0.0d;
	}

	
}
