package com.syvovio.clound.account.model;

public class BBSRegisterResponse {
    private String openId;
    private String token;

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }
}
