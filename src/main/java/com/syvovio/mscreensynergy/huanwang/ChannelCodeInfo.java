/*
 * A mutable holder for one channel's name, code, alias, type, logo path and index.
 */
package com.syvovio.mscreensynergy.huanwang;

public class ChannelCodeInfo {
	private String channelName = "";
	private String channelCode = "";
	private String aliasName = "";
	/**
	 * channelType and channelIndex start at -1 and the strings start empty, so a value never set
	 * can be told apart from a real one.
	 */
	private int channelType = -1;
	/*频道图标路径*/
	private String logoPath = "";
	
	private int channelIndex = -1;
	
	public ChannelCodeInfo(){
		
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

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}
	
	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
}
