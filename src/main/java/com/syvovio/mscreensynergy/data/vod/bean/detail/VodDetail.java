/*
 * Holds a video's detail record parsed from JSON by Gson and derives display data from it.
 * getPlayProvider picks one Provider by a fixed priority list. getTotalEpisodeNum and
 * getEpisodeList read that provider's clarities to find the largest episode total and the first
 * clarity whose total matches it, and getLatestEpisodeName and useShortName build on that list.
 * Several getters merge paired fields, and useShortName caches its first result in a field, so
 * later changes to the providers do not change it.
 */
package com.syvovio.mscreensynergy.data.vod.bean.detail;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class VodDetail {
    private static final String TAG = "VodDetail";

    @Expose
    @SerializedName("alias")
    private String alias;
    @Expose
    @SerializedName("cast")
    private String cast;
    @Expose
    @SerializedName("catagory")
    private String catagory;
    @Expose
    @SerializedName("comments")
    private List<Object> comments = new ArrayList<Object>();
    @Expose
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("currentType")
    private String currentType;
    @Expose
    @SerializedName("curType")
    private String curType;
    @Expose
    @SerializedName("definition")
    private Integer definition;
    @Expose
    @SerializedName("director")
    private String director;
    @Expose
    @SerializedName("dislike")
    private Integer dislike;
    @Expose
    @SerializedName("duration")
    private Integer duration;
    @Expose
    @SerializedName("episodes")
    private Integer episodes;
    @Expose
    @SerializedName("grade_score")
    private Double gradeScore;
    @Expose
    @SerializedName("hotComments")
    private List<Object> hotComments = new ArrayList<Object>();
    /**
     * This field takes the JSON key "poster" while the poster field below takes "icon"; getIcon
     * prefers this one and falls back to the other.
     */
    @Expose
    @SerializedName("poster")
    private String icon;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("issue")
    private String issue;
    @Expose
    @SerializedName("k4")
    private Integer k4;
    @Expose
    @SerializedName("like")
    private Integer like;
    @Expose
    @SerializedName("model")
    private String model;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("playCount")
    private Integer playCount;
    @Expose
    @SerializedName("icon")
    private String poster;
    @Expose
    @SerializedName("providers")
    private List<Provider> providers = new ArrayList<Provider>();
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("strYear")
    private String strYear;
    @Expose
    @SerializedName("summary")
    private String summary;
    @Expose
    @SerializedName("tag")
    private String tag;
    @Expose
    @SerializedName("vip")
    private Integer vip;
    @Expose
    @SerializedName("writer")
    private String writer;
    @Expose
    @SerializedName("year")
    private Integer year;

    /**
     * Has no Gson annotations; it is null until useShortName() first runs, then holds the cached
     * answer.
     */
    private Boolean useShortName;
    /**
     * Has no Gson annotations and is set only through setTvPlayer.
     */
    private String mTvPlayer;

    /**
     * tv和cartoon类型，且剧集序号互不重复时，使用短标题
     */
    public static boolean useShortName(String model, List<DetailVodItem> episodeList) {
        // Any model other than "tv" or "cartoon", null included, gives false, since null never
        // equals either literal.
        if (!TextUtils.equals(model, "tv") && !TextUtils.equals(model, "cartoon")) {
            return false;
        }
        // A null list counts as having no duplicate sequences.
        if (episodeList == null) {
            return true;
        }
        // Collects each item's sequence so duplicates collapse, and two null sequences count once.
        // Example: sequences 1, 2, 2 give a set of 2 against a list of 3, so the result is false;
        // an empty list gives 0 == 0 and true.
        HashSet<Integer> idSet = new HashSet<>();
        for (int i = 0; i < episodeList.size(); i++) {
            DetailVodItem item = episodeList.get(i);
            Integer id = item.getID();
            idSet.add(id);
        }
        int setSize = idSet.size();
        int listSize = episodeList.size();
        if (listSize == setSize) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return The alias
     */
    public String getAlias() {
        return alias;
    }

    /**
     * @return The cast
     */
    public String getCast() {
        return cast;
    }

    /**
     * @return The catagory
     */
    public String getCatagory() {
        return catagory;
    }

    /**
     * @return The comments
     */
    public List<Object> getComments() {
        return comments;
    }

    /**
     * @return The country
     */
    public String getCountry() {
        return country;
    }

    public String getCurrentProviderName(){
        Provider provider = getPlayProvider();
        if (provider == null) {
            return null;
        }
        return provider.getName();
    }

    /**
     * @return The currentType
     */
    public String getCurrentType() {
        // Prefers the currentType key and falls back to curType only when currentType is null; an
        // empty currentType is still returned.
        if(currentType == null){
            return curType;
        }
        return currentType;
    }

    /**
     * @return The definition
     */
    public Integer getDefinition() {
        return definition;
    }

    /**
     * Builds display lines: the name first, even when null, then tag, country behind a region
     * label, director and cast. Each of these appears only when non-null and goes through
     * getStringOrUnknow, so an empty value shows the placeholder.
     */
    public List<String> getDetailList() {
        List<String> detailList = new ArrayList<>(6);
        detailList.add(getName());
        if (getTag() != null) {
            detailList.add("  " + getStringOrUnknow(getTag()));
        }
        if (getCountry() != null) {
            detailList.add("地区:  " + getStringOrUnknow(getCountry()));
        }
        if (getDirector() != null) {
            detailList.add("  " + getStringOrUnknow(getDirector()));
        }
        if (getCast() != null) {
            detailList.add("  " + getStringOrUnknow(getCast()));
        }
        return detailList;
    }

    /**
     * @return The director
     */
    public String getDirector() {
        return director;
    }

    /**
     * @return The dislike
     */
    public Integer getDislike() {
        return dislike;
    }

    /**
     * @return The duration
     */
    public Integer getDuration() {
        return duration;
    }

    /**
     * Returns the items of the first clarity, in the BD, XD, HD, SD order from
     * Provider.getClarities, whose episodesTotal equals the largest total. Example: BD total 10
     * and HD total 12 give a maximum of 12, so HD's items are returned. When every total is null
     * nothing matches and a new empty list is returned.
     */
    public List<DetailVodItem> getEpisodeList() {
        int episodeNum = getTotalEpisodeNum();
        Provider p = getPlayProvider();
        if (p != null) {
            List<Clarity> clarityList = p.getClarities();
            for (Clarity clarity : clarityList) {
                Integer total = clarity.getEpisodesTotal();
                // The comparison unboxes the Integer, so totals compare by value, not by
                // reference.
                if (total != null && total == episodeNum) {
                    // Returns the Clarity's own list, not a copy, so changes to it reach the
                    // parsed data.
                    return clarity.getItems();
                }
            }
        }
        return new ArrayList<>(0);

    }

    /**
     * @return The episodes
     */
    public Integer getEpisodes() {
        return episodes;
    }

    /**
     * @return The gradeScore
     */
    public Double getGradeScore() {
        return gradeScore;
    }

    /**
     * @return The hotComments
     */
    public List<Object> getHotComments() {
        return hotComments;
    }

    /**
     * @return The icon
     */
    public String getIcon() {
        // The "poster" key wins; the "icon" key is used when it is null or empty.
        if (TextUtils.isEmpty(icon)) {
            return poster;
        }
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
     * @return The k4
     */
    public Integer getK4() {
        return k4;
    }

    /**
     * Returns "" when there are no episodes. When the last item has no title, it returns the
     * number of episodes instead, for example "12" for 12 items.
     */
    public String getLatestEpisodeName() {
        List<DetailVodItem> episodeList = getEpisodeList();
        int listSize = episodeList.size();
        if (listSize == 0) {
            return "";
        }
        // The last item of the chosen clarity's list counts as the latest episode, so the JSON
        // order decides which one that is.
        DetailVodItem latestEpisodeItem = episodeList.get(listSize - 1);
        String title = latestEpisodeItem.getTitle();
        if (title == null) {
            return listSize + "";
        }
        return title;

    }

    /**
     * @return The like
     */
    public Integer getLike() {
        return like;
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
    public String getName() {
        return name;
    }

    /**
     * @return The playCount
     */
    public Integer getPlayCount() {
        return playCount;
    }

    public Provider getPlayProvider() {
        // Null or empty providers give null.
        if (getProviders() != null) {
            if (getProviders().size() > 0) {
                /**
                 * 按照providerPrority中的优先级选择播放网站，都没有则取第一个
                 */
                for (String p : providerPrority) {
                    // The priority name drives the outer loop, so a higher-priority provider wins
                    // even when it appears later in the list. A provider with a null name never
                    // matches, because equals is called on the priority string.
                    for (Provider provider : getProviders()) {
                        if (p.equals(provider.getName())) {
                            return provider;
                        }
                    }
                }
                // No name matched, so the first provider in JSON order is used.
                return getProviders().get(0);

            }
        }
        return null;
    }

    /**
     * Order matters: getPlayProvider tries index 0 first.
     */
    private static final String[] providerPrority = {"腾讯视频", "优朋", "爱奇艺"};

    /**
     * @return The providers
     */
    public List<Provider> getProviders() {
        return providers;
    }

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return The strYear
     */
    public String getStrYear() {
        return strYear;
    }

    public String getStringOrUnknow(String string) {
        // Maps null and empty strings to a fixed placeholder text; getDetailList relies on it.
        if (TextUtils.isEmpty(string)) {
            return "未知";
        }
        return string;
    }

    /**
     * @return The summary
     */
    public String getSummary() {
        return summary;
    }

    /**
     * @return The tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * Returns the largest episodesTotal across the play provider's clarities, skipping nulls.
     * Example: BD 20, HD 24 and SD null give 24; no provider or no totals give 0.
     */
    public int getTotalEpisodeNum() {
        Provider p = getPlayProvider();
        if (p == null) {
            return 0;
        }
        int max = 0;
        List<Clarity> clarityList = p.getClarities();
        for (Clarity clarity : clarityList) {
            Integer num = clarity.getEpisodesTotal();
            if (num != null && num > max) {
                max = num;
            }
        }
        return max;
    }

    public String getTvPlayer() {
        return mTvPlayer;
    }

    /**
     * @return The vip
     */
    public Integer getVip() {
        return vip;
    }

    /**
     * @return The writer
     */
    public String getWriter() {
        return writer;
    }

    /**
     * @return The year
     */
    public Integer getYear() {
        return year;
    }

    public void setTvPlayer(String mTvPlayer) {
        this.mTvPlayer = mTvPlayer;
    }

    /**
     * 结果在第一次计算后缓存
     */
    public boolean useShortName() {
        // Computed once from model and getEpisodeList(). The null check on the Boolean marks the
        // value as not yet computed, so a false result is cached too.
        if (useShortName == null) {
            useShortName = useShortName(model, getEpisodeList());
        }
        return useShortName;
    }
}
