/*
 * The menu categories response: the base status fields plus the update time of the whole menu and
 * a list of HwMenuCategoryInfo entries.
 */
package com.syvovio.mscreensynergy.data.app.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class HwMenuCategoriesResponse extends HwAppBaseResponse {
    /**
     * This field is package-private, unlike the others, so code outside this package reaches it
     * only through its getter and setter.
     */
    @Expose
    String menu_uptime;
    @Expose
    public List<HwMenuCategoryInfo> menuinfo;

    public String getMenu_uptime() {
        return menu_uptime;
    }

    public List<HwMenuCategoryInfo> getMenuinfo() {
        return menuinfo;
    }

    public void setMenu_uptime(String menu_uptime) {
        this.menu_uptime = menu_uptime;
    }

    public void setMenuinfo(List<HwMenuCategoryInfo> menuinfo) {
        this.menuinfo = menuinfo;
    }

    @Override
    public String toString() {
        return "HwMenuCategoriesResponse{" +
                "super='" + super.toString() + '\'' +
                "menu_uptime='" + menu_uptime + '\'' +
                ", menuinfo=" + menuinfo +
                '}';
    }
}
