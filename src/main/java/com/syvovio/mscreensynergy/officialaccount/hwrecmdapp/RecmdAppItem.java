/*
 * Holds one recommended app's metadata as filled in by the XML parser and read back by callers.
 * Strings default to empty except the icon and poster URLs, which start as null.
 */
package com.syvovio.mscreensynergy.officialaccount.hwrecmdapp;

public class RecmdAppItem {
	
	private String appIconUrl = null;
	private String appName = "";
    private String packageName = "";
    private String appVersion = "";
    private String apkFileURL = "";
    private int appVerCode = 0;
    private String appIntroduce = "";
    /**
     * True only when the feed's install-location flag is "3".
     */
    private boolean bIn3288 =false;
    private String appPosterUrl = null;
	/**
	 * Plain integer set by callers through setState; the parser never touches it.
	 */
	private int state = 0;
	
	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public void setAppIntroduce(String appIntroduce) {
		this.appIntroduce = appIntroduce;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setAppDownloadURL(String apkFileURL) {
		this.apkFileURL = apkFileURL;
	}
	
	public void setVersionCode(int appVerCode) {
		this.appVerCode = appVerCode;
	}
	
	public void setInstallTo3288(boolean bIn3288) {
		this.bIn3288 = bIn3288;
	}
	
	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}
	
	/**
	 * Keeps just the first entry of a semicolon-separated list: "a.jpg;b.jpg" stores "a.jpg", and
	 * ";b.jpg" stores an empty string.
	 */
	public void setPosterUrls(String posterUrls) {
		if (posterUrls == null)
			this.appPosterUrl = null;
		else if (posterUrls.contains(";")) {
			String[] pics = posterUrls.split(";", -1);
			this.appPosterUrl = pics[0];
		} else 
			this.appPosterUrl = posterUrls;
	}
	
	/**
	 * Unlike setPosterUrls, stores the value as given without splitting.
	 */
	public void setAppPosterUrl(String url) {
		this.appPosterUrl = url;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public String getAppIconUrl() {
		return this.appIconUrl;
	}
	
	public String getAppName() {
		return this.appName;
	}
	
	public String getAppPackName() {
		return this.packageName;
	}
	
	public String getAppVersion() {
		return this.appVersion;
	}
	
	public int getAppVersionCode() {
		return this.appVerCode;
	}
	
	public String getAppIntroduce() {
		return this.appIntroduce;
	}
	
	public String GetAppDownloadURL() {
		return this.apkFileURL;
	}
	
	public String getAppPosterUrl() {
		return this.appPosterUrl;
	}
	
	public int getState() {
		return state;
	}
	
	public boolean isAssignTo3288() {
		return this.bIn3288;
	}
	
	@Override
	public String toString() {
		// Lists every field, which is used for logging.
		String item = "appName:  " + this.appName + "  packageName:  " + this.packageName + "  appVersion: " + this.appVersion 
				+  "  appVerCode: " + this.appVerCode + "   appIconUrl: " + this.appIconUrl + "  apkFileURL: " + this.apkFileURL
				+ "  state: " + this.state + "  bIn3288: " + this.bIn3288 + "  appPosterUrl: " + this.appPosterUrl + "  appIntroduce: " + this.appIntroduce;
		return item;
	}
}
