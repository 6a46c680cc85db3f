/*
 * Plain serializable holder of three strings filled through setters. CountryAdapter shows the name
 * and dial code together as one row label.
 */
package com.ixvadex.panga.db.model;

import java.io.Serializable;

/**
 * One row of the raw countrycode file: name, ISO code and dial code.
 */
public class ContryInfo implements Serializable
{

    /**
     * A fixed serialVersionUID keeps serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -3757845982260751460L;

    private String countryName;
    private String countryiso;
    private String dialCode;

    public String getCountryName()
    {
	return countryName;
    }

    public void setCountryName(String countryName)
    {
	this.countryName = countryName;
    }

    public void setCountryiso(String countryiso)
    {
	this.countryiso = countryiso;
    }

    public String getDialCode()
    {
	return dialCode;
    }

    public void setDialCode(String dialCode)
    {
	this.dialCode = dialCode;
    }

}
