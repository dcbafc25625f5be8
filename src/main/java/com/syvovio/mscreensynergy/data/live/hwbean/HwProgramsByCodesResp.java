/*
 * Gson reply for a lookup by channel codes: besides the base error field, it maps a "programs"
 * list of per-channel entries.
 */
package com.syvovio.mscreensynergy.data.live.hwbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据频道号返回的节目列表。
 */
public class HwProgramsByCodesResp extends HwBaseResponse {

    @SerializedName("programs")
    @Expose
    private List<ProgramByCodes> programs = new ArrayList<ProgramByCodes>();

    public List<ProgramByCodes> getProgramsByCodes() {
        return programs;
    }
}
