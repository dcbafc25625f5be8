package com.syvovio.mscreensynergy.data.vod.bean.update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The latest episode of one series, by its id.
 */
public class InfoUpdate {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("update")
    private Update update;

    public String getId() {
        return id;
    }

    public Update getUpdate() {
        return update;
    }
}
