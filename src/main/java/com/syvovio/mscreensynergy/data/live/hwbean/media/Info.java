/*
 * Holds the descriptive metadata of one media title as Gson reads it from JSON, with one field per
 * snake_case key and plain getters and setters but no logic of its own. Fields whose JSON shape
 * varies are typed as Object, so callers must check the runtime type before using them. equals and
 * hashCode append the same twelve fields in the same order, which keeps equal instances hashing
 * alike.
 */
package com.syvovio.mscreensynergy.data.live.hwbean.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class Info {

    /**
     * Object-typed like playTime, host, guest, producer, runtime and average, so Gson fills it
     * with the natural type of the JSON value: a String, a Double for any number, a List for an
     * array or a Map for an object.
     */
    @SerializedName("alias")
    @Expose
    private Object alias;
    /**
     * Starts as an empty list, unlike director, which stays null until Gson or a setter supplies
     * it; so getDirector can return null on a fresh instance while getTags cannot.
     */
    @SerializedName("tags")
    @Expose
    private List<String> tags = new ArrayList<>();
    @SerializedName("director")
    @Expose
    private List<String> director;
    @SerializedName("channel")
    @Expose
    private String channel;
    @SerializedName("starring")
    @Expose
    private List<String> starring;
    @SerializedName("play_time")
    @Expose
    private Object playTime;
    @SerializedName("host")
    @Expose
    private Object host;
    @SerializedName("guest")
    @Expose
    private Object guest;
    @SerializedName("producer")
    @Expose
    private Object producer;
    @SerializedName("aspect")
    @Expose
    private String aspect;
    @SerializedName("runtime")
    @Expose
    private Object runtime;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("language")
    @Expose
    private String language;
    /**
     * Kept as the raw JSON string; this class does no date parsing.
     */
    @SerializedName("released")
    @Expose
    private String released;
    /**
     * A rating sent as a JSON number arrives here as a Double, while one sent as a string stays a
     * String, so getAverage needs a type check before any arithmetic.
     */
    @SerializedName("average")
    @Expose
    private Object average;

    /**
     * @return 别名
     */
    public Object getAlias() {
        return alias;
    }

    public String getAspect() {
        return aspect;
    }

    /**
     * @return 评分
     */
    public Object getAverage() {
        return average;
    }

    /**
     * @return 频道
     */
    public String getChannel() {
        return channel;
    }

    /**
     * @return 生产国家
     */
    public String getCountry() {
        return country;
    }

    /**
     * @return 导演
     */
    public List<String> getDirector() {
        return director;
    }

    public Object getGuest() {
        return guest;
    }

    public Object getHost() {
        return host;
    }

    public String getLanguage() {
        return language;
    }

    public Object getPlayTime() {
        return playTime;
    }

    public Object getProducer() {
        return producer;
    }

    /**
     * @return 发行日期
     */
    public String getReleased() {
        return released;
    }

    public Object getRuntime() {
        return runtime;
    }

    /**
     * @return 标签
     */
    public List<String> getTags() {
        return tags;
    }

    public void setAlias(final Object alias) {
        this.alias = alias;
    }

    public void setAspect(final String aspect) {
        this.aspect = aspect;
    }

    public void setAverage(final Object average) {
        this.average = average;
    }

    public void setChannel(final String channel) {
        this.channel = channel;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public void setDirector(final List<String> director) {
        this.director = director;
    }

    public void setGuest(final Object guest) {
        this.guest = guest;
    }

    public void setHost(final Object host) {
        this.host = host;
    }

    public void setLanguage(final String language) {
        this.language = language;
    }

    public void setPlayTime(final Object playTime) {
        this.playTime = playTime;
    }

    public void setProducer(final Object producer) {
        this.producer = producer;
    }

    public void setReleased(final String released) {
        this.released = released;
    }

    public void setRuntime(final Object runtime) {
        this.runtime = runtime;
    }

    public void setTags(final List<String> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        // Reflection prints all fields, including the Object-typed ones, through their own
        // toString.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(other instanceof Info)) {
            return false;
        }
        final Info rhs = (Info) other;
        // Object-typed fields compare through their runtime equals, so a Double 8.0 and a String
        // "8.0" for average are not equal.
        return new EqualsBuilder().append(this.tags, rhs.tags).append(this.channel, rhs.channel).append(this.playTime, rhs.playTime)
                .append(this.host, rhs.host).append(this.guest, rhs.guest).append(this.producer, rhs.producer).append(this.alias, rhs.alias)
                .append(this.runtime, rhs.runtime).append(this.country, rhs.country).append(this.language, rhs.language).append(this.average, rhs.average)
                .append(this.aspect, rhs.aspect).isEquals();
    }

    @Override
    public int hashCode() {
        // Appends the same fields in the same order as equals; changing one list without the other
        // breaks hash-based collections.
        return new HashCodeBuilder().append(this.tags).append(this.channel).append(this.playTime).append(this.host).append(this.guest).append(this.producer)
                .append(this.alias).append(this.runtime).append(this.country).append(this.language).append(this.average).append(this.aspect).toHashCode();
    }

}
