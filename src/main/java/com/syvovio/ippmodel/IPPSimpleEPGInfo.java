package com.syvovio.ippmodel;

public class IPPSimpleEPGInfo {
	public String mChanneName;
	public int mChannelIndex;
}
