/*
 * Holds the launch data parsed from a ranking entry's startintent object: starttype, uri, pkgname,
 * action, clsname and an extralist of untyped values. It only stores and returns these values as
 * parsed; nothing here builds or runs them.
 */
package com.syvovio.mscreensynergy.data.vod.bean.ranking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Startintent {
    @Expose
    @SerializedName("extralist")
    private List<Object> extralist = new ArrayList<Object>();
    @Expose
    @SerializedName("starttype")
    private String starttype;
    @Expose
    @SerializedName("uri")
    private String uri;
    @Expose
    @SerializedName("pkgname")
    private String pkgname;
    @Expose
    @SerializedName("action")
    private String action;
    @Expose
    @SerializedName("clsname")
    private String clsname;

    /**
     * @return The extralist
     */
    public List<Object> getExtralist() {
        return extralist;
    }


    /**
     * @return The starttype
     */
    public String getStarttype() {
        return starttype;
    }


    /**
     * @return The uri
     */
    public String getUri() {
        return uri;
    }


    /**
     * @return The pkgname
     */
    public String getPkgname() {
        return pkgname;
    }


    /**
     * @return The action
     */
    public String getAction() {
        return action;
    }

    /**
     * @return The clsname
     */
    public String getClsname() {
        return clsname;
    }

}
