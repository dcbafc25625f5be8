/*
 * Holds Wi-Fi credentials for one network, its name, password, int authType and MAC string, as
 * exposed ItemData fields.
 */
package com.syvovio.mscreensynergy.itemdata;

import com.google.gson.annotations.Expose;

public class ItemWifiData extends ItemData {
	@Expose
	public String wifiName;
	@Expose
	public String password;
	@Expose
	public int authType;
	@Expose
	public String wifiMac;

	public ItemWifiData() {
	}
	
	/**
	 * A convenience constructor that fills the name, password and authType, leaving wifiMac null
	 * until setWifiMac runs.
	 */
	public ItemWifiData(String name,String pwd,int type) {
		wifiName=name;
		password=pwd;
		authType=type;
	}

	public String getWifiName() {
		return wifiName;
	}

	public void setWifiName(String name) {
		wifiName = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String pwd) {
		password = pwd;
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int type) {
		authType = type;
	}

	public String getWifiMac() {
		return wifiMac;
	}

	public void setWifiMac(String mac) {
		wifiMac = mac;
	}
}
