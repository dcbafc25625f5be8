package com.syvovio.mscreensynergy.data.vod.bean.update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the episode update call.
 */
public class UpdateResponse {
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String errorMessage;
    @Expose
    @SerializedName("infoUpdates")
    private List<InfoUpdate> infoUpdates = new ArrayList<InfoUpdate>();

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<InfoUpdate> getInfoUpdates() {
        return infoUpdates;
    }

    /**
     * Succeeds only when code is exactly the string "1000".
     */
    public boolean isSucess() {
        return "1000".equals(code);
    }
}
