package com.syvovio.mscreensynergy.directbroadcast;

/**
 * 节目的一次播出（频道与时段）。directType: 1 直播, 2 回看, 3 预约。
 */
public class DirectPlayItem {
	private String channelCode = "";
	private int channelIndex;
	private String channelName = "";
	private String channelLogoPath = "";
	private String programmeName = "";
	private String wikiTitle = "";
	private String startTime = "";
	private String endTime = "";
	private int directType;

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	public void setChannelIndex(int channelIndex) {
		this.channelIndex = channelIndex;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelLogoPath() {
		return channelLogoPath;
	}

	public void setChannelLogoPath(String channelLogoPath) {
		this.channelLogoPath = channelLogoPath;
	}

	public String getProgrammeName() {
		return programmeName;
	}

	public void setProgrammeName(String programmeName) {
		this.programmeName = programmeName;
	}

	public String getWikiTitle() {
		return wikiTitle;
	}

	public void setWikiTitle(String wikiTitle) {
		this.wikiTitle = wikiTitle;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getDirectType() {
		return directType;
	}

	public void setDirectType(int directType) {
		this.directType = directType;
	}
}
