/*
 * Holds one quality group of a provider, made of its episode items plus the episode counts, filled
 * from JSON by Gson through the keys named in @SerializedName.
 */
package com.syvovio.mscreensynergy.data.vod.bean.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Clarity {
    @Expose
    @SerializedName("items")
    private List<DetailVodItem> items = new ArrayList<DetailVodItem>();
    @Expose
    @SerializedName("episodes")
    private Integer episodes;
    @Expose
    @SerializedName("episodes_total")
    private Integer episodesTotal;
    /**
     * Has no Gson annotations; Provider.getClarities sets it to a label such as "HD" when it
     * gathers this group.
     */
    private String name;

    /**
     * @return The episodes
     */
    public Integer getEpisodes() {
        return episodes;
    }

    /**
     * @return The episodesTotal
     */
    public Integer getEpisodesTotal() {
        return episodesTotal;
    }

    /**
     * @return The items
     */
    public List<DetailVodItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    /**
     * @param items The items
     */
    public void setItems(List<DetailVodItem> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

}
