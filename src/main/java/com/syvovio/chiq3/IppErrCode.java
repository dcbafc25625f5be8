/*
 * Result codes from -3 to 8 that IppErrInfo.code refers to. Success is 5, not 0 as in
 * IPP_ERROR_CODE, so a zero here means an unknown operation; test against IPP_ERR_SUCCESS rather
 * than zero.
 */
package com.syvovio.chiq3;

/**
 * <pre>
 * IPP协议定义的错误码，各值的代表如下：
 * -1  未知错误
 * <p>
 *  0  不支持的命令
 *  1  网络连接失败
 *  2  不支持该命令
 *  3  函数和参数非法
 *  4  电视未连接
 *  5  完成
 *  6  应用未安装
 *  7  应用版本过低
 *  8  已连接TV
 * </p>
 *
 */

public class IppErrCode {
    public static final int IPP_ERR_PERMISSION_DENIED  = -3;
    public static final int IPP_ERR_PERMISSION_UNKNOWN = -2;
    public static final int IPP_ERR_OPERATION          = -1;
    public static final int IPP_ERR_UNKNOWN_OPERATION  = 0;
    public static final int IPP_ERR_NETWORK_ERROR      = 1;
    public static final int IPP_ERR_INVALID_CMD        = 2;
    public static final int IPP_ERR_INVALID_ARGUMENT   = 3;
    public static final int IPP_ERR_NO_CONNECTED_TV    = 4;
    public static final int IPP_ERR_SUCCESS            = 5;
    public static final int IPP_ERR_APP_NOT_INSTALLED  = 6;
    public static final int IPP_ERR_APP_VERSION_LOWER  = 7;
    public static final int IPP_ACCEPT                 = 8;
}
