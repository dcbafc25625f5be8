/*
 * Holds one programme order as a serializable record: channel, programme, start date and time,
 * device id and an alert number. String fields start empty and numbers start at -1.
 */
package com.syvovio.mscreensynergy.directbroadcast.saveorder;

import java.io.Serializable;

public class SaveOrderItem implements Serializable{
	/**
	 * 为了序列化保存预约信息而创建的一个类
	 */
	private static final long serialVersionUID = 1L;
	private String channelName = "";
	private int channelIndex = -1;
	private int alertCode = -1;//提醒编号
	private String channelLogPath="";
	private String programmeName="";
	/**
	 * FileManager parses this as yyyy-MM-dd to decide whether the order has expired.
	 */
	private String startDate="";
	private String startProTime="";//节目开始时间
	private String deviceUUID = "";

	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	
	public int getAlertCode() {
		return alertCode;
	}
	public void setAlertCode(int alertCode) {
		this.alertCode = alertCode;
	}
	public int getChannelIndex() {
		return channelIndex;
	}
	public void setChannelIndex(int channelIndex) {
		this.channelIndex = channelIndex;
	}
	
	public String getChannelLogPath() {
		return channelLogPath;
	}
	public void setChannelLogPath(String channelLogPath) {
		this.channelLogPath = channelLogPath;
	}
	public String getProgrammeName() {
		return programmeName;
	}
	public void setProgrammeName(String programmeName) {
		this.programmeName = programmeName;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getStartProTime() {
		return startProTime;
	}
	public void setStartProTime(String startProTime) {
		this.startProTime = startProTime;
	}
	public String getDeviceUUID() {
		return deviceUUID;
	}
	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	
	/**
	 * Leaves out startDate and channelLogPath, and several fields run together without a
	 * separator.
	 */
	public String toString(){
		return "channelName="+channelName+", "
				+ "channelIndex="+channelIndex+", "
				+ "alertCode="+alertCode+""
				+ "programmeName="+programmeName+"" 
				+ "StartProTime="+startProTime+""
				+ " deviceUUID="+deviceUUID;
	}
}
