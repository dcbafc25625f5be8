/*
 * The menu response: the base status fields plus data, the list of HwMenuInfo entries. data is
 * null when the JSON omits it, so callers must check it as well as isError.
 */
package com.syvovio.mscreensynergy.data.app.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class HwMenuResponse extends HwAppBaseResponse {
    @Expose
    public List<HwMenuInfo> data; // 服务列表

    public List<HwMenuInfo> getData() {
        return data;
    }

    public void setData(List<HwMenuInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "HwMenuResponse{" +
                "super=" + super.toString() +
                "data=" + data +
                '}';
    }
}
