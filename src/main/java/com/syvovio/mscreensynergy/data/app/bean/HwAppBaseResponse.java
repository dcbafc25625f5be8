/*
 * Holds the status fields shared by the app-service JSON responses, which the other response
 * classes extend with their payload. isError judges success from state alone.
 */
package com.syvovio.mscreensynergy.data.app.bean;

import com.google.gson.annotations.Expose;

public class HwAppBaseResponse {

    public static final String CODE_SUCCESS = "0000";
    @Expose
    public String apiversion;
    @Expose
    public String callid;
    @Expose
    public String state;
    @Expose
    public String note;
    @Expose
    public String servertime;

    public String getApiversion() {
        return apiversion;
    }

    public String getCallid() {
        return callid;
    }

    public String getNote() {
        return note;
    }

    public String getServertime() {
        return servertime;
    }

    public String getState() {
        return state;
    }

    /**
     * Only a state of "0000", in any letter case, counts as success. A null or missing state, for
     * example, makes this return true.
     */
    public boolean isError() {
        return !CODE_SUCCESS.equalsIgnoreCase(state);
    }

    public void setApiversion(String apiversion) {
        this.apiversion = apiversion;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Prints state and note only, leaving apiversion, callid and servertime out.
     */
    @Override
    public String toString() {
        return "HwAppBaseResponse{" +
            "state='" + state + '\'' +
            ", note='" + note + '\'' +
            '}';
    }
}
