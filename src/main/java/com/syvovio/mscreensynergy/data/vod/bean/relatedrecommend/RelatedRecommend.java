package com.syvovio.mscreensynergy.data.vod.bean.relatedrecommend;

import com.syvovio.mscreensynergy.ui.tabTv.PlayableItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One related title of a detail; shown as a card and opened by its id.
 */
public class RelatedRecommend implements PlayableItem {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("icon")
    private String icon;

    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }
}
