/*
 * Serializable holder for one country row of the raw csv file. Code and ISO have setters only, so
 * only the name and access number can be read back from it.
 */
package com.dratanix.wavecall.model;

import java.io.Serializable;

/**
 * One row of the raw csv file: dial code, name, access number and ISO code.
 */
public class WaveCallContry implements Serializable {

	private static final long serialVersionUID = 5378040614217847840L;

	private String countryCode;
	private String countryName;
	private String countryAcessNumber;
	private String countryIso;

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryAcessNumber() {
		return countryAcessNumber;
	}

	public void setCountryAcessNumber(String countryAcessNumber) {
		this.countryAcessNumber = countryAcessNumber;
	}

	public void setCountryIso(String countryIso) {
		this.countryIso = countryIso;
	}

}
