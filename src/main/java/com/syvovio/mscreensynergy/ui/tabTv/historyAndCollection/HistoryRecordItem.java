/*
 * Persists one history entry in tb_tv_history_record2 through ORMLite, keeping the VOD detail and
 * selected item as JSON strings in two columns. setVodDetail and setVodItem write both the JSON
 * column and an in-memory object. getVodDetail and getVodItem parse the JSON once and reuse the
 * parsed object. Name, picture and model are read from the parsed detail rather than from stored
 * columns, so they need vodDetailStr to hold a detail that parses.
 */
package com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection;

import com.syvovio.mscreensynergy.data.vod.bean.detail.DetailVodItem;
import com.syvovio.mscreensynergy.data.vod.bean.detail.VodDetail;
import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 新的点播历史记录item
 */
@DatabaseTable(tableName = "tb_tv_history_record2")
public class HistoryRecordItem {

    @DatabaseField(id = true)
    private String id ;
    @DatabaseField
    private long addItemTime;
    @DatabaseField
    private String tvPlayer ;
    @DatabaseField
    private String provierName ;
    @DatabaseField
    private String videoNum ;

    @DatabaseField
    private String vodDetailStr ;
    @DatabaseField
    private String vodItemStr ;


    //以下只是为了正常显示。不是数据库的field
    private VodDetail cacheVodDetail;
    private DetailVodItem cacheItem;

    public String getId() {
        return id;
    }

    public String getMold() {
        return getVodDetail().getModel();
    }

    public String getProvierName() {
        return provierName;
    }

    public String getTvPlayer() {
        return tvPlayer;
    }

    public String getVideoName() {
        return getVodDetail().getName();
    }

    public String getVideoNum() {
        return videoNum;
    }

    public String getVideoPictureUrl() {
        return getVodDetail().getIcon();
    }

    public String getVideoUrl() {
        // Always returns null; this table has no URL column.
        return null;
    }

    public VodDetail getVodDetail() {
        if(cacheVodDetail != null){
            return cacheVodDetail ;
        }
        try {
            // When vodDetailStr is null or parsing throws, null is returned and nothing is cached,
            // so the next call parses again.
            cacheVodDetail = new Gson().fromJson(vodDetailStr,VodDetail.class);
        }catch (Exception e){
            e.printStackTrace();
            return null ;

        }
        return cacheVodDetail ;
    }

    public DetailVodItem getVodItem() {
        if(cacheItem != null){
            return cacheItem ;
        }
        try {
             cacheItem = new Gson().fromJson(vodItemStr, DetailVodItem.class);
        }catch (Exception e){
            e.printStackTrace();
            return null ;
        }
        return cacheItem ;
    }

    public void setAddItemTime(long addItemTime) {
        this.addItemTime = addItemTime;
    }

    public void setId(String id) {
        this.id = id;
    }



    public void setProvierName(String provierName) {
        this.provierName = provierName;
    }

    public void setTvPlayer(String tvPlayer) {
        this.tvPlayer = tvPlayer;
    }

    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }

    public void setVodDetail(VodDetail vodDetail) {
        try {
            // The cache is set before serialising, so it holds the passed object even if toJson
            // throws, while the JSON column keeps its old value.
            cacheVodDetail = vodDetail ;
            vodDetailStr = new Gson().toJson(vodDetail);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setVodItem(DetailVodItem item) {
        try {
            cacheItem = item ;
            // Same order as setVodDetail: the cached item is replaced first, and on a serialising
            // failure vodItemStr keeps its previous JSON.
            vodItemStr = new Gson().toJson(item);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
