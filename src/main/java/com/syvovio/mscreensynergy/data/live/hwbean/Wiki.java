/*
 * Holds one program-wiki record as Gson reads it from JSON, with each field bound to a snake_case
 * key by @SerializedName. The record is exposed in two ways: plain getters and setters, and the
 * ProgramItem methods at the end. Those methods map hot, title, content, cover and the first
 * program's channel code onto the item accessors. The list fields start as empty lists and the
 * scalars as null until Gson or a setter fills them. equals and hashCode use all fourteen fields
 * in the same order, so two records match only when every value matches.
 */
package com.syvovio.mscreensynergy.data.live.hwbean;

import com.syvovio.mscreensynergy.data.model.ProgramItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class Wiki implements ProgramItem {

    @SerializedName("wiki_content")
    @Expose
    private String wikiContent;
    @SerializedName("wiki_cover")
    @Expose
    private String wikiCover;
    /**
     * Like the other list fields, this starts as an empty list, so its getter returns an empty
     * list rather than null for a fresh Wiki until a setter or a deserialized value replaces it.
     */
    @SerializedName("wiki_screenshots")
    @Expose
    private List<String> wikiScreenshots = new ArrayList<>();
    @SerializedName("tags")
    @Expose
    private List<String> tags = new ArrayList<>();
    @SerializedName("model")
    @Expose
    private String model;
    /**
     * Boxed Double, so a missing hot value stays null, and getItemHot passes that null on
     * unchanged.
     */
    @SerializedName("hot")
    @Expose
    private Double hot;
    /**
     * No import names Program, so it resolves within this package; getChannelCode reads only the
     * first element of this list.
     */
    @SerializedName("programs")
    @Expose
    private List<Program> programs = new ArrayList<>();
    @SerializedName("wiki_director")
    @Expose
    private List<String> wikiDirector = new ArrayList<>();
    @SerializedName("wiki_starring")
    @Expose
    private List<String> wikiStarring = new ArrayList<>();
    @SerializedName("wiki_channel")
    @Expose
    private String wikiChannel;
    @SerializedName("wiki_title")
    @Expose
    private String wikiTitle;
    @SerializedName("wiki_host")
    @Expose
    private List<String> wikiHost = new ArrayList<>();
    /**
     * Typed as Object, so Gson fills it with the natural type of whatever JSON value arrives: a
     * String, a Double for any number, a List for an array or a Map for an object.
     */
    @SerializedName("wiki_guest")
    @Expose
    private Object wikiGuest;
    /**
     * Read back through BeanUtils.filterEmptyString in getWikiId, while equals and hashCode
     * compare the raw stored value.
     */
    @SerializedName("wiki_id")
    @Expose
    private String wikiId;

    /**
     * @return 节目简介
     */
    public String getWikiContent() {
        return wikiContent;
    }

    /**
     * 封面图片 url
     *
     * @return url 地址
     */
    public String getWikiCover() {
        return wikiCover;
    }

    /**
     * 节目 截图
     *
     * @return 截图图片 url
     */
    public List<String> getWikiScreenshots() {
        return wikiScreenshots;
    }

    /**
     * @return 频道，电影，等分类信息
     */
    public List<String> getTags() {
        return tags;
    }

    public String getModel() {
        return model;
    }

    /**
     * @return 热度
     */
    public Double getHot() {
        return hot;
    }

    /**
     * @return 节目播放时间
     */
    public List<Program> getPrograms() {
        return programs;
    }

    public List<String> getWikiDirector() {
        return wikiDirector;
    }

    public List<String> getWikiStarring() {
        return wikiStarring;
    }

    public String getWikiChannel() {
        return wikiChannel;
    }

    /**
     * @return 节目 标题
     */
    public String getWikiTitle() {
        return wikiTitle;
    }

    public List<String> getWikiHost() {
        return wikiHost;
    }

    public Object getWikiGuest() {
        return wikiGuest;
    }

    public String getWikiId() {
        return BeanUtils.filterEmptyString(wikiId);
    }

    public void setHot(final Double hot) {
        this.hot = hot;
    }

    public void setModel(final String model) {
        this.model = model;
    }

    public void setPrograms(final List<Program> programs) {
        this.programs = programs;
    }

    public void setTags(final List<String> tags) {
        this.tags = tags;
    }

    public void setWikiChannel(final String wikiChannel) {
        this.wikiChannel = wikiChannel;
    }

    public void setWikiContent(final String wikiContent) {
        this.wikiContent = wikiContent;
    }

    public void setWikiCover(final String wikiCover) {
        this.wikiCover = wikiCover;
    }

    public void setWikiDirector(final List<String> wikiDirector) {
        this.wikiDirector = wikiDirector;
    }

    public void setWikiGuest(final Object wikiGuest) {
        this.wikiGuest = wikiGuest;
    }

    public void setWikiHost(final List<String> wikiHost) {
        this.wikiHost = wikiHost;
    }

    public void setWikiId(final String wikiId) {
        this.wikiId = wikiId;
    }

    public void setWikiScreenshots(final List<String> wikiScreenshots) {
        this.wikiScreenshots = wikiScreenshots;
    }

    public void setWikiStarring(final List<String> wikiStarring) {
        this.wikiStarring = wikiStarring;
    }

    public void setWikiTitle(final String wikiTitle) {
        this.wikiTitle = wikiTitle;
    }

    @Override
    public String toString() {
        // Reflection prints every field, including the whole programs list, so the output grows
        // with the size of the schedule.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (!(other instanceof Wiki)) {
            return false;
        }
        final Wiki rhs = (Wiki) other;
        // Fields are compared in the same order hashCode appends them, which keeps equal records
        // hashing alike; lists compare element by element through their own equals.
        return new EqualsBuilder().append(this.wikiId, rhs.wikiId).append(this.model, rhs.model).append(this.wikiTitle, rhs.wikiTitle)
                .append(this.wikiCover, rhs.wikiCover).append(this.wikiContent, rhs.wikiContent).append(this.wikiScreenshots, rhs.wikiScreenshots)
                .append(this.tags, rhs.tags).append(this.hot, rhs.hot).append(this.programs, rhs.programs).append(this.wikiDirector, rhs.wikiDirector)
                .append(this.wikiStarring, rhs.wikiStarring).append(this.wikiChannel, rhs.wikiChannel).append(this.wikiHost, rhs.wikiHost)
                .append(this.wikiGuest, rhs.wikiGuest).isEquals();
    }

    @Override
    public int hashCode() {
        // Must name the same fields as equals; adding a field to only one of the two breaks
        // lookups in HashMap and HashSet.
        return new HashCodeBuilder().append(this.wikiId).append(this.model).append(this.wikiTitle).append(this.wikiCover).append(this.wikiContent)
                .append(this.wikiScreenshots).append(this.tags).append(this.hot).append(this.programs).append(this.wikiDirector).append(this.wikiStarring)
                .append(this.wikiChannel).append(this.wikiHost).append(this.wikiGuest).toHashCode();
    }

    /**
     * The ProgramItem methods below are thin adapters over the getters, so a null field comes
     * through as a null item value.
     */
    @Override
    public Double getItemHot() {
        return getHot();
    }

    @Override
    public String getItemName() {
        return getWikiTitle();
    }

    @Override
    public String getItemDesc() {
        return getWikiContent();
    }

    @Override
    public String getIconPath() {
        return getWikiCover();
    }

    @Override
    public String getChannelCode() {
        // An empty schedule gives null; otherwise only the first program counts, so programs on
        // channel codes "5" then "7" give "5".
        if (getPrograms().size() > 0) {
            return getPrograms().get(0).getChannelCode();
        }
        return null;
    }
}
