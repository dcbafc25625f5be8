/*
 * Carries one watch-history entry between the history cache, the adapters and serialization, with
 * every field a string that defaults to empty. Which fields matter depends on videoType: live
 * entries use a channel code as videoID plus start and end times, and on-demand entries use a
 * movie ID plus timestamp, episode, URL and source.
 */
package com.syvovio.mscreensynergy.history;

import java.io.Serializable;

public class HistoryItem implements Serializable{
	private static final long serialVersionUID = 1L;
    public String videoType="";//视频类型 0直播视频  1点播视频
    public String videoID="";  //视频ID  type=0,channelCode  type=1,movieID
    public String videoName="";
    public String videoPoster="";
    public String videoInfo="";
    public String videoPlayerType="";		// 播放器类型
    public String videoStartTime="";	//type=0,
    public String videoEndTime="";		//type=0
    public String videoTimeStamp="";		//type=1,videoTimeStamp
    public String videoEpisodeID="";		//type=1,videoEpisodeID
    public String videoUrl="";			// type=1,videoUrl
    public String videoSource="";		// type=1,videoSource
    
    /**
     * Compared with videoType through equals, so the type must be exactly "0" or "1" to match
     * either constant.
     */
    public static final String VIDEOTYPE_DIRECTBROADCAST = "0";
    public static final String VIDEOTYPE_REQUESTBROADCAST = "1";
    
	@Override
	public String toString() {
		return "HistoryItem [videoID=" + videoID
				+ ", videoType=" + videoType 
				+ ", videoStartTime=" + videoStartTime + ", videoEndTime="
				+ videoEndTime + ", videoUrl=" + videoUrl + ", videoSource="
				+ videoSource + ", videoTimeStamp=" + videoTimeStamp
				+ ", videoEpisodeID=" + videoEpisodeID + ", videoName="
				+ videoName + ", videoPoster=" + videoPoster + ", videoInfo="
				+ videoInfo + "]";
	}
	
	/**
	 * Lighter row model for the list adapter, which stores the row's current SlideView here each
	 * time the row is bound.
	 */
	public static class RecordItem{
		public String videoID="";  //视频ID  type=0,channelCode  type=1,movieID
	    public String videoType="";//视频类型 0直播视频  1点播视频
	    public String videoName="";
	    public String videoInfo="";
	    public String videoStartTime="";
	    public String videoTimeStamp="";
		public SlideView slideView;
		public String videoPoster="";
	}
}
