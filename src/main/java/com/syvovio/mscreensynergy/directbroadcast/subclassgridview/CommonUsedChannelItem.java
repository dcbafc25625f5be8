/*
 * Plain holder for a channel's name, code and logo path; each field starts as an empty string
 * rather than null, so getters never return null until a setter stores one.
 */
package com.syvovio.mscreensynergy.directbroadcast.subclassgridview;

public class CommonUsedChannelItem {

	/**频道名称*/
	private String channelNameString = "";
	/**频道code码*/
	private String channelCode = "";
	/**频道图标路径*/
	private String logPathString = "";
	public String getChannelNameString() {
		return channelNameString;
	}
	public void setChannelNameString(String channelNameString) {
		this.channelNameString = channelNameString;
	}
	public String getChannelCode() {
		return channelCode;
	}
	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}
	public String getLogPathString() {
		return logPathString;
	}
	public void setLogPathString(String logPathString) {
		this.logPathString = logPathString;
	}
	
	
}
