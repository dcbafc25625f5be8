package com.syvovio.ippmodel;

public class CHLocationTv {
	public String province;
	public String city;
	public String supplier;
	public String dbVersion;
	public String version;
}
