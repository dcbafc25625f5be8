/*
 * Represents one app category, with its id, title and picture, together with the apps listed in
 * it. It is the element type of HwCategoriesResponse.appclass. As in HwAppInfo, the static helpers
 * move single objects and lists to and from JSON through JsonUtil.
 */
package com.syvovio.mscreensynergy.data.app.bean;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * {@link HwCategoriesResponse#appclass}
 */
public class HwCategoryInfo {

    /**
     * This nested list is parsed along with the category. It is null, not empty, when the JSON has
     * no app key.
     */
    @Expose
    public List<HwAppInfo> app;// 应用信息
    @Expose
    public String classid;// 分类ID
    @Expose
    public String icon;// 分类图
    @Expose
    public String title;// 分类标题

    public static String toJsonString(HwCategoryInfo obj) {
        return JsonUtil.toJson(obj, HwCategoryInfo.class);
    }

    public static String toJsonString(List<HwCategoryInfo> objs) {
        return JsonUtil.toJson(objs, HwCategoryInfo.class);
    }

    public static HwCategoryInfo toJsonObject(String str) {
        return (HwCategoryInfo) JsonUtil.parseJsonToObject(str, HwCategoryInfo.class);
    }

    public static List<HwCategoryInfo> toJsonObjects(String str) {
        return JsonUtil.getJsonObjects(str, HwCategoryInfo.class);
    }

    public List<HwAppInfo> getApp() {
        return app;
    }

    public String getClassid() {
        return classid;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setApp(List<HwAppInfo> app) {
        this.app = app;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Includes the whole app list, so each HwAppInfo's own toString is called and the output grows
     * with the list.
     */
    @Override
    public String toString() {
        return "HwCategoryInfo{" +
            "classid='" + classid + '\'' +
            ", title='" + title + '\'' +
            ", icon='" + icon + '\'' +
            ", app=" + app +
            '}';
    }
}
