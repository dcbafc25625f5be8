/*
 * Collects device and user attributes for statistic reports into one process-wide instance and
 * renders them as a query string. init must run before getStatisticRecord; otherwise unset fields
 * print as "null". Within init, initLoginTime runs before initUID because a new uid is built from
 * logintime. The device key and uid are persisted in a private SharedPreferences file, so later
 * runs reuse them; login time is only read here, and it defaults to "0".
 */
package com.tortemex.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tortemex.utils.NetUtils;
import com.tortemex.utils.StringUtils;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

/**
 * 统计上报所需的设备与用户基础信息
 */

public class SDKConfig {
	// 存储userKey等SharePreference的文件名
	public static final String SHAREPREFERENCE_FILE = "ifengplayer_shareprefers";
	// userKey的shareprefence键值
	private final String PREFER_KEY_DEVICEID = "device_id";
	// 登录时间的shareprefence键值
	public static final String PREFER_KEY_LOGINTIME = "sdk_logintime";
	// 用户识别号的shareprefence键值
	public static final String PREFER_KEY_UID = "sdk_uid";

	private final String dataType = "sdk_smarttv";
	private String mos; // 系统版本
	private String softversion = "1.0.1";// 软件版本号1.0.1
	private String publishid = "50002";// 发布号
	private String userkey;// 个人辨识信息
	private String ua;// 机型
	private String net;// 网络状态
	@Deprecated
	private String openudid;//过期了
	private String logintime;// 登录时间，默认为0
	private String uid;// 用户的识别号
	private String re;// 分辨率
	/**
	 * Filled by initRe, which uses them only to build re.
	 */
	private int screenWidth, screenHeight;
	private static SDKConfig config;
	private final String USER_AGENT = "IFENGPLAYER_SDK_PLATFORM_ANDROID";

	private SDKConfig() {
		mos = "android_" + Build.VERSION.RELEASE;
	}

	/**
	 * Double-checked creation under the class lock, so every caller gets the same object.
	 */
	public static SDKConfig getSDKConfigInstance() {
		if (config == null) {
			synchronized (SDKConfig.class) {
				if (config == null) {
					config = new SDKConfig();
				}
			}
		}
		return config;
	}

	public void init(Context ctx) {
		initUserkey(ctx);
		initUA();
		initRe(ctx);
		initNetType(ctx);
		initLoginTime(ctx);
		initUID(ctx);
	}

	/**
	 * Only ua is URL-encoded (in initUA); every other value is inserted into the query exactly as
	 * stored.
	 */
	public String getStatisticRecord() {
		return "datatype=" + dataType + "&mos=" + mos + "&softversion=" + softversion + "&publishid=" + publishid
				 + "&userkey=" + userkey + "&ua=" + ua + "&net=" + net + "&logintime=" + logintime
				 + "&uid=" + uid + "&re=" + re;
	}

	/**
	 * re is width*height in pixels, for example 1920*1080. This also sets net, which initNetType
	 * sets again right after during init.
	 */
	public void initRe(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		net = NetUtils.getNetType(ctx);

		re = screenWidth + "*" + screenHeight;
	}

	public void initNetType(Context ctx) {
		net = NetUtils.getNetType(ctx);
	}

	public void initLoginTime(Context ctx) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(SHAREPREFERENCE_FILE, Context.MODE_PRIVATE);
		logintime = sharedPreferences.getString(PREFER_KEY_LOGINTIME, "0");
	}

	/**
	 * A stored empty string counts as missing. A newly made uid is saved, so later calls read it
	 * back unchanged.
	 */
	public void initUID(Context ctx) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(SHAREPREFERENCE_FILE, Context.MODE_PRIVATE);
		uid = sharedPreferences.getString(PREFER_KEY_UID, "");
		if (uid.equals("")) {
			// String concatenation appends the numbers as text: with logintime "0" and a random
			// part of 4523 (range 0 to 8999), uid becomes "045231000".
			uid = logintime + (int) (Math.random() * 9000) + 1000 + "";
			// commit writes synchronously, so the value is on disk before init continues.
			ctx.getSharedPreferences(SHAREPREFERENCE_FILE, Context.MODE_PRIVATE).edit().putString(PREFER_KEY_UID, uid).commit();
		}
	}

	/**
	 * Fallback chain: stored device_id, else an id derived from telephony identifiers, else the
	 * Wi-Fi MAC address. A non-empty result is saved for reuse; if all three fail, userkey may
	 * stay empty or null.
	 */
	private String initUserkey(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(SHAREPREFERENCE_FILE, Context.MODE_PRIVATE);
		userkey = sp.getString(PREFER_KEY_DEVICEID, "");
		if (TextUtils.isEmpty(userkey)) {
			userkey = initUUID(ctx);
		}
		if (TextUtils.isEmpty(userkey)) {// 失败，换用mac地址
			WifiManager mWifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			if (mWifi != null) {
				WifiInfo wifiInfo = mWifi.getConnectionInfo();
				userkey = wifiInfo.getMacAddress();
			}
		}
		if (!TextUtils.isEmpty(userkey)) {
			sp.edit().putString(PREFER_KEY_DEVICEID, userkey).commit();
		}
		return userkey;

	}

	/**
	 * Appending "" turns a null identifier into the text "null", so hashCode never fails on it.
	 * The UUID's high half is the android id hash, and its low half combines the device id hash
	 * shifted up 32 bits with the SIM serial hash. Any exception leaves uuid null, and the return
	 * in finally delivers that null.
	 */
	private static String initUUID(Context ctx) {
		String uuid = null;
		String androidId = null;
		String deviceId = null;
		String simSerial = null;
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId() + "";
			simSerial = tm.getSimSerialNumber() + "";
			androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID) + "";
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | simSerial.hashCode());
			uuid = deviceUuid.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return uuid;
		}
	}

	/**
	 * 对设备号做md5，失败时返回null
	 * 
	 * @param deviceId
	 * @return
	 */
	private static String getUserkey(String deviceId) {
		String userkey = null;
		try {
			userkey = StringUtils.md5s(deviceId);
		} catch (NullPointerException e) {

		}
		return userkey;
	}

	/**
	 * If Build.MODEL cannot be encoded, including when it is null, the fixed agent constant is
	 * used instead, so ua is never null after this; either value is then lowercased.
	 */
	private String initUA() {
		try {
			ua = URLEncoder.encode(Build.MODEL, "utf-8");
		} catch (Exception e) {
			ua = USER_AGENT;
		}
		ua = ua.toLowerCase(Locale.getDefault());
		return ua;
	}
}
