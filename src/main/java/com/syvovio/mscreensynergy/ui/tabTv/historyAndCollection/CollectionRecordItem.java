/*
 * Maps one row of the tb_tv_collection_record table through ORMLite annotations: each annotated
 * field becomes a column and id is the primary key, so saving a record with an existing id targets
 * that same row. The class holds data only; getters and setters copy values in and out without
 * checks, and toString builds a log line from most of the fields.
 */
package com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_tv_collection_record")
public class CollectionRecordItem {

    /**
     * Primary key; nothing here generates it, so it must be set before the record is created.
     */
    @DatabaseField(id = true)
    private String id ;
    @DatabaseField
    private String videoCatagory;
    @DatabaseField
    private String videoProgress;
    /**
     * Boxed Long, so the column can hold null when no add time was set; getAddRecordTime then
     * returns null, and unboxing it to a long would throw.
     */
    @DatabaseField
    private Long addRecordTime;
    @DatabaseField
    private String videoUrl ;
    @DatabaseField
    private String tvPlayer ;
    @DatabaseField
    private String videoName ;
    @DatabaseField
    private String videoPicUrl ;

    @DatabaseField
    private boolean isFavorite ;


    public Long getAddRecordTime() {
        return addRecordTime;
    }

    public String getId() {
        return id;
    }

    public String getTvPlayer() {
        return tvPlayer;
    }

    public String getVideoCatagory() {
        return videoCatagory;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoPicUrl() {
        return videoPicUrl;
    }

    public String getVideoProgress() {
        return videoProgress;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setAddRecordTime(Long addRecordTime) {
        this.addRecordTime = addRecordTime;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTvPlayer(String tvPlayer) {
        this.tvPlayer = tvPlayer;
    }

    public void setVideoCatagory(String videoCatagory) {
        this.videoCatagory = videoCatagory;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoPicUrl(String videoPicUrl) {
        this.videoPicUrl = videoPicUrl;
    }

    public void setVideoProgress(String videoProgress) {
        this.videoProgress = videoProgress;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        // One-line dump for logging; videoCatagory and isFavorite are not included in the output.
        return "tb_tv_collection_record[ id =" + id + "addRecordTime"+ addRecordTime + "videoUrl =" + videoUrl +"videoPicUrl="+ videoPicUrl
                +"videoName =" + videoName + "videoProgress =" + videoProgress + "tvPlayer =" + tvPlayer
                + " ]";
    }
}
