package com.ixvadex.panga.db.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BalanceResponse implements Serializable
{

    private static final long serialVersionUID = 6655803816708157550L;

    @SerializedName("currency")
    private String currency;
    /**
     * JSON key "balance" maps to field blacne; the accessors follow the field name.
     */
    @SerializedName("balance")
    private String blacne;

    /**
     * A new instance returns empty strings rather than null.
     */
    public BalanceResponse()
    {
	currency = "";
	blacne = "";

    }

    public String getCurrency()
    {
	return currency;
    }

    public void setCurrency(String currency)
    {
	this.currency = currency;
    }

    public String getBlacne()
    {
	return blacne;
    }

    public void setBlacne(String blacne)
    {
	this.blacne = blacne;
    }

}
