package com.syvovio.mscreensynergy.data.live.hwbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 接口返回的错误信息，code为0表示成功。
 */
public class HwRespError {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("info")
    @Expose
    private String info;

    public Integer getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
