/*
 * Gson-mapped now-and-next entry for one channel, held in the list of a by-codes reply and exposed
 * to the rest of the app through ChannelInfo. Alongside raw fields for the current program, the
 * next program and the linked wiki, it builds display lines: the program's start time trimmed to
 * its clock part, a space, then the program name. A null or empty name, or the literal text "null"
 * in any letter case, gives an empty line instead. equals and hashCode include all nineteen
 * fields, and toString prints them by reflection.
 */
package com.syvovio.mscreensynergy.data.live.hwbean;

import android.text.TextUtils;

import com.syvovio.mscreensynergy.data.model.ChannelInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 根据频道号返回的频道信息。
 */
public class ProgramByCodes implements ChannelInfo{

    @SerializedName("channel_code")
    @Expose
    private String channelCode;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("next_name")
    @Expose
    private String nextName;
    @SerializedName("channel_name")
    @Expose
    private String channelName;
    @SerializedName("channel_logo")
    @Expose
    private String channelLogo;
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("next_start_time")
    @Expose
    private String nextStartTime;
    @SerializedName("end_time")
    @Expose
    private String endTime;
    @SerializedName("next_date")
    @Expose
    private String nextDate;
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
     * The screenshot, host and guest fields are typed as Object so any JSON shape maps into them;
     * Gson then builds maps, lists or plain values.
     */
    @SerializedName("wiki_screenshots")
    @Expose
    private Object wikiScreenshots;
    @SerializedName("wiki_host")
    @Expose
    private Object wikiHost;
    @SerializedName("wiki_guest")
    @Expose
    private Object wikiGuest;
    @SerializedName("model")
    @Expose
    private String model;
    /**
     * The director and starring lists start empty, while tags has no initializer and stays null
     * when the reply omits it.
     */
    @SerializedName("wiki_director")
    @Expose
    private List<String> wikiDirector = new ArrayList<String>();
    @SerializedName("wiki_starring")
    @Expose
    private List<String> wikiStarring = new ArrayList<String>();
    @SerializedName("tags")
    @Expose
    private List<String> tags;

    /**
     * Compares all nineteen fields, with lists element by element in order and the Object-typed
     * fields by their own equals. Comparison stops at the first mismatch.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ProgramByCodes)) {
            return false;
        }
        ProgramByCodes rhs = ((ProgramByCodes)other);
        return new EqualsBuilder().append(channelCode, rhs.channelCode).append(channelName, rhs.channelName)
        .append(channelLogo, rhs.channelLogo).append(name, rhs.name).append(startTime, rhs.startTime)
        .append(endTime, rhs.endTime).append(model, rhs.model).append(wikiId, rhs.wikiId)
        .append(wikiTitle, rhs.wikiTitle).append(wikiCover, rhs.wikiCover)
        .append(wikiScreenshots, rhs.wikiScreenshots).append(wikiDirector, rhs.wikiDirector)
        .append(wikiStarring, rhs.wikiStarring).append(tags, rhs.tags).append(nextName, rhs.nextName)
        .append(nextDate, rhs.nextDate).append(nextStartTime, rhs.nextStartTime)
        .append(wikiHost, rhs.wikiHost).append(wikiGuest, rhs.wikiGuest).isEquals();
    }

    /**
     * Builds the next-program line from nextName and nextStartTime. Example: a nextStartTime in
     * the form yyyy-MM-dd HH:mm is 16 characters, so substring(11) drops the date and the space
     * and leaves HH:mm; with nextName News the result is that time, a space, then News. A start
     * time shorter than 16 characters is used whole, and a null one gives an empty prefix, so the
     * line then starts with a space.
     */
    @Override
    public String getChanelSecondProgram() {

        String nextFilm = getNextName();

        if (TextUtils.isEmpty(nextFilm) || nextFilm.equalsIgnoreCase("null")) {
            return "";
        } else {
            String startTime = getNextStartTime();
            // Null is checked before length, since length() on null would throw.
            if (startTime== null) {
                startTime = "";
            } else if (startTime.length()>=16) { // 过滤掉日期，只要时间
                startTime = startTime.substring(11);
            }
            String ret = startTime + " " + nextFilm;
            return ret;
        }
    }

    @Override
    public String getChannelCode() {
        return channelCode;
    }

    /**
     * Applies the same rule as getChanelSecondProgram to the current name and startTime. A
     * 19-character value such as yyyy-MM-dd HH:mm:ss keeps HH:mm:ss, since only the first 11
     * characters are dropped.
     */
    @Override
    public String getChannelFirstProgram() {
        String nowFim = getName();

        if (TextUtils.isEmpty(nowFim) || nowFim.equalsIgnoreCase("null")) {
            return "";
        } else {
            String startTime = getStartTime();
            if (startTime== null) {
                startTime = "";
            } else if (startTime.length()>=16) { // 过滤掉日期，只要时间
                startTime = startTime.substring(11);
            }
            String ret = startTime + " " + nowFim;
            return ret;
        }
    }

    /**
     * Serves the channel_logo value as the ChannelInfo icon.
     */
    @Override
    public String getChannelIcon() {
        return getChannelLogo();
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getNextDate() {
        return nextDate;
    }

    public String getNextName() {
        return nextName;
    }

    public String getNextStartTime() {
        return nextStartTime;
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

    public List<String> getWikiDirector() {
        return wikiDirector;
    }

    public Object getWikiGuest() {
        return wikiGuest;
    }

    public Object getWikiHost() {
        return wikiHost;
    }

    /**
     * Passes wikiId through BeanUtils.filterEmptyString, while equals and hashCode read the raw
     * field, not this filtered value.
     */
    public String getWikiId() {
        return BeanUtils.filterEmptyString(wikiId);
    }

    public Object getWikiScreenshots() {
        return wikiScreenshots;
    }

    public List<String> getWikiStarring() {
        return wikiStarring;
    }

    public String getWikiTitle() {
        return wikiTitle;
    }

    /**
     * Uses the same field set as equals, so equal entries hash alike. Changing any field or list
     * content changes the hash.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(channelCode).append(channelName).append(channelLogo).append(name)
        .append(startTime).append(endTime).append(model).append(wikiId).append(wikiTitle).append(wikiCover)
        .append(wikiScreenshots).append(wikiDirector).append(wikiStarring).append(tags).append(nextName)
        .append(nextDate).append(nextStartTime).append(wikiHost).append(wikiGuest).toHashCode();
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setChannelLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextDate(String nextDate) {
        this.nextDate = nextDate;
    }

    public void setNextName(String nextName) {
        this.nextName = nextName;
    }

    public void setNextStartTime(String nextStartTime) {
        this.nextStartTime = nextStartTime;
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

    public void setWikiDirector(List<String> wikiDirector) {
        this.wikiDirector = wikiDirector;
    }

    public void setWikiGuest(Object wikiGuest) {
        this.wikiGuest = wikiGuest;
    }

    public void setWikiHost(Object wikiHost) {
        this.wikiHost = wikiHost;
    }

    public void setWikiScreenshots(Object wikiScreenshots) {
        this.wikiScreenshots = wikiScreenshots;
    }

    public void setWikiStarring(List<String> wikiStarring) {
        this.wikiStarring = wikiStarring;
    }

    public void setWikiTitle(String wikiTitle) {
        this.wikiTitle = wikiTitle;
    }

    /**
     * Reflection lists every field, printing the Object-typed ones through their own toString.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
