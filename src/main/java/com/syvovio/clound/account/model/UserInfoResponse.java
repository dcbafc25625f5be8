package com.syvovio.clound.account.model;

public class UserInfoResponse {
    private String openId;
    private String userName;
    private String phone;
    private String email;
    private String nickName;
    private String iconURL;

    public String getopenId() {
        return openId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIconURL() {
        return iconURL;
    }
}
