/*
 * Gson model for a balance reply that pairs a "status" object with a "response" object holding
 * currency and balance. It is Serializable with a fixed serialVersionUID, and either field stays
 * null when its key is absent.
 */
package com.ixvadex.panga.db.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Balance implements Serializable
{
    private static final long serialVersionUID = 6065435072649556182L;
    @SerializedName("status")
    private BalanceStatus status;
    @SerializedName("response")
    private BalanceResponse response;

    public BalanceStatus getStatus()
    {
	return status;
    }

    public void setStatus(BalanceStatus status)
    {
	this.status = status;
    }

    public BalanceResponse getResponse()
    {
	return response;
    }

    public void setResponse(BalanceResponse response)
    {
	this.response = response;
    }

}
