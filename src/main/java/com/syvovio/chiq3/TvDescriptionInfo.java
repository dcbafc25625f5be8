/*
 * Describes a TV: its MAC addresses, display id and version, flags for virtual camera, far-field
 * voice, screenshot and mirroring, a mirror level and a VOD player name. It is not Parcelable; the
 * class converts only through JsonUtil, with toJsonObject and toJsonString as the pair.
 */
package com.syvovio.chiq3;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

public class TvDescriptionInfo {

    @Expose
    private String  wifi_mac;            // wifi mac
    @Expose
    private String  eth_mac;             // 以太网 mac
    @Expose
    private String  display_id;          // TV显示ID
    /**
     * Set through setIsSyvovioSel. No getter is declared.
     */
    @Expose
    private boolean isCHTV;              // 是否为长虹电视
    /**
     * versionCode and versionName are set separately; nothing keeps them in step.
     */
    @Expose
    private int     versionCode;         // 版本code
    @Expose
    private String  versionName;         // 版本名
    @Expose
    private boolean supportVirtualCamera; // 是否支持远查看(虚拟相机)
    @Expose
    private boolean supportFarVoice;       // 是否支持远场语音
    @Expose
    private boolean supportScreenshot;      // 是否支持截屏
    /**
     * A new instance starts at 2; the setter stores any int, with no range check here.
     */
    @Expose
    private int     mirrorLevel = 2;         // 屏幕共享等级
    /**
     * Starts true, while the other three support flags start false, so mirroring is assumed until
     * set otherwise.
     */
    @Expose
    private boolean supportMirror = true; // 是否支持屏幕共享(镜像)
    /**
     * Starts as an empty string rather than null, unlike the other String fields.
     */
    @Expose
    private String  vodPlayer = "";              // 点播播放器

    /**
     * Reads a JSON string into a new instance via JsonUtil; the reverse of toJsonString.
     */
    public static TvDescriptionInfo toJsonObject(String json) {
        return (TvDescriptionInfo) JsonUtil.parseJsonToObject(json, TvDescriptionInfo.class);
    }

    public static String toJsonString(TvDescriptionInfo tvDescriptionInfo) {
        return JsonUtil.toJson(tvDescriptionInfo, TvDescriptionInfo.class);
    }

    /**
     * Accessors use camel case over snake-case fields: getDisplayId reads display_id, getEthMac
     * eth_mac, getWifiMac wifi_mac.
     */
    public String getDisplayId() {
        return display_id;
    }

    public String getEthMac() {
        return eth_mac;
    }

    public int getMirrorLevel() {
        return mirrorLevel;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVodPlayer() {
        return vodPlayer;
    }

    public String getWifiMac() {
        return wifi_mac;
    }

    public boolean isSupportFarVoice() {
        return supportFarVoice;
    }

    public boolean isSupportMirror() {
        return supportMirror;
    }

    public boolean isSupportScreenshot() {
        return supportScreenshot;
    }

    public boolean isSupportVirtualCamera() {
        return supportVirtualCamera;
    }

    public void setDisplayId(String displayId) {
        this.display_id = displayId;
    }

    public void setEthMac(String eth_mac) {
        this.eth_mac = eth_mac;
    }

    public void setIsSyvovioSel(boolean isCHTV) {
        this.isCHTV = isCHTV;
    }

    public void setMirrorLevel(int mirrorLevel) {
        this.mirrorLevel = mirrorLevel;
    }

    public void setSupportFarVoice(boolean supportFarVoice) {
        this.supportFarVoice = supportFarVoice;
    }

    public void setSupportMirror(boolean supportMirror) {
        this.supportMirror = supportMirror;
    }

    public void setSupportScreenshot(boolean supportScreenshot) {
        this.supportScreenshot = supportScreenshot;
    }

    public void setSupportVirtualCamera(boolean supportVirtualCamera) {
        this.supportVirtualCamera = supportVirtualCamera;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVodPlayer(String vodPlayer) {
        this.vodPlayer = vodPlayer;
    }

    public void setWifiMac(String wifi_mac) {
        this.wifi_mac = wifi_mac;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, booleans and ints included, so a new instance
        // prints mirrorLevel='2' and supportMirror='true'.
        return "TvDescriptionInfo{" +
                "wifi_mac='" + wifi_mac + '\'' +
                ", eth_mac='" + eth_mac + '\'' +
                ", display_id='" + display_id + '\'' +
                ", supportVirtualCamera='" + supportVirtualCamera + '\'' +
                ", supportFarVoice='" + supportFarVoice + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", versionName='" + versionName + '\'' +
                ", mirrorLevel='" + mirrorLevel + '\'' +
                ", supportMirror='" + supportMirror + '\'' +
                ", vodPlayer='" + vodPlayer + '}';
    }
}
