/*
 * Holds the currency and balance strings from a balance reply's "response" object. Gson uses the
 * no-argument constructor, so a key missing from the JSON leaves an empty string rather than null.
 * An explicit JSON null still sets null.
 */
package com.ixvadex.panga.db.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BalanceResponse implements Serializable
{

    private static final long serialVersionUID = 6655803816708157550L;

    @SerializedName("currency")
    private String currency;
    /**
     * JSON key "balance" maps to field balance.
     */
    @SerializedName("balance")
    private String balance;

    public BalanceResponse()
    {
	currency = "";
	balance = "";

    }

    public String getCurrency()
    {
	return currency;
    }

    public void setCurrency(String currency)
    {
	this.currency = currency;
    }

    public String getBalance()
    {
	return balance;
    }

    public void setBalance(String balance)
    {
	this.balance = balance;
    }

}
