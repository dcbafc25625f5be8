/*
 * Describes one menu category: its id and title, the template it uses, and the update times of its
 * data and of that template, all kept as strings from the JSON. It is the element type of
 * HwMenuCategoriesResponse.menuinfo.
 */
package com.syvovio.mscreensynergy.data.app.bean;

import com.google.gson.annotations.Expose;

public class HwMenuCategoryInfo {
    @Expose
    public String data_uptime; // 菜单分类数据更新时间
    @Expose
    public String menuid; // 菜单分类id
    @Expose
    public String title; // 菜单分类标题
    @Expose
    public String tmp_uptime; // 模板数据更新时间
    @Expose
    public String tmpid; // 模板ID

    public String getData_uptime() {
        return data_uptime;
    }

    public String getMenuid() {
        return menuid;
    }

    public String getTitle() {
        return title;
    }

    public String getTmp_uptime() {
        return tmp_uptime;
    }

    public String getTmpid() {
        return tmpid;
    }

    public void setData_uptime(String data_uptime) {
        this.data_uptime = data_uptime;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTmp_uptime(String tmp_uptime) {
        this.tmp_uptime = tmp_uptime;
    }

    public void setTmpid(String tmpid) {
        this.tmpid = tmpid;
    }

    /**
     * Prints menuid and title only, omitting the template id and both update times.
     */
    @Override
    public String toString() {
        return "HwMenuCategoryInfo{" +
                "menuid='" + menuid + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
