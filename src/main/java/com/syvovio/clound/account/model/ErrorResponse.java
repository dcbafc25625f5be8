package com.syvovio.clound.account.model;

/**
 * Error body of the account server: {"code":..,"info":..,"des":..}.
 */
public class ErrorResponse {
    private String code;
    private String info;
    private String des;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public String getDes() {
        return des;
    }
}
