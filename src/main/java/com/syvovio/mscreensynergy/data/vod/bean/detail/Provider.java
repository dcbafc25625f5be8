/*
 * Holds one playback source of a video detail, parsed by Gson, with up to four Clarity groups
 * under the keys bd, xd, hd and sd. getClarities gathers the non-null groups into a list in the
 * order BD, XD, HD, SD and stamps each with that label, which is how a Clarity gets its name.
 * VodDetail uses this list to count and pick episodes.
 */
package com.syvovio.mscreensynergy.data.vod.bean.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Provider {
    @Expose
    @SerializedName("eqId")
    private String eqId;
    @Expose
    @SerializedName("hd")
    private Clarity hd;
    @Expose
    @SerializedName("sd")
    private Clarity sd;
    @Expose
    @SerializedName("bd")
    private Clarity bd;
    @Expose
    @SerializedName("xd")
    private Clarity xd;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("albumid")
    private String albumid;
    @Expose
    @SerializedName("cid")
    private String cid;
    @Expose
    @SerializedName("definitions")
    private List<String> definitions = new ArrayList<String>();
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("iconChecked")
    private String iconChecked;

    /**
     * @return The albumid
     */
    public String getAlbumid() {
        return albumid;
    }


    /**
     * @return The cid
     */
    public String getCid() {
        return cid;
    }

    /**
     * @return The clarities
     */
    public List<Clarity> getClarities() {
        // Builds a new list on each call and calls setName on the stored Clarity objects every
        // time, so a Clarity's name stays null until this runs once. Example: with only hd and sd
        // present the result is [HD, SD].
        List<Clarity> clarities = new ArrayList<Clarity>(4);
        if (bd != null) {
            bd.setName("BD");
            clarities.add(bd);
        }
        if (xd != null) {
            xd.setName("XD");
            clarities.add(xd);
        }
        if (hd != null) {
            hd.setName("HD");
            clarities.add(hd);
        }
        if (sd != null) {
            sd.setName("SD");
            clarities.add(sd);
        }
        return clarities;
    }



    /**
     * @return The definitions
     */
    public List<String> getDefinitions() {
        return definitions;
    }

    /**
     * @return The eqId
     */
    public String getEqId() {
        return eqId;
    }

    /**
     * @return The icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @return The iconChecked
     */
    public String getIconChecked() {
        return iconChecked;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

}
