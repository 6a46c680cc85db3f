/*
 * Gson target for a reply whose "response" array holds rate objects. Each element becomes a
 * RateBean, and the list stays null when the key is absent.
 */
package com.ixvadex.panga.db.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RateWraper implements Serializable
{

    private static final long serialVersionUID = 162490739872877506L;

    /**
     * JSON key "response" holds the rates of the country asked for.
     */
    @SerializedName("response")
    private List<RateBean> rateList;

    public List<RateBean> getRateList()
    {
	return rateList;
    }

}
