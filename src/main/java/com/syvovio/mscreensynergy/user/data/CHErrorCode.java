package com.syvovio.mscreensynergy.user.data;

/**
 *   错误码定义类，定义使用过程中到的错误码，用于与服务器的沟通
 */
public class CHErrorCode {

    /**
     * 未知错误
     */
    final public static String CHERROR_SER_CODE_UNKNOWN_ERROR = "9029";
    /**
     * Java并发控制错误
     */
    final public static String CHERROR_SER_CODE_JAVA_CONCURRENCY_ERROR = "9027";
    /**
     * 无网络错误码
     */
    final public static String CHERROR_SER_CODE_NO_NETWORK_CONNECT_ERROR = "9028";
    /**
     *  SDK初始化错误码
     */
    final public static String CHERROR_SER_CODE_INIT_SDK_ERROR = "9026";
    /**
     *  POST消息体打包错误码
     */
    final public static String CHERROR_SER_CODE_PACKGE_JSON_FAIL = "9025";
    /**
     *  解析JSON消息体错误码
     */
    final public static String CHERROR_SER_CODE_PARSER_JSON_FAIL = "9024";
    /**
     *  手机号码格式错误码
     */
    final public static String CHERROR_SER_CODE_PHONE_NUMBER_FORMAT_ERROR = "9023";
    /**
     *  认证码格式错误码
     */
    final public static String CHERROR_SER_CODE_AUTH_FORMAT_ERROR = "9022";
    /**
     *  密码格式错误码
     */
    final public static String CHERROR_SER_CODE_PASSWORD_FORMAT_ERROR = "9021";
    /**
     *  用户名格式错误码
     */
    final public static String CHERROR_SER_CODE_USERNAME_FORMAT_ERROR = "9020";
    /**
     *  本地Token不存在
     */
    final public static String CHERROR_SER_CODE_LOCAL_TOKEN_NOT_EXIST = "9019";
    /**
     * 传参错误
     */
    final public static String CHERROR_SER_CODE_INPUT_PARAM_ERROR = "9018";
    /**
     * 存储本地Token失败
     */
    final public static String CHERROR_SER_CODE_STORE_TOKEN_FAIL = "9017";
    /**
     * 删除本地Token失败
     */
    final public static String CHERROR_SER_CODE_DELETE_LOCAL_TOKEN_FAIL = "9016";
    /**
     * 用户注销失败
     */
    final public static String CHERROR_SER_CODE_LOGOUT_FAIL = "9015";
    /**
     * 下载本地头像失败
     */
    final public static String CHERROR_SER_CODE_DWONLOAD_AVATAR_FAIL = "9014";

    /**
     * 保存本地头像失败
     */
    final public static String CHERROR_SER_CODE_STORE_LOCAL_AVATAR_FAIL = "9013";

    /**
     * 请求超时
     */
    final public static String CHERROR_SER_CODE_REQUEST_TIMEOUT = "9012";

    /**
     * 网络错误
     */
    final public static String CHERROR_SER_CODE_HTTP_FAIL = "9011";
    /**
     * 连接失败
     */
    final public static String CHERROR_SER_CODE_CONNECT_FAIL = "9010";
    /*用户自动登陆*/
    /**
     * 用户已经登陆
     */
    final public static String CHERROR_USR_CODE_USER_LOGINED = "5010";
    /**
     *用户自动登陆失败
     */
    final public static String CHERROR_USR_CODE_USER_AUTO_LOGIN_FAIL = "5011";
    /**
     * 用户尚未登陆
     */
    final public static String CHERROR_USER_CODE_USER_NOT_LOGIN = "50012";
    /**
     * 服务端异常
     */
    final public static String CHERROR_USER_SERVICE_EXCEPTION = "50013";

    /**
     *无效的图片
     */
    final public static String CHERROR_USER_INVALID_PICTURE = "50014";
    /**
     * 服务器文件不存在
     */
    final public static String CHERROR_USER_FILE_NOT_EXIST = "50015";

    /*邮箱注册登录*/
    /**
     * 邮箱已注册
     */
    final public static String CHERROR_SER_CODE_MAIL_REGISTERD = "200021003";

    /**
     * 手机号已注册
     */
    final public static String CHERROR_SER_CODE_PHONE_REGISTERD = "200021002";

    /**
     * 用户已注册
     */
    final public static String CHERROR_SER_CODE_USER_REGISTERD = "200021001";

    /**
     * 用户不存在
     */
    final public static String CHERROR_SER_CODE_USER_NOT_EXIST = "200021004";

    /**
     * 密码错误
     */
    final public static String CHERROR_SER_CODE_PASSWORD_ERROR = "200021005";

    /**
     * 认证错误
     */
    final public static String CHERROR_SER_CODE_TOKEN_ERROR = "200021006";

    /**
     * 认证错误
     */
    final public static String CHERROR_SER_CODE_AUTH_ERROR = "200021007";

    /**
     * 登陆失败
     */
    final public static String CHERROR_SER_CODE_LOGIN_FAIL = "200021008";

    /**
     * 邮箱已绑定
     */
    final public static String CHERROR_SER_CODE_MAIL_BINDED = "200021009";

    /**
     * 手机绑定失败
     */
    final public static String CHERROR_SER_CODE_PHONE_BIND_FAIL = "200021012";

    /**
     * 邮箱绑定格式错误
     */
    final public static String CHERROR_SER_CODE_MAIL_BIND_FAIL_FORMAT_ERROR = "200021010";

    /**
     * 邮箱绑定失败 数据库错误
     */
    final public static String CHERROR_SER_CODE_MAIL_BIND_FAIL_DATABASE_ERROR = "200021011";




}
