/*
 * Integer states for an app's download, decryption, install and removal: success steps are 1 to 4,
 * each failure is the matching negative, and 999 covers any other state.
 */
package com.syvovio.chiq3;

/**
 * 应用安装相关的返回
 *
 */
public class IppAppInstallCode {

    public static final int APP_STATE_DOWNLOADED       = 1;  //下载应用完成
    public static final int APP_STATE_DECRYPTION       = 2;  //解密应用完成
    public static final int APP_STATE_INSTALLED        = 3;  //安装完成
    public static final int APP_STATE_UNINSTALLED      = 4;  //删除完成
    public static final int APP_STATE_DOWN_FAIL        = -1;  //下载应用失败
    public static final int APP_STATE_DECRYPTION_FAIL  = -2;  //解密应用失败
    public static final int APP_STATE_INSTALLED_FAIL   = -3;  //安装失败
    public static final int APP_STATE_UNINSTALLED_FAIL = -4;  //删除失败
    public static final int APP_STATE_UNKNOWN          = 999; //其他状态
}
