package com.syvovio.mscreensynergy.directbroadcast.hwepg;

/**
 * 欢网节目单中某频道某天的一个节目。playType: 1 正在播放, 2 已结束, 3 即将播放, 4 已预约。
 */
public class HWProgrammeItem {
	private String channelName = "";
	private String code = "";
	private int channelIndex;
	private String programmeName = "";
	private String wikiCover = "";
	private String wikiTitle = "";
	private String startTimeFullFormat = "";
	private String startTime = "";
	private String date = "";
	private String endTimeFullFormat = "";
	private String endTime = "";
	private int playType;
	private boolean haveOrdered;
	private String logoPath = "";

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	public void setChannelIndex(int channelIndex) {
		this.channelIndex = channelIndex;
	}

	public String getProgrammeName() {
		return programmeName;
	}

	public void setProgrammeName(String programmeName) {
		this.programmeName = programmeName;
	}

	public String getWikiCover() {
		return wikiCover;
	}

	public void setWikiCover(String wikiCover) {
		this.wikiCover = wikiCover;
	}

	public String getWikiTitle() {
		return wikiTitle;
	}

	public void setWikiTitle(String wikiTitle) {
		this.wikiTitle = wikiTitle;
	}

	public String getStartTimeFullFormat() {
		return startTimeFullFormat;
	}

	public void setStartTimeFullFormat(String startTimeFullFormat) {
		this.startTimeFullFormat = startTimeFullFormat;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getEndTimeFullFormat() {
		return endTimeFullFormat;
	}

	public void setEndTimeFullFormat(String endTimeFullFormat) {
		this.endTimeFullFormat = endTimeFullFormat;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getPlayType() {
		return playType;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public boolean isHaveOrdered() {
		return haveOrdered;
	}

	public void setHaveOrdered(boolean haveOrdered) {
		this.haveOrdered = haveOrdered;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	/**
	 * A programme still to come (playType 3 or 4) can be reserved instead of played.
	 */
	public boolean isReservable() {
		return playType == 3 || playType == 4;
	}
}
