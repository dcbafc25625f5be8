package com.syvovio.mscreensynergy.update;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version.
 */
public class CurrentVersion {

	public static int getVerCode(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
