package com.syvovio.ippmodel;

import com.syvovio.chiq3.data.IppAppInfo;

public class AppInfo {
	private final IppAppInfo mInfo;

	public AppInfo(IppAppInfo info) {
		mInfo = info;
	}

	public String getAppName() {
		return mInfo.getAppName();
	}

	public String getPackageName() {
		return mInfo.getPackageName();
	}

	public int getVersionCode() {
		return mInfo.getVersionCode();
	}

	public String getVersionName() {
		return mInfo.getVersionName();
	}

	public boolean isbFrom3288() {
		return false;
	}

	public boolean isUserInstall() {
		return mInfo.isCanUnInstall();
	}
}
