/*
 * Holds one scheduled airing as Gson reads it from JSON: the channel's code, logo and name, plus
 * the program name and its start and end times. It has plain getters, setters and value-based
 * equality. All six fields are strings, so the times stay in whatever text form the JSON carries,
 * and nothing here parses or orders them.
 */
package com.syvovio.mscreensynergy.data.live.hwbean.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class Program {

    /**
     * Kept as a string, so leading zeros and non-numeric codes survive; "007" stays distinct from
     * "7".
     */
    @SerializedName("channel_code")
    @Expose
    private String channelCode;
    @SerializedName("channel_logo")
    @Expose
    private String channelLogo;
    @SerializedName("channel_name")
    @Expose
    private String channelName;
    /**
     * Compared as plain text in equals, so the same instant written in two formats counts as
     * different.
     */
    @SerializedName("end_time")
    @Expose
    private String endTime;
    @SerializedName("program_name")
    @Expose
    private String programName;
    @SerializedName("start_time")
    @Expose
    private String startTime;

    /**
     * @return 频道号，字符串
     */
    public String getChannelCode() {
        return channelCode;
    }

    /**
     * @return 频道 icon url
     */
    public String getChannelLogo() {
        return channelLogo;
    }

    /**
     * @return 频道名
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * @return 节目结束时间
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * @return 节目名称
     */
    public String getProgramName() {
        return programName;
    }

    /**
     * @return 节目开始时间
     */
    public String getStartTime() {
        return startTime;
    }

    public void setChannelCode(final String channelCode) {
        this.channelCode = channelCode;
    }

    public void setChannelLogo(final String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public void setChannelName(final String channelName) {
        this.channelName = channelName;
    }

    public void setEndTime(final String endTime) {
        this.endTime = endTime;
    }

    public void setProgramName(final String programName) {
        this.programName = programName;
    }

    public void setStartTime(final String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // Reflection prints all six fields.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(other instanceof Program)) {
            return false;
        }
        final Program rhs = (Program) other;
        // Every field takes part, so two airings are equal only when channel, names and both times
        // all match as strings.
        return new EqualsBuilder().append(this.channelCode, rhs.channelCode).append(this.channelLogo, rhs.channelLogo)
                .append(this.channelName, rhs.channelName).append(this.programName, rhs.programName).append(this.startTime, rhs.startTime)
                .append(this.endTime, rhs.endTime).isEquals();
    }

    @Override
    public int hashCode() {
        // Same fields and order as equals, which keeps equal airings hashing alike.
        return new HashCodeBuilder().append(this.channelCode).append(this.channelLogo).append(this.channelName).append(this.programName)
                .append(this.startTime).append(this.endTime).toHashCode();
    }

}
