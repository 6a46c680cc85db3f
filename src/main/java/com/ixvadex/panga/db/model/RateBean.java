/*
 * Gson fills the three strings from the JSON keys countryName, countryCode and rate. With no
 * setters, a missing key leaves its field null, and the rate is never parsed as a number here.
 */
package com.ixvadex.panga.db.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RateBean implements Serializable
{

    private static final long serialVersionUID = 4903418109389543704L;

    @SerializedName("countryName")
    private String countryName;
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("rate")
    private String rate;

    public String getCountryName()
    {
	return countryName;
    }

    public String getCountryCode()
    {
	return countryCode;
    }

    public String getRate()
    {
	return rate;
    }

}
