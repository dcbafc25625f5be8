/*
 * Gson-mapped entry in one channel's schedule, exposed through the ProgramSchedule interface.
 * Besides the name, times, wiki details and tags from the reply, it works out two display values.
 * The short start time is the last five characters of start_time. Whether the program is airing
 * now is worked out on every isPlay call by parsing both times against the device clock. equals
 * and hashCode cover the nine mapped fields but leave out the computed isPlay value.
 */
package com.syvovio.mscreensynergy.data.live.hwbean;

import com.syvovio.mscreensynergy.data.model.ProgramSchedule;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 频道对应的节目信息。
 */
public class ProgramInChannel implements ProgramSchedule {

    /**
     * Holds the result of the last isPlay call. It has no SerializedName or Expose annotation and
     * is outside equals and hashCode.
     */
    private Boolean isPlay;

    @SerializedName("name")
    @Expose
    private String name;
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
    @SerializedName("wiki_model")
    @Expose
    private String wikiModel;
    @SerializedName("wiki_screenshots")
    @Expose
    private List<String> wikiScreenshots = new ArrayList<String>();
    @SerializedName("tags")
    @Expose
    private List<String> tags = new ArrayList<String>();

    /**
     * Parses both times with the pattern yyyy-MM-dd HH:mm in the default time zone. It returns
     * true when now is neither before the start nor after the end, so both bounds count as airing.
     * Example: a program starts at 20:00 and ends at 20:30 today; at 20:15 both checks pass and
     * the result is true, while at 20:31 the end check returns false. A time that cannot be parsed
     * is printed as a stack trace and gives false.
     */
    private boolean calIsPlay() {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date startTime;
        Date endTime;

        try {

            startTime = format.parse(getStartTime());
            endTime = format.parse(getEndTime());

            Calendar calStart = Calendar.getInstance();
            calStart.setTime(startTime);
            Calendar calNow = Calendar.getInstance();

            if (calNow.before(calStart)) {
                // 现在时间早于开始时间，尚未播放
                return false;
            }

            // Reuses calStart for the end time, since the start value is not needed after the
            // first check.
            calStart.setTime(endTime);

            if (calNow.after(calStart)) {
                // 现在时间晚于结束时间，不再播放中
                return false;
            }
            // 这里时间已经介于开始和结束的中间，在播放中。
            return true;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;

    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ProgramInChannel)) {
            return false;
        }
        ProgramInChannel rhs = ((ProgramInChannel)other);
        return new EqualsBuilder().append(name, rhs.name).append(startTime, rhs.startTime)
        .append(endTime, rhs.endTime).append(wikiId, rhs.wikiId).append(wikiTitle, rhs.wikiTitle)
        .append(wikiCover, rhs.wikiCover).append(wikiModel, rhs.wikiModel)
        .append(wikiScreenshots, rhs.wikiScreenshots).append(tags, rhs.tags).isEquals();
    }

    public String getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getProgram() {
        return name;
    }

    /**
     * Takes the last five characters, so yyyy-MM-dd HH:mm yields HH:mm. A null time gives an empty
     * string, and a value shorter than five characters is returned as is.
     */
    @Override
    public String getShortStartTime() {

        String startTime = getStartTime();

        if (startTime == null) {
            return "";
        } else if (startTime.length()>=5){
            return startTime.substring(startTime.length()-5);
        } else {
            return startTime;
        }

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

    public String getWikiModel() {
        return wikiModel;
    }

    public List<String> getWikiScreenshots() {
        return wikiScreenshots;
    }

    public String getWikiTitle() {
        return wikiTitle;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(name).append(startTime).append(endTime).append(wikiId)
        .append(wikiTitle).append(wikiCover).append(wikiModel).append(wikiScreenshots).append(tags)
        .toHashCode();
    }

    /**
     * Recomputes on every call from the current clock, so the result moves from false to true to
     * false as time passes while the entry itself stays unchanged.
     */
    @Override
    public boolean isPlay() {
        isPlay = calIsPlay();
        return isPlay;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setWikiModel(String wikiModel) {
        this.wikiModel = wikiModel;
    }

    public void setWikiScreenshots(List<String> wikiScreenshots) {
        this.wikiScreenshots = wikiScreenshots;
    }

    public void setWikiTitle(String wikiTitle) {
        this.wikiTitle = wikiTitle;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
