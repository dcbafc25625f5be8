/*
 * Gson-mapped program entry, used in HwResponse's and Media's programs lists. It holds the program
 * name, date and times, the channel it airs on, and the linked wiki's id, title and cover, plus
 * tags, a hasvideo value and a free-form source value. Every value stays as sent, and nothing here
 * parses dates or times. equals and hashCode cover all fourteen fields through commons-lang
 * builders, and toString prints them by reflection.
 */
package com.syvovio.mscreensynergy.data.live.hwbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 节目信息。
 */
public class Program {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("channel_code")
    @Expose
    private String channelCode;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("channel_id")
    @Expose
    private String channelId;
    @SerializedName("channel_name")
    @Expose
    private String channelName;
    @SerializedName("channel_logo")
    @Expose
    private String channelLogo;
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("end_time")
    @Expose
    private String endTime;
    @SerializedName("wiki_id")
    @Expose
    private String wikiId;
    @SerializedName("wiki_title")
    @Expose
    private String wikiTitle;
    @SerializedName("wiki_cover")
    @Expose
    private String wikiCover;
    /**
     * Starts empty, so getTags returns an empty list when the reply has no tags key. setTags may
     * replace it with null.
     */
    @SerializedName("tags")
    @Expose
    private List<String> tags = new ArrayList<String>();
    /**
     * Kept as the raw string from the reply, not a boolean; no conversion happens here.
     */
    @SerializedName("hasvideo")
    @Expose
    private String hasvideo;
    /**
     * Typed as Object so Gson maps whatever JSON shape arrives; with no target class it builds a
     * tree of maps, lists, strings, numbers or booleans.
     */
    @SerializedName("source")
    @Expose
    private Object source;

    /**
     * Two programs are equal only when all fourteen fields match, including tags in the same order
     * and source compared by its own equals. Comparison stops at the first field that differs.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Program)) {
            return false;
        }
        Program rhs = ((Program)other);
        return new EqualsBuilder().append(channelId, rhs.channelId).append(channelCode, rhs.channelCode)
        .append(channelName, rhs.channelName).append(channelLogo, rhs.channelLogo).append(name, rhs.name)
        .append(date, rhs.date).append(startTime, rhs.startTime).append(endTime, rhs.endTime)
        .append(wikiId, rhs.wikiId).append(wikiTitle, rhs.wikiTitle).append(wikiCover, rhs.wikiCover)
        .append(tags, rhs.tags).append(hasvideo, rhs.hasvideo).append(source, rhs.source).isEquals();
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getDate() {
        return date;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getHasvideo() {
        return hasvideo;
    }

    public String getName() {
        return name;
    }

    public Object getSource() {
        return source;
    }

    public String getStartTime() {
        return startTime;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getWikiCover() {
        return wikiCover;
    }

    public String getWikiId() {
        return wikiId;
    }

    public String getWikiTitle() {
        return wikiTitle;
    }

    /**
     * Hashes the same fields in the same order as equals, so equal programs give equal hashes.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(channelId).append(channelCode).append(channelName).append(channelLogo)
        .append(name).append(date).append(startTime).append(endTime).append(wikiId).append(wikiTitle)
        .append(wikiCover).append(tags).append(hasvideo).append(source).toHashCode();
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHasvideo(String hasvideo) {
        this.hasvideo = hasvideo;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Accepts any object, and equals and hashCode then depend on that object's own equals and
     * hashCode.
     */
    public void setSource(Object source) {
        this.source = source;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setWikiCover(String wikiCover) {
        this.wikiCover = wikiCover;
    }

    public void setWikiId(String wikiId) {
        this.wikiId = wikiId;
    }

    public void setWikiTitle(String wikiTitle) {
        this.wikiTitle = wikiTitle;
    }

    /**
     * Reflection-based, so it prints every field, including the Object-typed source, through its
     * own toString.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
