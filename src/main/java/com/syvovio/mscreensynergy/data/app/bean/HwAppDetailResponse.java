/*
 * The detail response: the status fields from HwAppBaseResponse plus one HwAppDetailInfo in app,
 * which stays null when the JSON has no app key.
 */
package com.syvovio.mscreensynergy.data.app.bean;

import com.google.gson.annotations.Expose;

public class HwAppDetailResponse extends HwAppBaseResponse {
    @Expose
    public HwAppDetailInfo app;

    public HwAppDetailInfo getApp() {
        return app;
    }

    public void setApp(HwAppDetailInfo app) {
        this.app = app;
    }

    @Override
    public String toString() {
        return "HwAppDetailResponse{" +
                "super='" + super.toString() + '\'' +
                ", app=" + app +
                '}';
    }
}
