/*
 * Holds one episode of a detail's episode list as read from JSON, and exposes its sequence and
 * title through IdTitle.
 */
package com.syvovio.mscreensynergy.data.vod.bean.detail;

import com.syvovio.mscreensynergy.data.model.IdTitle;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 电影/电视剧详情中，剧集数据结构中的单个元素
 */
public class DetailVodItem implements IdTitle {
    @Expose
    @SerializedName("epId")
    private String epId;
    @Expose
    @SerializedName("play_page")
    private String playPage;
    @Expose
    @SerializedName("sequence")
    private Integer sequence;
    @Expose
    @SerializedName("title")
    private String title;

    /**
     * @return The epId
     */
    public String getEpId() {
        return epId;
    }

    /**
     * 集数
     */
    @Override
    public Integer getID() {
        // The sequence serves as the ID; VodDetail.useShortName checks these values for
        // duplicates, and a missing sequence comes back as null.
        return sequence;
    }

    /**
     * @return The playPage
     */
    public String getPlayPage() {
        return playPage;
    }

    /**
     * 剧集标题
     */
    @Override
    public String getTitle() {
        return title;
    }
}
