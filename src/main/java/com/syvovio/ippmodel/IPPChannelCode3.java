package com.syvovio.ippmodel;

public class IPPChannelCode3 {
	public String mName;
	public String mCode;
	public String mAlias;
	public int mChannelIndex;
	public int mChannelType;
	public String mLogoPath;
}
