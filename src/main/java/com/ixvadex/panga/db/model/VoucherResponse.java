/*
 * Gson fills three strings from the JSON keys result, amount and currency. Result is text, so
 * testing it against "1" has to be a string comparison, and the amount stays unparsed.
 */
package com.ixvadex.panga.db.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VoucherResponse implements Serializable
{

    private static final long serialVersionUID = -8347996266421822921L;

    /**
     * "1" when the voucher was credited; then amount and currency tell how much.
     */
    @SerializedName("result")
    private String result;
    @SerializedName("amount")
    private String amount;
    @SerializedName("currency")
    private String currency;

    public String getResult()
    {
	return result;
    }

    public String getAmount()
    {
	return amount;
    }

    public String getCurrency()
    {
	return currency;
    }

}
