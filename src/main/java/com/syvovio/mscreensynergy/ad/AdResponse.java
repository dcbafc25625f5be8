/*
 * Carries an ad as name, link and status; getAdInfo copies them into a new AdInfo on each call,
 * with link becoming the ad URL and status the state.
 */
package com.syvovio.mscreensynergy.ad;

import com.google.gson.annotations.Expose;

public class AdResponse {
	@Expose
	public String name;
	@Expose
	public String link;
	@Expose
	public int status;

	public AdInfo getAdInfo() {
		AdInfo adInfo = new AdInfo();
		adInfo.setAdUrl(link);
		adInfo.setName(name);
		adInfo.setState(status);
		return adInfo;
	}

	@Override
	public String toString() {
		return "AdResponse{" + "name='" + name + '\'' + ", link='" + link + '\'' + ", status=" + status + '}';
	}
}
