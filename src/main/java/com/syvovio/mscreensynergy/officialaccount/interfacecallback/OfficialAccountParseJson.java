/*
 * Turns official-account server replies, held as org.json JSONObjects, into beans with fastjson.
 * The "data" array or object is written back to text and parsed into the target class. Status
 * checks read the "code" field: isExecuteOk accepts "00000", "00019" and "00031". isNotData and
 * isExecuteSuccess build on isExecuteOk. Only JSONException is caught in most methods, so a null
 * result passed to the methods that do not test for it throws NullPointerException.
 */
package com.syvovio.mscreensynergy.officialaccount.interfacecallback;

import com.alibaba.fastjson.JSON;
import com.syvovio.mscreensynergy.officialaccount.CategoryInfo;
import com.syvovio.mscreensynergy.officialaccount.MySubscribe.OAMySubscribeAccountInfo;
import com.syvovio.mscreensynergy.officialaccount.OAVoteInfo;
import com.syvovio.mscreensynergy.officialaccount.OfficialAccountCommentInfo;
import com.syvovio.mscreensynergy.officialaccount.OfficialAccountDetailInfo;
import com.syvovio.mscreensynergy.officialaccount.OfficialAccountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialAccountParseJson {
	
	private static final String LOG_TAG = "OAAll OACollectiton";
	
	/**
	 * json解析分类
	 * @param result
	 * @return
	 */
    public static List<CategoryInfo> getFindCategories(JSONObject result) {
        // Starts as an empty list, so a reply without a "data" array returns empty rather than
        // null; a null result is not checked.
        List<CategoryInfo> category = new ArrayList<CategoryInfo>();
        try {
            category = JSON.parseArray(result.getJSONArray("data")
                    .toString(), CategoryInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return category;
    }

    /**
     * json解析 公众号数据列表
     *
     * @param result
     * @return
     */
    public static List<OfficialAccountInfo> getOfficialAccounts(
            JSONObject result) {
        // A null result gives null; a reply whose "data" is missing or not an array keeps the
        // empty list from the next lines.
        List<OfficialAccountInfo> beanList = null;
        if (result != null) {
            beanList = new ArrayList<OfficialAccountInfo>();

            try {
                beanList = JSON.parseArray(
                        result.getJSONArray("data")
                                .toString(), OfficialAccountInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return beanList;
    }

    /**
     * json 解析公众号详情数据
     *
     * @param result
     * @return
     */
    public static OfficialAccountDetailInfo getOfficialAccountDetailInfo(
    		 JSONObject result) {
    	 OfficialAccountDetailInfo officialAccountDetailInfo = null;
         try {
             // Only code "00000" yields a bean; other codes give null, and a missing "code" or
             // "data" object throws JSONException, which also leaves null.
             if (result.getString("code").equals("00000")) {
            	 officialAccountDetailInfo = JSON.parseObject(result
                         .getJSONObject("data").toString(), OfficialAccountDetailInfo.class);
             }
         } catch (JSONException e) {
             e.printStackTrace();
         }
     	return officialAccountDetailInfo;
    }

    /**
     * json 解析公众号  评论数据
     *
     * @param result
     * @return
     */
    public static List<OfficialAccountCommentInfo> getOfficialAccountCommentInfos(
            JSONObject result) {
        // Same contract as getOfficialAccounts: null for a null result, an empty list when "data"
        // cannot be read as an array.
        List<OfficialAccountCommentInfo> beanList = null;
        if (result != null) {
            beanList = new ArrayList<OfficialAccountCommentInfo>();

            try {
                beanList = JSON.parseArray(
                        result.getJSONArray("data")
                                .toString(), OfficialAccountCommentInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return beanList;
    }

    /**
     * json 解析公众号 投票
     * @param result
     * @return
     */
    public static OAVoteInfo getOfficialAccountDetailVoteInfo(
   		 JSONObject result) {
    	OAVoteInfo officialAccountVoteInfo = null;
        try {
            // Same rule as getOfficialAccountDetailInfo: a bean only for code "00000", otherwise
            // null.
            if (result.getString("code").equals("00000")) {
            	officialAccountVoteInfo = JSON.parseObject(result
                        .getJSONObject("data").toString(), OAVoteInfo.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    	return officialAccountVoteInfo;
    }

    /**
     * 判断json 执行是否正确
     * @param result
     * @return
     */
    public static boolean isExecuteOk(JSONObject result) {
        // False for a null result and for a reply with no "code", since getString then throws and
        // the catch leaves the default.
        boolean isOk = false;
        try {
            if (result != null) {
                // "10001" is tested on its own, but it would also fall into the false branch
                // below; for example "00019" gives true and "10001" gives false.
                if (result.getString("code").equals("10001")) {
                    isOk = false;
                } else {
                    String code = result.getString("code");
                    if (code.equals("00000") || code.equals("00019") || code.equals("00031")) {
                        isOk = true;
                    } else {
                        isOk = false;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 执行成功但data缺失或为空时返回false，其余情况返回true
     * @param result
     * @return
     */
    public static boolean isNotData(JSONObject result) {
        // True unless the call succeeded with no data; for example {"code":"00000","data":[]}
        // gives false, while {"code":"10001"} and a null result give true.
        boolean isOk = true;
        if (isExecuteOk(result)) {
            if (!result.has("data")) {
                isOk = false;
            } else {
                try {
                    // A "data" value that is an object rather than an array throws here, and the
                    // catch leaves the result true.
                    JSONArray jsonArray = result.getJSONArray("data");
                    if (jsonArray.length() == 0) {
                        isOk = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return isOk;
    }

    /**
     * 判断json 执行是否成功，失败时返回提示语
     * @param result
     * @return
     */
    public static String isExecuteSuccess(JSONObject result) {
        // "SUCCESS" is also returned for a null result, and for a failed reply that has no "msg"
        // field, because the failed getString leaves msg unchanged.
        String msg = "SUCCESS";
        try {
            if (result != null) {
                if (!isExecuteOk(result)) {
                    msg = result.getString("msg");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * json 解析订阅号
     * @param result
     * @param beanClass
     * @return
     */
    public static Object getInfo(JSONObject result, Class<?> beanClass) {
        Object beanList = null;
        try {
            // On code "00000" the "data" object is reparsed by fastjson's parseObject(String), so
            // the result is a fastjson JSONObject rather than an instance of beanClass.
            if (result.getString("code").equals("00000")) {
                beanList = JSON.parseObject(
                        result.getJSONObject("data").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beanList;
    }

    /**
     * json 解析list数据
     * @param result
     * @return
     */
    public static List<OAMySubscribeAccountInfo> getInfoList(JSONObject result) {
        // A null result returns null; any exception for a non-null result, not only JSONException,
        // keeps the empty list.
        List<OAMySubscribeAccountInfo> beanList = new ArrayList<>();
        if (result != null) {
            try {
                beanList = JSON.parseArray(result.
                                getJSONArray("data").
                                toString(),
                        OAMySubscribeAccountInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            beanList = null;
        }

        return beanList;
    }

}
