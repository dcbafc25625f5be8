/*
 * The categories response: the base status fields plus appclass, a list of HwCategoryInfo, each
 * holding its own list of HwAppInfo. appclass stays null if the JSON omits it.
 */
package com.syvovio.mscreensynergy.data.app.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class HwCategoriesResponse extends HwAppBaseResponse {
    @Expose
    public List<HwCategoryInfo> appclass;

    public List<HwCategoryInfo> getAppclass() {
        return appclass;
    }

    public void setAppclass(List<HwCategoryInfo> appclass) {
        this.appclass = appclass;
    }

    @Override
    public String toString() {
        return "HwCategoriesResponse{" +
            "super=" + super.toString() +
            "appclass=" + appclass +
            '}';
    }
}
