/*
 * Data holder for one search match: channel name, index, logo and cover paths; the playing
 * programme with its date and times; the next programme with its name, date and times; the text
 * that matched and which field it matched; and downloaded bitmaps. String fields start as "", so
 * getters return non-null values unless a setter stores null. maxMatchesText starts null. The
 * bitmap fields are public, and SearchAsyncTask writes them directly.
 */
package com.syvovio.mscreensynergy.mainui.search;

import android.graphics.Bitmap;

/**
 * 存放和匹配到的结果
 *
 */
public class HWMatchesProgramsItem {
	private String channelName = "";
	/**
	 * -1 until set; the adapter compares it with Config.netChannelStartIndex to choose the play
	 * icon.
	 */
	private int channelIndex = -1;
	private String channelLogoPath = "";
	private String wikiCoverPath = "";
	private String wikiId = "";
	private String playingProgram = "";
	private String date = "";
	private String startTime = "";
	private String endTime = "";

	private String nextProName = "";
	/**
	 * Must be "HH:mm", e.g. "20:05", for the adapter's reminder test.
	 */
	private String nextProStartTime = ""; 
	private String nextProDate = "";
	private String nextProEndTime = "";
	
	/**
	 * Null until set; the adapter upper-cases it when the flag below is 1 or 2.
	 */
	public String maxMatchesText; //符合搜索的最大值 
	/**
	 * 1 means the channel name matched and 2 the playing programme; 0 or any other value
	 * highlights nothing.
	 */
	public int matchesChannelsOrPrograms =0;//匹配到的是频道名，还是节目名
	
	/**
	 * Null means the adapter shows its default cover and hides the logo.
	 */
	public Bitmap channelLog = null, channelCover = null;//频道logo和节目封面

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	public void setChannelIndex(int channelIndex) {
		this.channelIndex = channelIndex;
	}

	public String getWikiId() {
		return wikiId;
	}

	public void setWikiId(String wikiId) {
		this.wikiId = wikiId;
	}
	
	public String getChannelLogoPath() {
		return channelLogoPath;
	}

	public void setChannelLogoPath(String channelLogoPath) {
		this.channelLogoPath = channelLogoPath;
	}

	public String getWikiCoverPath() {
		return wikiCoverPath;
	}

	public void setWikiCoverPath(String wikiCoverPath) {
		this.wikiCoverPath = wikiCoverPath;
	}
	
	public String getPlayingProgram() {
		return playingProgram;
	}

	public void setPlayingProgram(String playingProgram) {
		this.playingProgram = playingProgram;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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

	public String getNextProName() {
		return nextProName;
	}

	public void setNextProName(String nextProName) {
		this.nextProName = nextProName;
	}

	public String getNextProStartTime() {
		return nextProStartTime;
	}

	public void setNextProStartTime(String nextProStartTime) {
		this.nextProStartTime = nextProStartTime;
	}

	public String getNextProDate() {
		return nextProDate;
	}

	public void setNextProDate(String nextProDate) {
		this.nextProDate = nextProDate;
	}

	public String getNextProEndTime() {
		return nextProEndTime;
	}

	public void setNextProEndTime(String nextProEndTime) {
		this.nextProEndTime = nextProEndTime;
	}

	public String getMaxMatchesText() {
		return maxMatchesText;
	}

	public void setMaxMatchesText(String maxMatchesText) {
		this.maxMatchesText = maxMatchesText;
	}

	public int getMatchesChannelsOrPrograms() {
		return matchesChannelsOrPrograms;
	}

	public void setMatchesChannelsOrPrograms(int matchesChannelsOrPrograms) {
		this.matchesChannelsOrPrograms = matchesChannelsOrPrograms;
	}

	public Bitmap getChannelLog() {
		return channelLog;
	}

	public void setChannelLog(Bitmap channelLog) {
		this.channelLog = channelLog;
	}

	public Bitmap getChannelCover() {
		return channelCover;
	}

	public void setChannelCover(Bitmap channelCover) {
		this.channelCover = channelCover;
	}

}
