/*
 * Wraps the single VideoDetail that IMediaPlayer.setVideoInfo receives; it only stores and returns
 * it.
 */
package com.tortemex.media;

/**
 * 视频信息类,此类包含视频播放必要参数信息对象
 * 
 */
public class VideoInfo {
	
	/** 视频信息详情对象  */
	private VideoDetail videoDetail;

	public VideoDetail getVideoDetail() {
		return videoDetail;
	}

	public void setVideoDetail(VideoDetail videoDetail) {
		this.videoDetail = videoDetail;
	}
}
