/*
 * Summarizes one app in a list with only its title, id, icon and download count, the short form of
 * HwAppDetailInfo, and is the element type of HwCategoryInfo.app. The static helpers convert
 * single objects and lists to and from JSON through JsonUtil.
 */
package com.syvovio.mscreensynergy.data.app.bean;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

import java.util.List;

public class HwAppInfo {

    @Expose
    public String title;// 应用名称

    @Expose
    public String appid;// 应用ID

    @Expose
    public String icon;// 应用图标

    @Expose
    public int downloadcnt;// 下载次数

    public static String toJsonString(HwAppInfo obj) {
        return JsonUtil.toJson(obj, HwAppInfo.class);
    }

    /**
     * For lists, the element class HwAppInfo is the type argument, just as in the single-object
     * overload.
     */
    public static String toJsonString(List<HwAppInfo> objs) {
        return JsonUtil.toJson(objs, HwAppInfo.class);
    }

    public static HwAppInfo toJsonObject(String str) {
        return (HwAppInfo) JsonUtil.parseJsonToObject(str, HwAppInfo.class);
    }

    /**
     * Parses a JSON array string into a list of HwAppInfo through JsonUtil.
     */
    public static List<HwAppInfo> toJsonObjects(String str) {
        return JsonUtil.getJsonObjects(str, HwAppInfo.class);
    }

    public String getAppid() {
        return appid;
    }

    public int getDownloadcnt() {
        return downloadcnt;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setDownloadcnt(int downloadcnt) {
        this.downloadcnt = downloadcnt;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "HwAppInfo{" +
            "title='" + title + '\'' +
            ", appid='" + appid + '\'' +
            ", icon='" + icon + '\'' +
            ", downloadcnt=" + downloadcnt +
            '}';
    }
}
