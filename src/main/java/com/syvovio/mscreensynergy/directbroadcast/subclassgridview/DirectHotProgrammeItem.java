package com.syvovio.mscreensynergy.directbroadcast.subclassgridview;

/**
 * 正在直播的热门节目。
 */
public class DirectHotProgrammeItem {
	private String[] tags;
	private String wikiCovePath = "";
	private String wikiId = "";
	private String programmeDescribe = "";
	private String wikiTitle = "";
	private String hot = "";
	private String channelName = "";
	private String channelCode = "";
	private String programmeName = "";

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public String getWikiCovePath() {
		return wikiCovePath;
	}

	public void setWikiCovePath(String wikiCovePath) {
		this.wikiCovePath = wikiCovePath;
	}

	public String getWikiId() {
		return wikiId;
	}

	public void setWikiId(String wikiId) {
		this.wikiId = wikiId;
	}

	public String getProgrammeDescribe() {
		return programmeDescribe;
	}

	public void setProgrammeDescribe(String programmeDescribe) {
		this.programmeDescribe = programmeDescribe;
	}

	public String getWikiTitle() {
		return wikiTitle;
	}

	public void setWikiTitle(String wikiTitle) {
		this.wikiTitle = wikiTitle;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getProgrammeName() {
		return programmeName;
	}

	public void setProgrammeName(String programmeName) {
		this.programmeName = programmeName;
	}
}
