/*
 * Thin wrappers that forward DTV location and database requests to LANTvControl.TvControler when a
 * TV is connected. Each logs the request, then swallows any exception: the boolean calls report
 * false, and the object calls return null when disconnected or failing, so callers must handle
 * null.
 */
package com.syvovio.mscreensynergy.core;

import android.util.Log;

import com.syvovio.ippmodel.CHLocationTv;

import java.util.List;

/**
 * 电视的 DTV
 */
public class LANTvControlSettingDTV {

	static String LOG_TAG = "LANTvControlSettingDTV";

	public static boolean setLocationDtv(String province, String city,
			String operator) {
		boolean res = false;
		Log.i(LOG_TAG, "LANTvControl setLocationDtv: " + province + ", "
				+ city + ", " + operator);
		try {
			if (LANTvControl.isConnectDevice()) {
				res = LANTvControl.TvControler.setLocationInfo(province,
						city, operator);
			}
		} catch (Exception e) {
		}
		return res;
	}

	public static boolean updateDBVersion() {
		boolean res = false;
		Log.i(LOG_TAG, "LANTvControl updateDBVersion.");
		try {
			if (LANTvControl.isConnectDevice()) {
				res = LANTvControl.TvControler.updateDBVersion();
			}
		} catch (Exception e) {
		}
		return res;
	}

	public static CHLocationTv getLocationInfo() {
		CHLocationTv tv = null;
		Log.i(LOG_TAG, "LANTvControl getLocationInfo.");
		try {
			if (LANTvControl.isConnectDevice()) {
				tv = LANTvControl.TvControler.getLocationInfo();
			}
		} catch (Exception e) {
		}
		return tv;
	}

	public static List<String> getSupplierList(String province,
			String city) {
		// A null list is returned both when disconnected and when the call throws, so it cannot be
		// told apart from a failed request.
		List<String> list = null;
		Log.i(LOG_TAG, "LANTvControl getSupplierList.");
		try {
			if (LANTvControl.isConnectDevice()) {
				list = LANTvControl.TvControler.fnGetSupplierList(province,
						city);
			}
		} catch (Exception e) {
		}
		return list;
	}

}
