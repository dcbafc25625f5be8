/*
 * Holds one app's name, version, package, flags and decoded icon for a list row, plus the slide
 * view it was last bound to. The icon is kept only as a decoded Bitmap; setAppIcon turns a Base64
 * string into one.
 */
package com.syvovio.mscreensynergy.myapplications;

import android.graphics.Bitmap;

import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProgramSlideView;

public class MyAppItemInfo {
	public String appName;
	public Bitmap appIcon;
	public String appVersionName;
	public int appVersionCode;
	public String appPackageName;
	public boolean is3288Module;
	public boolean isUserInstall;

	/**
	 * Set by MyAppSlideAdapter.getView to the row most recently bound to this item.
	 */
	public ReserveProgramSlideView slideView;


	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * Decodes a Base64 image string. A string that does not decode sets appIcon to null, replacing
	 * any icon set before.
	 */
	public void setAppIcon(String iconString){
		Bitmap bitmap=ApplicationInfoFileManager.convertStringToIcon(iconString);
		this.appIcon = bitmap;
	}
	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public void set3288ModuleFlag(boolean flag) {
		this.is3288Module = flag;
	}
	public void setUserInstallFlag(boolean flag){
		this.isUserInstall = flag;
	}
	public String getAppName() {
		return appName;
	}

	public Bitmap getAppIcon() {
			return this.appIcon;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public boolean is3288ModuleApp() {
		return is3288Module;
	}

	public boolean isUserInstallApp() {
		return isUserInstall;
	}
	/**
	 * Lists every field except the icon and slide view, for logging.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("appName:  ");
		builder.append(this.appName).append("  ");
		builder.append("appPackageName: ");
		builder.append(this.appPackageName).append("  ");
		builder.append("appVersionName: ");
		builder.append(this.appVersionName).append("  ");
		builder.append("appVersionCode: ");
		builder.append(this.appVersionCode).append("   ");
		builder.append("is3288Module: ");
		builder.append(this.is3288Module).append("   ");
		builder.append("isUserInstall: ");
		builder.append(this.isUserInstall);
		return builder.toString();
	}
}
