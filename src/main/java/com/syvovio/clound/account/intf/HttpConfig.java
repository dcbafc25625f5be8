/*
 * Groups HTTP client settings, result codes and status numbers. Interface fields are implicitly
 * public static final, so every reader sees fixed values.
 */
package com.syvovio.clound.account.intf;

public interface HttpConfig {    
    
    /**
     * HTTP客户端设置
     */
    String CONTENT_TYPE = "application/json";
    String CHARSET = "UTF-8";
    String API_KEY = "XXX";
    int TIMEOUT_SOCKET = 10000;
    int TIMEOUT_CONNECTION = 10000;
    /**
     * 静态变量定义
     */
    String hTTP_HOSt="http://203.0.113.10:80/api";
    String base_uri="/v2/user/";    /**
     * 返回结果
     */
    int HTTP_REQUEST_SUCCESS = 1000;
    int HTTP_REQUEST_FAIL = 1001;
    int HTTP_REQUEST_ERROR = 1005;    /**
     * 请求方式
     */
    boolean HTTP_POST = true;    

    
    /**
     * A String "200", unlike the int 200 in CH_HTTPSEARCH_SUCCESS, so it has to be compared with
     * equals against text.
     */
    String HTTP_SUCCESS_WEB = "200";
    
    int CH_HTTPSYNTAX_ERROR   =       400; //语法错误
    int CH_HTTPTOKEN_ERROR   =        401; //TOKEN校验错误
    int CH_HTTPREFUSE_ERROR     =     403; //没有访问权限
    int CH_HTTPRESOUCE_NOTEXTIST =    404; //找不到指定资源
    int CH_HTTPSEARCH_SUCCESS   =     200; //查询成功
    int CH_HTTPCREATE_SUCCESS  =      201; //新增、修改、删除成功
}
