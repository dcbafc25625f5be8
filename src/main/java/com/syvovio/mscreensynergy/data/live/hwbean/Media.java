/*
 * Gson-mapped description of one media item: scalar fields, nested info, and poster, screen and
 * program lists, with a getter and setter for each. equals and hashCode are built with
 * commons-lang builders over the same eight fields in the same order, so equal instances also hash
 * alike. toString reflects over every field.
 */
package com.syvovio.mscreensynergy.data.live.hwbean;

import com.syvovio.mscreensynergy.data.live.hwbean.media.Info;
import com.syvovio.mscreensynergy.data.live.hwbean.media.Poster;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 媒体信息的详细描述。
 */

public class Media {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("model")
    @Expose
    private String model;
    @SerializedName("info")
    @Expose
    private Info info;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * The three lists start empty, so a reply that omits a key leaves an empty list rather than
     * null. A setter can still store null.
     */
    @SerializedName("posters")
    @Expose
    private List<Poster> posters = new ArrayList<Poster>();
    @SerializedName("screens")
    @Expose
    private List<Screen> screens = new ArrayList<Screen>();
    @SerializedName("programs")
    @Expose
    private List<Program> programs = new ArrayList<Program>();

    /**
     * Lists are compared with their own equals, so two media are equal only when their posters,
     * screens and programs match element by element in the same order.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Media)) {
            return false;
        }
        Media rhs = ((Media)other);
        return new EqualsBuilder().append(id, rhs.id).append(title, rhs.title).append(model, rhs.model)
        .append(info, rhs.info).append(description, rhs.description).append(posters, rhs.posters)
        .append(screens, rhs.screens).append(programs, rhs.programs).isEquals();
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public Info getInfo() {
        return info;
    }

    public String getModel() {
        return model;
    }

    public List<Poster> getPosters() {
        return posters;
    }

    public List<Program> getPrograms() {
        return programs;
    }

    public List<Screen> getScreens() {
        return screens;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Changing any included field, including the contents of a list, changes the hash. An instance
     * held in a hashed collection should therefore stay unchanged while it is there.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(title).append(model).append(info).append(description)
        .append(posters).append(screens).append(programs).toHashCode();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPosters(List<Poster> posters) {
        this.posters = posters;
    }

    public void setPrograms(List<Program> programs) {
        this.programs = programs;
    }

    public void setScreens(List<Screen> screens) {
        this.screens = screens;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
