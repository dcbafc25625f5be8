/*
 * Holds soft access point settings: network name, password and an int authType, read and written
 * through getPwd/setPwd and getType/setType. Nothing is initialised here, so the strings start
 * null and authType starts at 0.
 */
package com.syvovio.mscreensynergy.itemdata;

import com.google.gson.annotations.Expose;

public class ItemSoftApData extends ItemData {
	@Expose
	public String wifiName;
	@Expose
	public String password;
	@Expose
	public int authType;

	public void setWifiName(String name) {
		wifiName = name;
	}

	public String getWifiName() {
		return wifiName;
	}

	public void setPwd(String pwd) {
		password = pwd;
	}

	public String getPwd() {
		return password;
	}

	public void setType(int type) {
		authType = type;
	}

	public int getType() {
		return authType;
	}
}
