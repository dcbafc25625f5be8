/*
 * Plain data holder for one app entry, with empty-string and zero defaults.
 */
package com.syvovio.mscreensynergy.myapplications;

public class AppListInfoFromIPP  {
	public String appName = "";
	public String packageName = "";
	public String versionName = "";
	public int versionCode = 0;
	public boolean bFrom3288 = false;

	public AppListInfoFromIPP() {

	}

}
