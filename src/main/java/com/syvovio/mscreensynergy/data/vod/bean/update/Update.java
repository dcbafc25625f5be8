package com.syvovio.mscreensynergy.data.vod.bean.update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The latest episode: its number and its title; either may be null.
 */
public class Update {
    @Expose
    @SerializedName("episodes")
    private String episodes;
    @Expose
    @SerializedName("name")
    private String name;

    public String getEpisodes() {
        return episodes;
    }

    public String getName() {
        return name;
    }
}
