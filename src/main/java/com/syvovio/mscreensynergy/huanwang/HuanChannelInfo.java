/*
 * Holds one channel's display state: the current and next program with their times, wiki details,
 * program types, logo and cover bitmaps, and two timestamps. It is plain getters and setters,
 * except that the program-type list is created on first read.
 */
package com.syvovio.mscreensynergy.huanwang;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class HuanChannelInfo {

	private long timeTag = 0; // 用于标记频道被访问的时间
	private long updateEPGTime = 0; // 上次更新EPG的时间

	private String channelName = ""; // 频道名称
	/**
	 * Like the other text fields it starts as "", so its getter returns "" rather than null until
	 * a setter runs.
	 */
	private String channelCode = "";
	/**
	 * Starts at -1, so an index that was never set can be told apart from a real index 0.
	 */
	private int channelIndex = -1; // 频道序号
	private String programName = ""; // 节目名称
	private String channelLogoPath = ""; // 频道logo图标
	private String date = ""; // 节目日期
	private String startTime = ""; // 节目开始时间
	private String endTime = ""; // 节目结束时间
	private String nextProgramName = ""; // 下一节目名称
	private String nextProgramStartTime = ""; // 下一节目开始时间
	private String nextProgramDate = ""; // 下一节目开始日期

	private String wikiTitle = "";
	private String wikiCover = "";
	private String wikiId = "";
	/**
	 * Stays null until getProgrammeTypes creates it.
	 */
	private List<String> programmeTypes = null;

	/**
	 * Both bitmaps are public and read or written directly, without accessors; they stay null
	 * until assigned.
	 */
	public Bitmap channelLog = null;
	public Bitmap channelCover = null;

	/**
	 * The full-format times are separate from startTime, endTime and nextProgramStartTime; no
	 * setter fills one from the other, so each pair must be set on its own.
	 */
	private String startTimeFullFormat = "";
	private String endTimeFullFormat = "";
	private String nextStartTimeFullFormat = "";

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getWikiTitle() {
		return wikiTitle;
	}

	public void setWikiTitle(String wikiTitle) {
		this.wikiTitle = wikiTitle;
	}

	public long getUpdateEPGTime() {
		return updateEPGTime;
	}

	public void setUpdateEPGTime(long updateEPGTime) {
		this.updateEPGTime = updateEPGTime;
	}

	public long getTimeTag() {
		return timeTag;
	}

	public void setTimeTag(long timeTag) {
		this.timeTag = timeTag;
	}

	public String getWikiId() {
		return wikiId;
	}

	public void setWikiId(String wikiId) {
		this.wikiId = wikiId;
	}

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

	public String getChannelLogoPath() {
		return channelLogoPath;
	}

	public void setChannelLogoPath(String channelLogoPath) {
		this.channelLogoPath = channelLogoPath;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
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

	public String getWikiCover() {
		return wikiCover;
	}

	public void setWikiCover(String wikiCover) {
		this.wikiCover = wikiCover;
	}

	/**
	 * Creates and stores an empty list on the first call, so items a caller adds to the returned
	 * list appear on later reads. After setProgrammeTypes(null), the next call makes a fresh empty
	 * list.
	 */
	public List<String> getProgrammeTypes() {
		if (programmeTypes == null) {
			programmeTypes = new ArrayList<String>();
		}
		return programmeTypes;
	}

	public void setProgrammeTypes(List<String> programmeTypes) {
		this.programmeTypes = programmeTypes;
	}

	public String getNextProgramName() {
		return nextProgramName;
	}

	public void setNextProgramName(String nextProgramName) {
		this.nextProgramName = nextProgramName;
	}

	public String getNextProgramStartTime() {
		return nextProgramStartTime;
	}

	public void setNextProgramStartTime(String nextProgramStartTime) {
		this.nextProgramStartTime = nextProgramStartTime;
	}

	public String getNextProgramDate() {
		return nextProgramDate;
	}

	public void setNextProgramDate(String nextProgramDate) {
		this.nextProgramDate = nextProgramDate;
	}

	public String getStartTimeFullFormat() {
		return startTimeFullFormat;
	}

	public void setStartTimeFullFormat(String startTimeFullFormat) {
		this.startTimeFullFormat = startTimeFullFormat;
	}

	public String getEndTimeFullFormat() {
		return endTimeFullFormat;
	}

	public void setEndTimeFullFormat(String endTimeFullFormat) {
		this.endTimeFullFormat = endTimeFullFormat;
	}

	public String getNextStartTimeFullFormat() {
		return nextStartTimeFullFormat;
	}

	public void setNextStartTimeFullFormat(String nextStartTimeFullFormat) {
		this.nextStartTimeFullFormat = nextStartTimeFullFormat;
	}

}
