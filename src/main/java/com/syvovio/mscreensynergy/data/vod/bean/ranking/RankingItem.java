/*
 * Holds one entry of a ranking list as parsed by Gson from the JSON keys named in @SerializedName.
 * It has getters and no setters, so its values come only from the parsed data. It implements
 * NamedItem through getName, which returns the name key. The nested startintent key is parsed into
 * a Startintent object that carries the entry's launch data.
 */
package com.syvovio.mscreensynergy.data.vod.bean.ranking;

import com.syvovio.mscreensynergy.ui.tabTv.NamedItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RankingItem implements NamedItem {
    @Expose
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("director")
    private String director;
    @Expose
    @SerializedName("duration")
    private Integer duration;
    @Expose
    @SerializedName("grade_score")
    private Double gradeScore;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("issue")
    private String issue;
    @Expose
    @SerializedName("model")
    private String model;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Nested object parsed from the startintent key; it stays null when the key is absent.
     */
    @Expose
    @SerializedName("startintent")
    private Startintent startintent;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("tag")
    private String tag;
    @Expose
    @SerializedName("year")
    private Integer year;
    /**
     * Read from the key spelled "modefinition" and returned unchanged by getModefinition.
     */
    @Expose
    @SerializedName("modefinition")
    private String modefinition;
    @Expose
    @SerializedName("source")
    private String source;

    /**
     * @return The country
     */
    public String getCountry() {
        return country;
    }


    /**
     * @return The director
     */
    public String getDirector() {
        return director;
    }



    /**
     * @return The gradeScore
     */
    public Double getGradeScore() {
        return gradeScore;
    }


    /**
     * @return The icon
     */
    public String getIcon() {
        return icon;
    }


    /**
     * @return The id
     */
    public String getId() {
        return id;
    }


    /**
     * @return The issue
     */
    public String getIssue() {
        return issue;
    }


    /**
     * @return The modefinition
     */
    public String getModefinition() {
        return modefinition;
    }


    /**
     * @return The model
     */
    public String getModel() {
        return model;
    }


    /**
     * @return The name
     */
    @Override
    public String getName() {
        // Implements NamedItem by returning the raw name, which may be null.
        return name;
    }

    /**
     * @return The source
     */
    public String getSource() {
        return source;
    }

    /**
     * @return The startintent
     */
    public Startintent getStartintent() {
        return startintent;
    }


    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }


    /**
     * @return The tag
     */
    public String getTag() {
        return tag;
    }

    public Integer getYear() {
        return year;
    }

}
