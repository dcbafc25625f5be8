/*
 * Base class for the Gson-mapped replies here: it maps the JSON "error" object, and isError counts
 * any non-zero code as failure.
 */
package com.syvovio.mscreensynergy.data.live.hwbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 接口返回的返回包。
 */
public class HwBaseResponse {

    @SerializedName("error")
    @Expose
    private HwRespError error;

    public HwRespError getError() {
        return error;
    }

    public boolean isError() {
        return error.getCode().intValue() != 0;
    }
}
