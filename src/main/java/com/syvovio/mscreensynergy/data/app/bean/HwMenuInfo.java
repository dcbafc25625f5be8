/*
 * Describes one menu entry as a title, a data id, three URL strings and an int type that selects
 * among the TYPE_* constants. It also converts single entries and lists to and from JSON through
 * JsonUtil. HwMenuResponse.data holds a list of these entries.
 */
package com.syvovio.mscreensynergy.data.app.bean;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

import java.util.List;

public class HwMenuInfo {

    /**
     * 【菜单的type值】
     */
    public static final int TYPE_APP = 0; // app
    public static final int TYPE_CATEGORY = 1; // 分类
    public static final int TYPE_TIPIC = 2; // 专题
    public static final int TYPE_FOOD = 3; // 菜品
    public static final int TYPE_INFORMATION = 4; // 资讯
    public static final int TYPE_TICKETING = 5; // 订票
    public static final int TYPE_SEARCHING = 6; // 搜索

    @Expose
    public String b_url; // 跳转url
    @Expose
    public String dataid; // 数据id
    @Expose
    public String m_url; // 跳转url
    @Expose
    public String t_url;
    @Expose
    public String title; // 菜单名称
    /**
     * The type defaults to 0, so an entry whose JSON lacks type reads as TYPE_APP. Values outside
     * 0 to 6 are stored exactly as they come, with no check.
     */
    @Expose
    public int type; // 类型,见 TYPE_* 常量

    public String getB_url() {
        return b_url;
    }

    public String getDataid() {
        return dataid;
    }

    public String getM_url() {
        return m_url;
    }

    public String getT_url() {
        return t_url;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setB_url(String b_url) {
        this.b_url = b_url;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public void setM_url(String m_url) {
        this.m_url = m_url;
    }

    public void setT_url(String t_url) {
        this.t_url = t_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Prints all six fields.
     */
    @Override
    public String toString() {
        return "HwMenuInfo{" +
                "b_url='" + b_url + '\'' +
                ", dataid='" + dataid + '\'' +
                ", m_url='" + m_url + '\'' +
                ", t_url='" + t_url + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                '}';
    }

    /**
     * Parses one JSON object string into an entry. The cast throws ClassCastException if JsonUtil
     * returns any other type.
     */
    public static HwMenuInfo toJsonObject(String str) {
        return (HwMenuInfo) JsonUtil.parseJsonToObject(str, HwMenuInfo.class);
    }

    /**
     * Parses a JSON array string, such as the data array of a menu response, into a list.
     */
    public static List<HwMenuInfo> toJsonObjects(String str) {
        return JsonUtil.getJsonObjects(str, HwMenuInfo.class);
    }

    public static String toJsonString(HwMenuInfo obj) {
        return JsonUtil.toJson(obj, HwMenuInfo.class);
    }

    /**
     * Serializes a list, passing the element class just as the single-entry overload does.
     */
    public static String toJsonString(List<HwMenuInfo> objs) {
        return JsonUtil.toJson(objs, HwMenuInfo.class);
    }
}
