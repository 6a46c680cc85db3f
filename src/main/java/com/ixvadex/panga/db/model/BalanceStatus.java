/*
 * Gson fills code from the JSON key "code"; with no setter, it stays 0 when that key is missing.
 */
package com.ixvadex.panga.db.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BalanceStatus implements Serializable
{

    private static final long serialVersionUID = -1047011954249820257L;

    @SerializedName("code")
    private int code;

    public int getCode()
    {
	return code;
    }

}
