/*
 * Sends sync requests for the current user to a cloud service and routes the replies to the app's
 * local stores and screens. Each public request method does nothing while no user role ID is set;
 * otherwise it starts a SyncInfoThread carrying the action code and its parameters. The thread
 * posts a JSON body of the form {"action": name, "param": {...}}, reads the whole reply as text
 * and then always calls refreshRecord on that same background thread, failed requests included.
 * refreshRecord checks the reply's "code", and then, depending on the action and record type,
 * passes the "data" part to managers or to the static handlers of other screens.
 */
package com.syvovio.mscreensynergy.sync;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.mscreensynergy.collect.MyRequestbroadcaastFragment;
import com.syvovio.mscreensynergy.collect.RequestCollectFileManager;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.LocalSharedPreferences;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProManager;
import com.syvovio.mscreensynergy.history.HistoryActivity;
import com.syvovio.mscreensynergy.history.HistoryManager;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.mainui.WatchTVFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncManager {
    /**
     * Created on the first getInstance call; the lock keeps two threads from both creating one.
     */
    private static SyncManager instance = null;
    private static Object lock = new Object();

    /**
     * Sent as "userName" in every request; while it is null or empty, every request method returns
     * without starting a thread.
     */
    public String userRoleID;
    /**
     * Only stored and returned here; none of the requests built below send it.
     */
    public String phoneNumber = "";

    public static SyncManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    Config.debugPrint("SyncManager", "----new SyncManager()---");
                    instance = new SyncManager();
                }
            }
        }
        return instance;
    }

    public void setUserRoleID(String roleID) {
        Log.v("", "setRoleID====>" + roleID);
        this.userRoleID = roleID;
    }

    public String getUserRoleID() {
        return userRoleID;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 调用方法：
     * 下载配置
     * 
     */
    public void downloadConfig(int myActionType) {
        Config.debugPrint("SyncManager", "---downloadConfig--");
        // The action code comes from the caller; the reply is only applied to the UI config when
        // ACTION_DOWNLOAD_CONFIG is passed.
        if (!TextUtils.isEmpty(userRoleID)) {
            Config.debugPrint("SyncManager", "---downloadConfig--userRoleID="+ userRoleID);
            new SyncInfoThread(myActionType).start();
        }
    }

    /**
     * 调用方法：
     * 下载预约
     * 下载收藏
     * 下载历史
     * 
     */
    public void downloadRecords(int myActionType, int myRecordType) {
        if (!TextUtils.isEmpty(userRoleID)) {
            // Passing ACTION_DOWNLOAD_RECORDS with a TYPE_ constant is what makes refreshRecord
            // refresh that record type's store.
            new SyncInfoThread(myActionType, myRecordType).start();
        }
    }

    /**
     * 调用方法：
     * 上传多条数据
     * @param myActionType 操作类型：整表上传
     * @param myRecordType 数据类型：预约、收藏、历史
     * @param jsonArray　  数据
     */
    public void uploadRecords(int myActionType, int myRecordType, String jsonArray) {
        if (!TextUtils.isEmpty(userRoleID)) {
            // With ACTION_UPLOAD_RECORDS the list goes out as a string value under "recordList",
            // not as a nested array.
            new SyncInfoThread(myActionType, myRecordType, jsonArray).start();
        }
    }

    /**
     * 调用方法：
     * 清空表
     * @param myActionType 操作类型：清空表
     * @param myRecordType 数据类型：预约、收藏、历史
     */
    public void clearRecords(int myActionType, int myRecordType) {
        if (!TextUtils.isEmpty(userRoleID)) {
            // Clearing sends only the record type; refreshRecord reports the outcome to the
            // history or collect screen.
            new SyncInfoThread(myActionType, myRecordType).start();
        }
    }

    /**
     * 调用方法：
     * 删除记录
     * @param myActionType 操作类型：删除表项
     * @param myRecordType 数据类型：预约、收藏、历史
     * @param jsonString   数据
     */
    public void deleteRecord(int myActionType, int myRecordType, String jsonString) {
        if (!TextUtils.isEmpty(userRoleID)) {
            // With ACTION_DELETE_RECORDS the data goes under "recordList"; with
            // ACTION_UPLOAD_RECORD it would go under "record".
            new SyncInfoThread(myActionType, myRecordType, jsonString).start();
        }
    }

    /**
     * 调用方法：
     * 本地接看
     * @param myActionType 操作类型：上传接看的频道
     */
    public void uploadClickChannel(int myActionType, String channelName, String channelCode, String
                                                                                 logoUrl) {
        Config.debugPrint("SyncManager", "---uploadClickChannel--");
        if (TextUtils.isEmpty(userRoleID)) {
            Config.debugPrint("SyncManager", "---uploadClickChannel--userName is Null return");
        } else {
            // This constructor fills only the channel fields, so recordType stays 0 and matches no
            // TYPE_ constant.
            new SyncInfoThread(myActionType, channelName, channelCode, logoUrl).start();
        }
    }

    /**
     * 常用频道
     * @param myActionType 操作类型：常用频道
     */
    public void downloadCommonChannel(int myActionType) {
        if (!TextUtils.isEmpty(userRoleID)) {
            Config.debugPrint("SyncManager", "---downloadCommonChannel--userRoleID=" + userRoleID);
            // The reply is handled in the ACTION_DOWNLOAD_COMMONE_CHANNEL branch, where "data"
            // must be a JSON array.
            new SyncInfoThread(myActionType).start();
        }
    }

    /**
     * Runs on the SyncInfoThread that made the request, so screens are reached through handler
     * messages, while the history and collect managers are called directly on this thread.
     */
    public void refreshRecord(int actionType, int type, String strResponse) {
        Log.v("", "strResponse====>" + strResponse);
        boolean isSyncSucc = false;
        String errStr = "";
        JSONObject strResponseObj = null;
        try {
            // An empty or non-JSON reply throws here, leaving isSyncSucc false, errStr empty and
            // strResponseObj null; each branch below reads strResponseObj only after checking
            // isSyncSucc.
            strResponseObj = new JSONObject(strResponse);
            // Success only when "code" is exactly "00000"; a missing "code" also throws and counts
            // as failure.
            isSyncSucc = strResponseObj.getString("code").equals(SyncData.CODE_SUCCESS);
            // optString gives an empty string when "msg" is absent.
            errStr = strResponseObj.optString("msg");

        } catch (JSONException e1) {
            e1.printStackTrace();
            Log.v("", "JSONException====>" + e1.toString());
        }
        Log.v("", "sync result====>" + isSyncSucc);
        switch (actionType) {
            case SyncData.ACTION_DOWNLOAD_RECORDS:
            // Both full download and full upload expect the server to answer with the resulting
            // list in data.recordList, so both refresh local data the same way.
            case SyncData.ACTION_UPLOAD_RECORDS:

                //刷新本地数据
                if (isSyncSucc) {
                    // Any successful reply to these actions marks the cloud as holding data,
                    // whatever the record type.
                    ReserveProManager.ifCloudHaveData = true;
                    try {
                        // "data" is taken as text and parsed again; recordList is passed on as raw
                        // text for the receiver to parse.
                        String recordsDataObj = strResponseObj.getString("data");
                        JSONObject pObj = new JSONObject(recordsDataObj);
                        String strRecord = pObj.getString("recordList");
                        switch (type) {
                            case SyncData.TYPE_RESERVE:
                                //预约
                                //发个message去更新预约节目信息
                                if (MainActivity.mainActivityHandler != null) {
                                    Message res_msg = new Message();
                                    res_msg.what = MainActivity.REFRASH_RESERVE;
                                    Bundle bun = new Bundle();
                                    bun.putString("cloud_reser", strRecord);
                                    bun.putString("userRoleID", userRoleID);
                                    res_msg.setData(bun);
                                    MainActivity.mainActivityHandler.sendMessage(res_msg);
                                }
                                break;
                            case SyncData.TYPE_HISTORY:
                                //历史
                                HistoryManager.getInstance().refreshHistoryFromCloud(strRecord);
                                break;
                            case SyncData.TYPE_COLLECT:
                                //收藏
                                RequestCollectFileManager.getInstance(null).refreshCollectFromCloud(strRecord);
                                break;
                            default:

                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (type == SyncData.TYPE_RESERVE) {
                    //预约-->上传本地预约数据到预约列表
                    if (ReserveProManager.localList.size() != 0) {
                        //数据库列表转集合
                        if (LANTvControl.hwOrderList == null) {
                            LANTvControl.hwOrderList = new ArrayList<>();
                        }
                        if (LANTvControl.hwOrderList.size() == 0) {
                            LANTvControl.hwOrderList.addAll(ReserveProManager.localList);
                        }
                    }
                    // Only this exact message clears the flag; other failures leave
                    // ifCloudHaveData as it was.
                    if (errStr != null && errStr.equals("error:user is not exist")) {
                        ReserveProManager.ifCloudHaveData = false;
                    }
                }

                break;
            case SyncData.ACTION_DOWNLOAD_CONFIG:

                //刷新UI配置数据
                if (isSyncSucc) {
                    try {
                        // The config text sits in data.cfgInfo; a missing cfgInfo is passed to the
                        // parser as an empty string.
                        String uiStr = strResponseObj.optString("data");
                        Config.debugPrint("SyncManager", "---downloadConfig--data=" + uiStr);
                        JSONObject uiDataObj = new JSONObject(uiStr);
                        String str = uiDataObj.optString("cfgInfo");
                        // Config is applied only once the watch-TV screen has created its parser.
                        if (WatchTVFragment.mParseConfigUI != null) {
                            WatchTVFragment.mParseConfigUI.parseNetConfigUIData(str);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case SyncData.ACTION_CLEAR_RECORDS:
            case SyncData.ACTION_DELETE_RECORDS:
                // Delete and clear results reach only the history and collect screens, as a
                // message whose arg1 is 1 for success and 0 for failure; other record types get no
                // notice.
                switch (type) {
                    case SyncData.TYPE_HISTORY:
                        //历史
                        Message msg = new Message();
                        msg.what = HistoryActivity.MSG_DELETE_HISTORY_FROM_CLOUD;
                        msg.arg1 = isSyncSucc == true ? 1 : 0;
                        if (HistoryActivity.mHandler != null)
                            HistoryActivity.mHandler.sendMessage(msg);
                        break;
                    case SyncData.TYPE_COLLECT:
                        //收藏
                        //删除操作更新UI
                        Message msg1 = new Message();
                        msg1.what = MyRequestbroadcaastFragment.MSG_DELETE_COLLECT_FROM_CLOUD;
                        msg1.arg1 = isSyncSucc == true ? 1 : 0;
                        MyRequestbroadcaastFragment.mHandler.sendMessage(msg1);
                        break;
                    default:

                        break;
                }
                break;
            case SyncData.ACTION_DOWNLOAD_COMMONE_CHANNEL:
                // has("data") guards the array read; if data is not an array, getJSONArray throws
                // and the reply is ignored.
                if (isSyncSucc && strResponseObj != null && strResponseObj.has("data")) {
                    Config.debugPrint("SyncManager", "---downloadCommonChannel--resoult=" + strResponseObj);
                    try {
                        JSONArray commonChannelArray = strResponseObj.getJSONArray("data");
                        // An empty array leaves the previously stored common channels untouched.
                        if (commonChannelArray != null && !commonChannelArray.toString().equals("") && !commonChannelArray.toString().equals("[]")) {
                            Config.debugPrint("SyncManager", "commonChannelArray=" + commonChannelArray);
                            JSONObject commonUsedChannelJson = new JSONObject();
                            // Stored as {"channelArray": [...]} in shared preferences, after which
                            // the watch-TV screen is told to reload its common channels.
                            commonUsedChannelJson.put("channelArray", commonChannelArray);
                            Config.debugPrint("DeviceDiscoverService", commonUsedChannelJson.toString());
                            LocalSharedPreferences.setCommoneUsedChannel(commonUsedChannelJson.toString());
                            LocalSharedPreferences.getCommoneUsedChannel();
                            if (WatchTVFragment.watchTvHandler != null) {
                                WatchTVFragment.watchTvHandler.sendEmptyMessage(WatchTVFragment.REFRESH_COMMON_CHANNEL);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:

                break;
        }
    }

    /**
     * An inner class, so it reads userRoleID from the manager when run starts, not when the thread
     * is built; fields a constructor does not set stay 0 or null.
     */
    public class SyncInfoThread extends Thread {
        public int actionType;
        public int recordType;
        public String recordParam;
        public String myChannelName = null;
        public String myChannelCode = null;
        public String myLogoPath = null;

        public SyncInfoThread(int myActionType) {
            actionType = myActionType;
        }

        public SyncInfoThread(int myActionType, int myRecordType) {
            actionType = myActionType;
            recordType = myRecordType;
        }

        public SyncInfoThread(int myActionType, int myRecordType, String myParam) {
            actionType = myActionType;
            recordType = myRecordType;
            recordParam = myParam;
        }

        public SyncInfoThread(int myActionType, String jsonString) {
            actionType = myActionType;
            recordParam = jsonString;
        }

        public SyncInfoThread(int myActionType, String channelName, String channelCode, String logoUrl) {
            actionType = myActionType;
            myChannelName = channelName;
            myChannelCode = channelCode;
            myLogoPath = logoUrl;
            Config.debugPrint("SyncManager", "---SyncInfoThread--myChannelName=" + myChannelName + " myChannelCode=" + myChannelCode + "myLogoPath=" + myLogoPath);
        }

        /**
         * Builds the request from the fields, posts it, reads the reply and hands it to
         * refreshRecord, even when any step fails.
         */
        public void run() {
            String strResponse = "";
            String url = SyncData.SYNC_URL;
            DefaultHttpClient httpClient = null;
            String action = SyncData.actionMap.get(actionType);
            JSONObject jsonObj = new JSONObject();
            JSONObject postObj = new JSONObject();
            try {
                // The user name goes into every request, including config and channel requests
                // that carry nothing else.
                jsonObj.put("userName", userRoleID);
                //各个操作的处理
                switch (actionType) {
                    case SyncData.ACTION_DOWNLOAD_RECORDS:
                        //下载记录
                        jsonObj.put("type", recordType);
                        break;
                    case SyncData.ACTION_DOWNLOAD_CONFIG:
                        //下载配置

                        break;
                    case SyncData.ACTION_UPLOAD_RECORD:
                        //上传单条数据
                        jsonObj.put("type", recordType);
                        jsonObj.put("record", recordParam);
                        break;
                    case SyncData.ACTION_UPLOAD_RECORDS:
                        jsonObj.put("type", recordType);
                        // recordParam is put as a string, so the server receives the list as JSON
                        // text inside a string.
                        jsonObj.put("recordList", recordParam);
                        //上传多条数据
                        break;
                    case SyncData.ACTION_UPLOAD_CONFIG:
                        //上传配置
                        jsonObj.put("cfgInfo", recordParam);
                        break;
                    case SyncData.ACTION_DELETE_RECORDS:
                        //删除表项
                        jsonObj.put("type", recordType);
                        jsonObj.put("recordList", recordParam);
                        break;
                    case SyncData.ACTION_CLEAR_RECORDS:
                        //清空表
                        jsonObj.put("type", recordType);
                        break;
                    case SyncData.ACTION_UPLOAD_CLICK_CHANNEL:
                        jsonObj.put("channelName", myChannelName);
                        jsonObj.put("channelCode", myChannelCode);
                        jsonObj.put("logoPath", myLogoPath);
                        break;
                    default:
                        break;
                }
                // For a history download the body is
                // {"action":"downloadRecords","param":{"userName":<role ID>,"type":2}}.
                postObj.put("action", action);
                postObj.put("param", jsonObj);

                httpClient = new DefaultHttpClient();
                // 30 s to connect and 60 s between reads; exceeding either throws, is caught below
                // and leaves the reply empty.
                httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
                httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 60000);

                Log.v("", "postObj====>" + postObj.toString());
                Log.v("", "url====>" + url);

                HttpPost httpPost = new HttpPost(url);
                StringEntity se = new StringEntity(postObj.toString(), "utf-8");
                se.setContentType("application/json");
                httpPost.setEntity(se);
                HttpResponse response = httpClient.execute(httpPost);
                if (response != null) {
                    int statusCode = response.getStatusLine().getStatusCode();
                    // Non-200 statuses are only logged; strResponse stays empty, so refreshRecord
                    // treats the request as failed.
                    if (statusCode == HttpStatus.SC_OK/*200*/) {
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            InputStream inputStream = null;
                            try {
                                inputStream = entity.getContent();
                            } catch (IllegalStateException e1) {
                                e1.printStackTrace();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                            StringBuffer outBuffer = new StringBuffer();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                            String line = "";
                            try {
                                // readLine drops line breaks, so lines are joined directly, which
                                // is harmless for JSON text.
                                while ((line = reader.readLine()) != null) {
                                    outBuffer.append(line);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            strResponse = new String(outBuffer);
                        }
                    } else {
                        Log.v("", "StatusCode====>" + response.getStatusLine().getStatusCode());
                    }
                }

            } catch (Exception e) {
                Log.v("", "Exception====>" + e.toString());
                e.printStackTrace();
            } finally {
                // Shutting down the connection manager releases the connection even after an
                // exception.
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
                // Called in finally so every request gets a result; failures arrive as an empty
                // string and, for deletes and clears, produce an arg1 of 0.
                refreshRecord(actionType, recordType, strResponse);
            }
        }
    }


}
