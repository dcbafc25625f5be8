/*
 * Shared Gson reply type for several queries. Each getter exposes one JSON section (services, tag,
 * programs, wikis, channels or media), so one class can carry whichever section a given reply
 * fills.
 */
package com.syvovio.mscreensynergy.data.live.hwbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口返回的数据结构。
 */
public class HwResponse extends HwBaseResponse {

    @SerializedName("services")
    @Expose
    private List<PlaybackService> playbackServices = new ArrayList<>();

    @SerializedName("tag")
    @Expose
    private List<String> tag = new ArrayList<>();

    @SerializedName("programs")
    @Expose
    private List<Program> programs = new ArrayList<>();

    @SerializedName("wikis")
    @Expose
    private List<Wiki> wikis = new ArrayList<>();

    @SerializedName("channels")
    @Expose
    private List<Channel> channels = new ArrayList<>();

    @SerializedName("media")
    @Expose
    private Media media;

    public List<Channel> getChannelByNames() {
        return channels;
    }

    public List<String> getHotwords() {
        return tag;
    }

    public Media getMedia() {
        return media;
    }

    public List<PlaybackService> getPlaybackServices() {
        return playbackServices;
    }

    /**
     * Returns the same wikis list as getWikisByPackage, so both getters see whichever reply filled
     * it.
     */
    public List<Wiki> getRecommandWikis() {
        return wikis;
    }

    public List<Program> getSearchResult() {
        return programs;
    }

    public List<Wiki> getWikisByPackage() {
        return wikis;
    }

    /**
     * Replaces the list reference, so later getPlaybackServices calls return the caller's list
     * instead of the parsed one.
     */
    public void setPlaybackServices(List<PlaybackService> playbackServices) {
        this.playbackServices = playbackServices;
    }


}
