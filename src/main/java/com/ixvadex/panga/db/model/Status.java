/*
 * Gson fills code and message from the JSON keys of the same names. With no setters, a missing
 * code reads 0, which is not 200.
 */
package com.ixvadex.panga.db.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Status implements Serializable
{

    private static final long serialVersionUID = -1970333517682263196L;

    /**
     * 200 means the request was done; any other code comes with a message for the user.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;

    public int getCode()
    {
	return code;
    }

    public String getMessage()
    {
	return message;
    }

}
