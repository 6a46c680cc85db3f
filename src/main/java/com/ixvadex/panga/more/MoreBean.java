/*
 * Serializable value holder for one settings row: an icon drawable resource id, a display name, an
 * int id that MoreView switches on to pick the row's action, and a balance text that MoreAdapter
 * shows beside the name.
 */
package com.ixvadex.panga.more;

import java.io.Serializable;

public class MoreBean implements Serializable {

    /**
     * Fixed so that serialized instances stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 5952601887582082986L;

    private int imgeResourece;
    private String name;
    private int id;
    private String balnceInfo;

    /**
     * Leaves both ints at 0 and both strings null.
     */
    public MoreBean() {

    }

    public MoreBean(int pImageResoure, String pName, int pId, String pBalance) {
        this.imgeResourece = pImageResoure;
        this.name = pName;
        this.id = pId;
        this.balnceInfo = pBalance;
    }

    public int getImgeResourece() {
        return imgeResourece;
    }

    public void setImgeResourece(int imgeResourece) {
        this.imgeResourece = imgeResourece;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBalnceInfo() {
        return balnceInfo;
    }

    public void setBalnceInfo(String balnceInfo) {
        this.balnceInfo = balnceInfo;
    }

}
