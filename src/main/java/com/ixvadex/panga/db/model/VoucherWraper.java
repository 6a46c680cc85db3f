/*
 * Gson model pairing a reply's "status" object with its "response" object. The field name
 * voucherResponse differs from the JSON key, so the SerializedName annotation is what binds them,
 * and renaming it breaks parsing.
 */
package com.ixvadex.panga.db.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VoucherWraper implements Serializable
{

    private static final long serialVersionUID = 2567406285600774673L;

    @SerializedName("status")
    private Status status;
    @SerializedName("response")
    private VoucherResponse voucherResponse;
    

    public Status getStatus()
    {
	return status;
    }

    public void setStatus(Status status)
    {
	this.status = status;
    }

    public VoucherResponse getVoucherResponse()
    {
	return voucherResponse;
    }

    public void setVoucherResponse(VoucherResponse voucherResponse)
    {
	this.voucherResponse = voucherResponse;
    }

}
