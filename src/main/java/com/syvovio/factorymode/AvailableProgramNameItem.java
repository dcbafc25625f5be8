/*
 * Holds one channel name for a grid cell; the name starts as an empty string, not null.
 */
package com.syvovio.factorymode;

/**
 * “可用频道”中的节目名称适配器列表项
 */
public class AvailableProgramNameItem {

	public String channelName = "";
	
}
