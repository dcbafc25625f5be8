/*
 * Holds one ad entry (URL, state, name) and converts one entry or a list of them to and from JSON.
 * Every conversion hands the work to JsonUtil with AdInfo.class as the element type. Fields are
 * public and also reachable through plain getters and setters.
 */
package com.syvovio.mscreensynergy.ad;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

import java.util.List;

public class AdInfo {

	@Expose
	public String mAdUrl;
	@Expose
	public int mState;
	@Expose
	public String mName;

	public static AdInfo toJsonObject(String pData) {
		return (AdInfo) JsonUtil.parseJsonToObject(pData, AdInfo.class);
	}

	/**
	 * Parses a JSON array string into a list whose elements are each built as an AdInfo.
	 */
	public static List<AdInfo> toJsonObjects(String pData) {
		return JsonUtil.getJsonObjects(pData, AdInfo.class);
	}

	public static String toJsonString(AdInfo pData) {
		return JsonUtil.toJson(pData, AdInfo.class);
	}

	public static String toJsonString(List<AdInfo> pData) {
		return JsonUtil.toJson(pData, AdInfo.class);
	}


	public String getAdUrl() {
		return mAdUrl;
	}

	public String getName() {
		return mName;
	}

	public int getState() {
		return mState;
	}

	public void setAdUrl(String mAdUrl) {
		this.mAdUrl = mAdUrl;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public void setState(int mState) {
		this.mState = mState;
	}

	@Override
	public String toString() {
		return "AdInfo{" + "mAdUrl='" + mAdUrl + '\'' + ", mState=" + mState + '}';
	}
}
