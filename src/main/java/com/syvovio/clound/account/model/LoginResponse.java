/*
 * Stores an openId and a token as plain strings. Both stay null until their setters run, and no
 * accessor checks or transforms them.
 */
package com.syvovio.clound.account.model;

/**
 * 登入成功的token号，用于快捷登入
 *
 */
public class LoginResponse {
    private String openId;
    private String token;

    public String getopenId() {
        return this.openId;
    }

    public String gettoken() {
        return this.token;
    }

    public void setopenId(String openId) {
        this.openId = openId;
    }

    public void settoken(String token) {
        this.token = token;
    }
}
