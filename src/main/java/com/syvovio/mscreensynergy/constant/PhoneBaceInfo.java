/*
 * Holds facts about the phone in static fields shared across the process: screen size, IP, Android
 * ID, a user-linked ID, app and OS versions, Wi-Fi MAC and model. Setters store values as given.
 * Several getters fill an empty field on first read from Android's Build and Settings data or
 * through DeviceDiscoverService's context. getPhoneID instead asks UserInstantInfoFrac on every
 * call.
 */
package com.syvovio.mscreensynergy.constant;

import android.provider.Settings;

import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.user.net.UserInstantInfoFrac;

/**
 * @Description 手机基本信息
 */
public class PhoneBaceInfo {
    /**
     * Both sizes read 0 until a setter runs, so a caller dividing by or scaling with them must
     * handle zero.
     */
    private static int phoneScreenWidth = 0;
    private static int phoneScreenHeight = 0 ;

    public static int getPhoneScreenWidth() {
        return phoneScreenWidth;
    }

    public static void setPhoneScreenWidth(int phoneScreenWidth) {
        PhoneBaceInfo.phoneScreenWidth = phoneScreenWidth;
    }

    public static int getPhoneScreenHeight() {
        return phoneScreenHeight;
    }

    public static void setPhoneScreenHeight(int phoneScreenHeight) {
        PhoneBaceInfo.phoneScreenHeight = phoneScreenHeight;
    }



    private static String phoneIP = "";

    public static String getPhoneANDROID_ID() {
        // Loads only when the cached value is null or empty and a context is available. With no
        // context it returns the cached value unchanged and tries again on the next call.
        if ((phoneANDROID_ID == null || phoneANDROID_ID.equals(""))
                && DeviceDiscoverService.getContext() != null) {
            phoneANDROID_ID = Settings.Secure.getString(DeviceDiscoverService.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return phoneANDROID_ID;
    }

    public static void setPhoneANDROID_ID(String phoneANDROID_ID) {
        PhoneBaceInfo.phoneANDROID_ID = phoneANDROID_ID;
    }

    private static String phoneANDROID_ID = "";
    public static String getPhoneIP() {
        return phoneIP;
    }

    public static void setPhoneIP(String phoneIP) {
        PhoneBaceInfo.phoneIP = phoneIP;
    }

    private static String phoneID = "";


    public static String getPhoneID() {
        // Each call re-reads the user part id, and any non-empty one replaces phoneID, so a value
        // from setPhoneID survives only while that id is null or empty.
        String userRoleId =  UserInstantInfoFrac.getInstance().getUserPartId() ;
        if (userRoleId != null && !userRoleId.equals("")){
            phoneID = userRoleId ;
        }

        return phoneID;
    }

    public static void setPhoneID(String phoneID) {
        PhoneBaceInfo.phoneID = phoneID;
    }

    private static String phoneCHIQApkVersion = "";

    public static String getPhoneCHIQApkVersion() {
        return phoneCHIQApkVersion;
    }

    public static void setPhoneCHIQApkVersion(String phoneCHIQApkVersion) {
        PhoneBaceInfo.phoneCHIQApkVersion = phoneCHIQApkVersion;
    }

    private static String phoneWifiMac = "";

    public static String getPhoneWifiMac() {
        if (phoneWifiMac == null) return null;
        // Stored as given but returned lower-cased, e.g. "AA:BB:CC" comes back as "aa:bb:cc"; a
        // null stays null.
        return phoneWifiMac.toLowerCase();
    }

    public static void setPhoneWifiMac(String phoneWifiMac) {
        PhoneBaceInfo.phoneWifiMac = phoneWifiMac;
    }

    private static String currentVersionName = "";

    public static String getCurrentVersionName() {
        Config.debugPrint("PhoneBaceInfo","getCurrentVersionName currentVersionName="+currentVersionName);
        // A null or empty name is replaced by "2.2.005" and kept, so later reads return that until
        // setCurrentVersionName is called; every read is also logged.
        if (currentVersionName == null || currentVersionName.equals("")) {
            currentVersionName = "2.2.005";
        }
        return currentVersionName;
    }

    public static void setCurrentVersionName(String currentVersionName) {
        Config.debugPrint("PhoneBaceInfo","setCurrentVersionName currentVersionName="+currentVersionName);
        PhoneBaceInfo.currentVersionName = currentVersionName;
    }

    private static String phoneModel = "";

    public static String getPhoneModel() {
        if (phoneModel == null || phoneModel.equals("")) {
            String model = android.os.Build.MODEL;
            // Build.MODEL "unknown" becomes an empty string, and spaces become underscores, e.g.
            // "ab cd" becomes "ab_cd". An empty result leaves the field empty, so the transform
            // reruns on each call. setPhoneModel repeats these steps, so both must change
            // together.
            model = model.equals("unknown") ? "" : model;
            model = model.replaceAll(" ", "_");
            phoneModel = model;
        }
        return phoneModel;
    }

    public static void setPhoneModel() {
        String model = android.os.Build.MODEL;
        model = model.equals("unknown") ? "" : model;
        model = model.replaceAll(" ", "_");
        phoneModel = model;
    }

    private static String phoneOSVersion = "";

    public static String getPhoneOSVersion() {
        if (phoneOSVersion == null || phoneOSVersion.equals("")) {
            phoneOSVersion = android.os.Build.VERSION.RELEASE;
        }
        return phoneOSVersion;
    }

    public static void setPhoneOSVersion() {
        PhoneBaceInfo.phoneOSVersion = android.os.Build.VERSION.RELEASE;
    }
}
