package com.syvovio.mscreensynergy.directbroadcast.programreserve;

/**
 * 电视推送的数字电视节目提醒。
 */
public class DtvChannelChangeData {
	private long endTime;
	private String eventName = "";
	private String programName = "";
	private int programNum;
	private int serviceIndex;
	private int sourceID;
	private long startTime;
	private String wikiInfo = "";
	private int original;

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public void setProgramNum(int programNum) {
		this.programNum = programNum;
	}

	public int getServiceIndex() {
		return serviceIndex;
	}

	public void setServiceIndex(int serviceIndex) {
		this.serviceIndex = serviceIndex;
	}

	public void setSourceID(int sourceID) {
		this.sourceID = sourceID;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setWikiInfo(String wikiInfo) {
		this.wikiInfo = wikiInfo;
	}

	public void setOriginal(int original) {
		this.original = original;
	}
}
