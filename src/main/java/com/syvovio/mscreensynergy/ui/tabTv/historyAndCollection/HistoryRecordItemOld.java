/*
 * Maps rows of the tb_tv_history_record table through ORMLite, storing name, picture, URL, model
 * and episode as plain columns next to JSON copies of the VOD detail and item. Unlike
 * HistoryRecordItem it keeps no parsed cache: every getVodDetail or getVodItem call parses the
 * stored JSON with a fresh Gson and returns a new object. The setters serialise at once, so the
 * JSON columns hold the objects as they were when set.
 */
package com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection;

import com.syvovio.mscreensynergy.data.vod.bean.detail.DetailVodItem;
import com.syvovio.mscreensynergy.data.vod.bean.detail.VodDetail;
import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_tv_history_record")
public class HistoryRecordItemOld {

    @DatabaseField(id = true)
    private String id ;
    @DatabaseField
    private String mold;
    /**
     * Boxed Long, so an unset time is stored and read back as null.
     */
    @DatabaseField
    private Long addItemTime;
    @DatabaseField
    private String videoUrl ;
    @DatabaseField
    private String provierName ;
    @DatabaseField
    private String videoName ;
    @DatabaseField
    private String videoNum ;
    @DatabaseField
    private String videoPictureUrl ;
    @DatabaseField
    private String vodDetailStr ;
    @DatabaseField
    private String vodItemStr ;

    public Long getAddItemTime() {
        return addItemTime;
    }

    public String getId() {
        return id;
    }

    public String getMold() {
        return mold;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoNum() {
        return videoNum;
    }

    public String getVideoPictureUrl() {
        return videoPictureUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public VodDetail getVodDetail() {

        try {
            // Returns null when vodDetailStr is null or parsing throws; edits to the returned
            // object are not stored unless it is passed back to setVodDetail.
            return new Gson().fromJson(vodDetailStr,VodDetail.class);
        }catch (Exception e){
            e.printStackTrace();
            return null ;
        }
    }

    public DetailVodItem getVodItem() {
        try {
            // Parses again on each call, like getVodDetail, so two calls return separate objects.
            return new Gson().fromJson(vodItemStr,DetailVodItem.class);
        }catch (Exception e){
            e.printStackTrace();
            return null ;

        }
    }

    public void setAddItemTime(Long addItemTime) {
        this.addItemTime = addItemTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMold(String mold) {
        this.mold = mold;
    }


    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }

    public void setVideoPictureUrl(String videoPictureUrl) {
        this.videoPictureUrl = videoPictureUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        // Log dump of the plain columns; mold, provierName and the JSON columns are left out.
        return "tb_tv_history_record[ id =" + id + " addItemTime" + addItemTime + " videoUrl =" + videoUrl + " videoPictureUrl="+ videoPictureUrl
                +" videoName =" + videoName + " videoNum =" + videoNum + " lastPlay=" + " ]";
    }

    public void setVodDetail(VodDetail vodDetail) {
        try {
            // On a failed serialisation the JSON column keeps its previous value.
            vodDetailStr = new Gson().toJson(vodDetail);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setVodItem(DetailVodItem item) {
        try {
            vodItemStr = new Gson().toJson(item);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
