package com.syvovio.mscreensynergy.data.live.hwbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 播放服务：电视上可以播放的一个直播源。
 */
public class PlaybackService {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("logic_number")
    @Expose
    private String logicNumber;
    @SerializedName("channel_id")
    @Expose
    private String channelId;
    @SerializedName("location")
    @Expose
    private String location;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLogicNumber() {
        return logicNumber;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
