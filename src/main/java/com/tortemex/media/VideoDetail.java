/*
 * Plain holder for the parsed fields of one video, all kept as strings, including duration and
 * publishDate. It also stores up to three stream URLs, high, mid and low, and adds lookups keyed
 * by the IMediaPlayer STREAM_LEVEL constants. Some callers use them to pick a URL to play and to
 * check which levels can be offered.
 */
package com.tortemex.media;

/**
 * 被解析出的视频信息详情结构抽象封装
 * 
 */
class VideoDetail {
	
	private String categoryId;
	private String guid;
	private String title;
	private String keywords;
	private String desc;
	private String pic;
	private String duration;
	private String chid;
	private String sp;
	private String publishDate;
	private String sLevelHigh;
	private String sLevelMid;
	private String sLevelLow;

	public String getSLevelHigh() {
		return sLevelHigh;
	}
	public void setSLevelHigh(String sLevelHigh) {
		this.sLevelHigh = sLevelHigh;
	}

	public String getSLevelMid() {
		return sLevelMid;
	}

	public void setSLevelMid(String sLevelMid) {
		this.sLevelMid = sLevelMid;
	}

	public String getSLevelLow() {
		return sLevelLow;
	}

	public void setSLevelLow(String sLevelLow) {
		this.sLevelLow = sLevelLow;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getChid() {
		return chid;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public String getSp() {
		return sp;
	}

	public void setSp(String sp) {
		this.sp = sp;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	/**
	 * The chain checks H, then M, and falls back to the low URL for everything else. For example,
	 * 17 gives sLevelHigh, while -1 (NONE) or an unknown 5 both give sLevelLow, so the result may
	 * be null when that URL is unset.
	 */
	public String getTargetsLevelUrl(int slevel) {
		
		return slevel == IMediaPlayer.STREAM_LEVEL_H ? getSLevelHigh(): slevel == IMediaPlayer.STREAM_LEVEL_M ? getSLevelMid() : slevel == IMediaPlayer.STREAM_LEVEL_L ? getSLevelLow() : getSLevelLow();
	}
	
	/**
	 * 当前是否有效媒体地址
	 * @return
	 */
	public boolean existValidMediaUrl() {
		
		// This only checks for null, so a blank URL such as "  " still counts here, whereas
		// isSpecialSLevelValid rejects it after trimming.
		return sLevelHigh != null || sLevelMid != null || sLevelLow != null;
	}
	
	/**
	 * 判断所传入的slevel对应的媒体地址是否有效
	 * @param sLevel
	 * @return
	 */
	public boolean isSpecialSLevelValid(int sLevel) {

		// Stays false for any level other than H, M or L, for example NONE; for the three known
		// levels the URL must be non-null and not blank after trim.
		boolean isValid = false;
		if (sLevel == IMediaPlayer.STREAM_LEVEL_H) {

			isValid = sLevelHigh != null && !sLevelHigh.trim().equals("");
		} else if (sLevel == IMediaPlayer.STREAM_LEVEL_M) {

			isValid = sLevelMid != null && !sLevelMid.trim().equals("");
		} else if (sLevel == IMediaPlayer.STREAM_LEVEL_L) {

			isValid = sLevelLow != null && !sLevelLow.trim().equals("");
		}

		return isValid;
	}

	@Override
	public String toString() {

		return "VideoDetail{" + "guid='" + guid + '\'' + ", categoryId='" + categoryId + '\'' + ", title='" + title + '\'' + ", keywords='"
				+ keywords + '\'' + ", desc='" + desc + '\'' + ", pic='" + pic + '\'' + ", duration='" + duration + '\'' + ", chid='" + chid + '\''
				+ ", sp='" + sp + '\'' + ", publishDate='" + publishDate + '\'' + ", sLevelHigh='" + sLevelHigh + '\'' + ", sLevelMid='" + sLevelMid
				+ '\'' + ", sLevelLow='" + sLevelLow + '\'' + '}';
	}
}
