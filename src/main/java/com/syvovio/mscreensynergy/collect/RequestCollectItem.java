/*
 * Holds one favourite video as a Serializable record. The collect manager reads and writes only
 * videoID, videoName, videoIconUrl and videoStatus; type, thumbnail and source stay "" unless
 * their setters are called.
 */
package com.syvovio.mscreensynergy.collect;

import java.io.Serializable;

public class RequestCollectItem extends CollectItme implements Serializable {
	private String videoType = "";
    /**
     * Defaults of "" mean a cloud entry missing a key yields "" rather than null, which the
     * manager's empty checks rely on.
     */
    public String videoID= "";
	public String videoThumbID = "";
	public String videoName = "";
	private String videoSource = "";
	public String videoIconUrl = "";  //定义视屏的url地址
	public String videoStatus = "";

    public String getVideoIconUrl() {
		return videoIconUrl;
	}

	public void setVideoIconUrl(String videoIconUrl) {
		this.videoIconUrl = videoIconUrl;
	}

	public String getVideoStatus() {
		return videoStatus;
	}

	public void setVideoStatus(String videoStatus) {
		this.videoStatus = videoStatus;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getVideoID() {
		return videoID;
	}

	public void setVideoID(String videoID) {
		this.videoID = videoID;
	}

	public String getVideoThumbID() {
		return videoThumbID;
	}

	public void setVideoThumbID(String videoThumbID) {
		this.videoThumbID = videoThumbID;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoSource() {
		return videoSource;
	}

	public void setVideoSource(String videoSource) {
		this.videoSource = videoSource;
	}
	
	/**
	 * Lists all seven fields, including the private type and source, under the label
	 * "CollectItem".
	 */
	@Override
	public String toString() {
		return "CollectItem [videoType=" + videoType + ", videoID=" + videoID
				+ ", videoThumbID=" + videoThumbID + ", videoName=" + videoName+",videoStatus=" + videoStatus
				+ ", VideoIconUrl="+ videoIconUrl+", videoSource=" + videoSource + "]";
	}
	
}
