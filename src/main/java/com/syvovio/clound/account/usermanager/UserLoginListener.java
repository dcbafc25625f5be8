/*
 * Callback contract: login reports the account name, and logout passes no arguments.
 */
package com.syvovio.clound.account.usermanager;

/**
 * 定义用户中心user登录监听接口
 */
public interface UserLoginListener {
    void userLoginListener(String account);

    void userLogoutListener();
}
