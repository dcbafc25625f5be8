/*
 * Gson reply for one channel's schedule: besides the base error field, it maps the "channel"
 * object and its "programs" list.
 */
package com.syvovio.mscreensynergy.data.live.hwbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应频道的节目单。
 */
public class HwProgramsInChannelResponse extends HwBaseResponse {

    @SerializedName("channel")
    @Expose
    private Channel channel;
    /**
     * Starts as an empty list, and that list stays when the JSON omits the key.
     */
    @SerializedName("programs")
    @Expose
    private List<ProgramInChannel> programsInChannnel = new ArrayList<ProgramInChannel>();

    public Channel getChannel() {
        return channel;
    }

    public List<ProgramInChannel> getProgramsInChannnel() {
        return programsInChannnel;
    }
}
