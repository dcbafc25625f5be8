/*
 * Holds the constants shared by the sync client: the service endpoint, numeric action codes,
 * record type codes, the server's result codes, and a table from each action code to the action
 * name sent in a request. SyncManager looks up the action name in actionMap when building a
 * request and compares the reply's "code" field with CODE_SUCCESS.
 */
package com.syvovio.mscreensynergy.sync;

import java.util.HashMap;

public class SyncData {
    //action code
    public static final String SYNC_URL = "http://subscription.cloud.example:8080/playrecords/playrecord/service";
    /**
     * Action codes are chosen by the callers of SyncManager and decide both which fields go into
     * the request and which branch of refreshRecord handles the reply.
     */
    public static final int ACTION_DOWNLOAD_RECORDS = 1;//下载记录
    public static final int ACTION_DOWNLOAD_CONFIG = 2;//从云端获取用户相应的配置。
    public static final int ACTION_UPLOAD_RECORD = 11;//上传一条数据
    public static final int ACTION_UPLOAD_RECORDS = 12;//上传列表
    public static final int ACTION_UPLOAD_CONFIG = 13;//传送本地配置文件。
    public static final int ACTION_DELETE_RECORDS = 20;//删除表项
    public static final int ACTION_CLEAR_RECORDS = 24;//清空表，收藏，历史
    public static final int ACTION_UPLOAD_CLICK_CHANNEL = 25;//上传接看的频道
    public static final int ACTION_DOWNLOAD_COMMONE_CHANNEL = 26;//下载常用频道

    /**
     * Record type codes are sent as the request's "type" field and pick which local store or
     * screen receives the result.
     */
    public static final int TYPE_RESERVE = 1;
    public static final int TYPE_HISTORY = 2;
    public static final int TYPE_COLLECT = 3;
    public static final int TYPE_CONFIG = 4;

    //error code
    public static final String CODE_SUCCESS = "00000";
    /**
     * Only CODE_SUCCESS is ever compared against; every other code, listed here or not, counts as
     * a failure in refreshRecord.
     */
    public static final String CODE_ERR_DATABASE = "00001";//数据库操作错误
    public static final String CODE_ERROR_JSON_FORMAT = "00002";//JOSN格式错误
    public static final String CODE_ERROR_JSON_DECODE = "00003";//JOSN解析错误
    public static final String CODE_ERROR_JSON_NULL = "00004";//JOSN参数错误
    public static final String CODE_ERROR_ACTION = "00005";//请求的action的值不存在或错误
    public static final String CODE_ERROR_PARAM = "00006";//参数值错误
    public static final String CODE_ERROR_USER_NULL = "00007";//用户不存在或有误

    /**
     * SyncInfoThread.run turns the action code into the "action" string with this table, so an
     * action code missing here leaves the request without a usable action name.
     */
    public static final HashMap<Integer, String> actionMap = new HashMap<Integer, String>() {
        {
            put(ACTION_DOWNLOAD_RECORDS, "downloadRecords");
            put(ACTION_DOWNLOAD_CONFIG, "downloadConfig");
            put(ACTION_UPLOAD_RECORD, "uploadRecord");
            put(ACTION_UPLOAD_RECORDS, "uploadRecords");
            put(ACTION_UPLOAD_CONFIG, "uploadConfig");
            put(ACTION_DELETE_RECORDS, "deleteRecords");
            put(ACTION_CLEAR_RECORDS, "clearRecords");
            put(ACTION_UPLOAD_CLICK_CHANNEL, "uploadCommondChannel");
            put(ACTION_DOWNLOAD_COMMONE_CHANNEL, "downloadCommondChannel");


        }
    };

}
