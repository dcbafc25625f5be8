package com.syvovio.ippmodel;

public class IPPChannelCode {
	public String mName;
	public String mCode;
	public String mAlias;
	public int mChannelIndex;
}
