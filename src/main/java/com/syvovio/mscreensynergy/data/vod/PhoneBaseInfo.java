/*
 * Keeps the app key and version name in a process-wide instance set by init, and offers static
 * helpers for the Android ID and for a user ID that falls back to it. init must run before
 * getInstance or getMac.
 */
package com.syvovio.mscreensynergy.data.vod;

import android.provider.Settings;
import android.util.Log;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.user.UserManager;

/**
 * 手机系统信息
 */
public class PhoneBaseInfo {
	
	private String appKey = null;
	
	private String versionName = null;
	
	
	private static PhoneBaseInfo instance;

	private PhoneBaseInfo(String appKey,String versionName){
		this.appKey = appKey;
		this.versionName = versionName;
        
	}


	/**
	 * Arguments arrive as versionName, appKey and are swapped into the constructor's order; each
	 * call replaces the previous instance.
	 */
	public static void init(String versionName,String appKey){
		instance = new PhoneBaseInfo(appKey,versionName);
	}
	
	/**
	 * Cached after the first successful read; a null or empty value triggers another
	 * Settings.Secure lookup.
	 */
	private static  String androidId ="";
	public static String getAndroidId(){
		if(androidId==null||androidId.equals(""))
			androidId = Settings.Secure.getString(CHiQApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId;
	}
	
	public static PhoneBaseInfo getInstance(){ 
		return instance;
	}
	
	public static String getMac(){
		return instance.getAppKey();
	}

	public String getAppKey(){
		if(appKey==null) return null;
		return appKey.toLowerCase();
	}


    public String getVersionName() {
        Log.i("PhoneBaceInfo","getCurrentVersionName currentVersionName=" + versionName);
        if (versionName == null || versionName.equals("")) {
            // The fallback is written back into the field, so later calls return it directly.
            versionName = "2.2.005";
        }
        return versionName;
    }
    /**
     * Overwritten on every getUserId call, so it only holds the last value returned.
     */
    private static String cachedUserId ;
    // Falls back to the Android ID when no user is logged in
    public static String getUserId() {
		String userId = UserManager.getInstance(null).getUserId();
		if(userId==null||userId.equals("")){
			cachedUserId = getAndroidId();
		}else {
			cachedUserId =  userId;
		}
		return cachedUserId;
	}
}
