/*
 * Builds JSON request bodies for a subscription-account service and sends them as HTTP POSTs. Most
 * public methods put an "action" name and a nested "param" object, often carrying the static
 * userName, and pass it to getRequest. getRequest either answers the callback at once with an
 * offline result or runs an OfficialAccountHttpNetTask that reports back later. The static user
 * fields are refreshed from UserInstantInfoFrac by getUserData, which the constructor and isLogin
 * call, so a request carries the name read at the last refresh. getWeather posts to thirdURL with
 * a "method" key instead of "action", getIqiyiVideoDetailInfo sends a client-info object to
 * iQIYIURL, and user_viplist posts on the caller's thread and parses the reply itself.
 */
package com.syvovio.mscreensynergy.officialaccount.interfacecallback;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.syvovio.chuser.data.UserRoleData;
import com.syvovio.chuser.data.UserUnitInfoIpp;
import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.officialaccount.LoginTooltip;
import com.syvovio.mscreensynergy.officialaccount.OAConstant;
import com.syvovio.mscreensynergy.officialaccount.OfficialAccountInfo;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.widget.Checknet;
import com.syvovio.user.net.UserInstantInfoFrac;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求协议
 */
public class OfficialAccountHttpRequest {

    /**
     * Passed as the tag argument to LogUtils.Logger.log when getRequest logs each outgoing body.
     */
    public static final String LOG_TAG = "OAAll OAinterface OABottom js";
    /**
     * Endpoint for every action-based request in this class, including the synchronous one in
     * user_viplist.
     */
    public static final String URL = "http://subscription.example:8080/thePublic/mobile/service/";
    /**
     * Used only by getWeather.
     */
    public static final String thirdURL = "http://subscription.example:/thePublic/third/service/";
    /**
     * 爱奇艺地址
     */
    public static final String iQIYIURL = "http://203.0.113.10/cloud/services?appKey=APP_KEY_PLACEHOLDER&method=ch.tvmall.pas.resource.item&v=1&format=json"; // 爱奇艺接口调用地址

    /**
     * Shared by all instances and written only by getUserData. When it is null, org.json's put
     * with a null value removes the key, so requests then carry no "userName" entry at all.
     */
    public static String userName = null;

    /**
     * Set true on each refresh with user data present, and cleared only after the role branch of
     * getUserData has read the name; the non-role branch leaves it true.
     */
    public static boolean flag = false;

    /**
     * Both are replaced from the singleton on each refresh, and either may be null; getUserData
     * uses them only to choose how userName is set.
     */
    public static UserUnitInfoIpp data = null;
    public static UserRoleData userRoleData = null;

    /**
     * Holds the most recently built request; every getRequest or user_viplist call replaces it,
     * and the async task keeps the reference it was given at that moment.
     */
    HttpPost post = null;


    private Context mContext = null;
    private String sn = PhoneBaceInfo.getPhoneWifiMac();
    /**
     * These three values fill the client object built by bulidClientPram; agent_ver is read once,
     * when the instance is created.
     */
    private String agent_name = "chiq_phone_android";
    private String agent_ver = PhoneBaceInfo.getCurrentVersionName();
    private String device = "PHONE";

    /**
     * 登录提示框
     */
    private static LoginTooltip dialog = null;

    /**
     * Refreshing here means requests from a new instance use the user name current at
     * construction, not an older static value.
     */
    public OfficialAccountHttpRequest() {
        getUserData();
    }

    /**
     * 公众号http请求根据URL不同
     *
     * @param url
     * @param strJson
     */
    private void getRequest(String url, JSONObject strJson, OfficialAccountHttpOnStatus onStatus) {
        // Only assigned on the offline path; the online path's result comes from the task instead.
        JSONObject result = null;
        // A null body is only logged and the callback is never invoked, so a caller waiting on
        // onStatus would get nothing.
        if (strJson == null) {
            LogUtils.Logger.log(LOG_TAG, "OAinterface request", "is null", null);
        } else {
            LogUtils.Logger.log(LOG_TAG, "OAinterface request", "" + strJson.toString(), null);
            post = new HttpPost(url);

            try {
                // UTF-8 keeps non-ASCII text such as comments and titles intact. If the encoding
                // fails, the exception is only printed and the post is still sent without a body.
                StringEntity se = new StringEntity(strJson.toString(), "UTF-8");
                se.setContentType("application/json");
                post.setEntity(se);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // When checkNetError returns false for the service's context, nothing is sent. The
            // callback receives a local result with code "10001" and a network message,
            // synchronously on the calling thread.
            if (!Checknet.checkNetError(DeviceDiscoverService.getContext())) {
                result = new JSONObject();
                try {
                    result.put("code", "10001");
                    result.put("message", "亲，没有联网哟~请检查网络设置");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // onStatus is dereferenced here and in the task, so callers must pass a non-null
                // callback.
                onStatus.onResult(result);
            } else {
                //转成异步调用
                OfficialAccountHttpNetTask netTask = new OfficialAccountHttpNetTask(post, onStatus);
                // The call returns at once; onStatus is called later by the task with the server's
                // reply.
                netTask.execute();
            }
        }
    }


    /**
     * 得到用户信息
     * 取出用户名
     */
    public static void getUserData() {

        // If the singleton is null, none of the static fields change and the previous user name
        // stays in effect.
        UserInstantInfoFrac user = UserInstantInfoFrac.getInstance();
        if (user != null) {
            userRoleData = user.getUserRoleObj();  //获取用户角色信息
            data = user.getStoreUserObj();  //获得用户数据
            flag = true;
            // The role object is logged before the branch below decides which source governs the
            // name.
            Log.d("js", "xxxxx" + userRoleData + " " + flag);


            //获取EC数据
            if (userRoleData != null) {
                if (flag) {
                    // With role data present, the name comes from the part id, and flag is cleared
                    // so later reads in this call see it as consumed.
                    userName = user.getUserPartId();
                    Log.d("js", "用户名。。。。。。。。。。。。。。。：" + userName);
                    flag = false;
                }

            } else {

                //获取非EC数据
                if (data != null) {
                    // Without role data, the name is taken only when stored user data exists;
                    // otherwise it is cleared to null, which makes isLogin return false.
                    userName = user.getUserPartId();
                } else {
                    userName = null;
                }

            }
            Log.d("js", "修改 username" + userName);


        }
    }


    /**
     * 是否登录 判断用户登录状态，未登录时弹出登录框
     *
     * @return
     */
    public static boolean isLogin(Context mContext) {
        // The refresh runs first, so the check reflects the singleton's current state rather than
        // a stale name.
        getUserData();
        // Both null and "" count as logged out. For example, a part id of "" returns false and
        // shows the dialog when a context is given.
        if (userName != null && !userName.equals("")) {
            return true;
        } else {
            if (mContext != null) {
                creatLoginDialog(mContext);
            }
            return false;
        }
    }


    /**
     * 将图片转换成Base64编码的
     *
     * @param bitmap
     * @return
     */
    private String bitmapToBase64(Bitmap bitmap) {
        // Stays null for a null bitmap or when compression throws, so callers must handle a null
        // return.
        String result = null;
        ByteArrayOutputStream bs = null;
        try {
            if (bitmap != null) {
                bs = new ByteArrayOutputStream();
                // JPEG quality 80 trades size for fidelity. Base64.DEFAULT below also wraps output
                // lines, so the string contains newlines.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bs);
                bs.flush();
                bs.close();
                // Reading the bytes after close works because closing a ByteArrayOutputStream has
                // no effect on its buffer.
                result = Base64.encodeToString(bs.toByteArray(), Base64.DEFAULT);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the stream a second time in finally is harmless for this stream type.
            if (bs != null) {
                try {
                    bs.flush();
                    bs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 获取首页所有公共号分类
     */
    public void getCategory(OfficialAccountHttpOnStatus onStatus) {
        // The body is only {"action":"getCategory"}, with no param object and no user name.
        String action = "getCategory";

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);
        } catch (Exception e) {
            e.printStackTrace();
            // As in every builder below, a failure while building returns silently and the
            // callback never fires.
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 获取分类下公共号
     *
     * @param type       类型
     * @param categoryId 分类id
     */
    public void getPublic(String type, String categoryId, OfficialAccountHttpOnStatus onStatus) {
        String action = "getPublic";
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);

            JSONObject param = new JSONObject();
            param.put("type", type);
            param.put("categoryId", categoryId);
            // Lets the server return subscription state for this user; the key is omitted when
            // userName is null.
            param.put("userName", userName);

            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 获取动态资源列表
     *
     * @param type        列表类型
     * @param publicId    公共号id
     * @param publishTime 发布时间
     */
    public void getNews(String publicId, String type, String publishTime,
                        OfficialAccountHttpOnStatus onStatus) {
        String action = "getNews";
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);

            // Unlike most calls, this body carries no userName, so results do not depend on who is
            // logged in.
            JSONObject param = new JSONObject();
            param.put("type", type);
            param.put("publicId", publicId);
            param.put("publishTime", publishTime);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 动态资源详情
     *
     * @param resId
     */
    public void getContent(String publicId, String resId, OfficialAccountHttpOnStatus onStatus) {
        String action = "getContent";
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);
            JSONObject param = new JSONObject();
            param.put("publicId", publicId);
            param.put("resId", resId);
            // The user name is sent with the content request, unlike getNews.
            param.put("userName", userName);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 首页二级板块
     */
    public void plateMenu(OfficialAccountHttpOnStatus onStatus) {
        String action = "plateMenu";

        JSONObject json = null;
        try {
            json = new JSONObject();
            // Like getCategory, this sends only the action name.
            json.put("action", action);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 点击二级板块下列表动态资源
     *
     * @param requirePage
     * @param plate_id
     */
    public void tickPlate(int requirePage, int plate_id, OfficialAccountHttpOnStatus onStatus) {
        String action = "tickPlate";
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);
            JSONObject param = new JSONObject();
            param.put("userName", userName);
            // The int arguments go out as JSON numbers, whereas myallFind and getRank send
            // requirePage as whatever string they receive.
            param.put("plateId", plate_id);
            param.put("requirePage", requirePage);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 首页已关注列表
     *
     * @param type 类型
     */
    public void mySub(String type, OfficialAccountHttpOnStatus onStatus) {
        String action = "mySub";

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);
            JSONObject param = new JSONObject();
            // The user name selects whose subscriptions are listed; a null name drops the key.
            param.put("type", type);
            param.put("userName", userName);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 公共号订阅
     */
    public void subscribe(String publicId, OfficialAccountHttpOnStatus onStatus) {
        String action = "subscribe";
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);
            JSONObject param = new JSONObject();
            // subscribe and cancelSub build identical bodies apart from the action name.
            param.put("userName", userName);
            param.put("publicId", publicId);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 公共号取消关注
     */
    public void cancelSub(String publicId, OfficialAccountHttpOnStatus onStatus) {
        String action = "cancelSub";

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);
            JSONObject param = new JSONObject();
            param.put("userName", userName);
            param.put("publicId", publicId);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 动态资源投票/问卷
     */
    public void vote(String publicId, String resId, String choose,
                     OfficialAccountHttpOnStatus onStatus) {
        String action = "vote";
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);

            JSONObject param = new JSONObject();
            // No userName is included, so the vote is identified only by account, resource and
            // choice.
            param.put("publicId", publicId);
            param.put("resId", resId);
            param.put("choose", choose);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 文章点赞,评论点赞
     *
     * @param type         点赞类型
     * @param resId
     * @param praiseTime
     * @param commentId    若类型是评论点赞，需评论Id
     * @param OnHttpStatus
     */
    public void userPraise(String type, String publicId, String resId,
                           String praiseTime, String commentId, OfficialAccountHttpOnStatus OnHttpStatus) {
        String action = "userPraise";

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);
            JSONObject param = new JSONObject();
            param.put("type", type);
            param.put("userName", userName);
            param.put("resId", resId);
            param.put("publicId", publicId);
            // A null type throws here, is caught below, and nothing is sent. commentId is added
            // only for a comment-type praise, so an article praise never carries it.
            if (type
                    .equalsIgnoreCase(OAConstant.Praise.PRAISETYPE_COMMENT)) {
                param.put("commentId", commentId);
            }
            param.put("praiseTime", praiseTime);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, OnHttpStatus);
    }

    /**
     * 取消点赞（文章和评论共有）
     *
     * @param type      类型
     * @param resId
     * @param commentId(可选)
     */
    public void cancelPraise(String type, String resId, String commentId,
                             OfficialAccountHttpOnStatus onStatus) {
        String action = "cancelPraise";

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);
            JSONObject param = new JSONObject();
            param.put("userName", userName);
            param.put("type", type);
            param.put("resId", resId);
            // commentId is always put, but a null value removes the key, so an article cancel can
            // pass null and send no commentId.
            param.put("commentId", commentId);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 评论
     *
     * @param type
     * @param userPictureUrl 头像
     * @param publicId
     * @param resId
     * @param comments
     * @param onStatus
     */
    public void comment(String type, String userPictureUrl, String publicId,
                        String resId, String comments, OfficialAccountHttpOnStatus onStatus) {
        String action = "comment";

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);

            JSONObject param = new JSONObject();
            param.put("type", type);
            param.put("userName", userName);
            // The picture URL goes out unchanged next to the comment text; no encoding beyond JSON
            // escaping is applied.
            param.put("userPictureUrl", userPictureUrl);
            param.put("publicId", publicId);
            param.put("resId", resId);
            param.put("comments", comments);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 获取评论列表
     *
     * @param resId
     * @param requirePage
     * @param onStatus
     */
    public void getComments(String resId, int requirePage,
                            OfficialAccountHttpOnStatus onStatus) {
        String action = "getComments";

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);
            JSONObject param = new JSONObject();
            param.put("resId", resId);
            param.put("userName", userName);
            // Sent as a JSON number, so pages are requested by integer index.
            param.put("requirePage", requirePage);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 查看赞
     *
     * @param publicId
     * @param resID
     * @param requirePage
     * @param onHttpStatus
     */
    public void getPraise(String publicId, String resID, int requirePage,
                          OfficialAccountHttpOnStatus onHttpStatus) {
        String action = "getPraise";

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);

            JSONObject param = new JSONObject();
            param.put("publicId", publicId);
            // The argument named resID is sent under the key "resId", matching the other resource
            // calls.
            param.put("resId", resID);
            param.put("requirePage", requirePage);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onHttpStatus);
    }

    /**
     * 收藏(用户名、公共号id、资源id、收藏文章url、标题、公共号名称、类型)
     */
    public void collect(String publicId, String resId, String publicUrl,
                        String title, String OAName, String type,
                        OfficialAccountHttpOnStatus onStatus) {
        String action = "collect";

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);

            JSONObject param = new JSONObject();
            param.put("userName", userName);
            param.put("publicId", publicId);
            param.put("resId", resId);
            // The server keys differ from the argument names: publicUrl goes out as "resUrl" and
            // OAName as "publicName".
            param.put("resUrl", publicUrl);
            param.put("title", title);
            param.put("publicName", OAName);
            param.put("type", type);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 取消收藏
     *
     * @param resIdList 取消收藏Id数组list
     */
    public void cancelCollect(List<String> resIdList,
                              OfficialAccountHttpOnStatus onStatus) {

        JSONObject json = null;
        try {
            String action = "cancelCollect";
            json = new JSONObject();
            json.put("action", action);

            JSONObject param = new JSONObject();
            param.put("userName", userName);
            JSONArray resIdArray = new JSONArray();

            // Each id is wrapped in its own object, so ["a","b"] becomes
            // [{"resId":"a"},{"resId":"b"}]. An empty list still sends an empty array; a null list
            // throws, is caught, and nothing is sent.
            for (String resId : resIdList) {
                JSONObject resIdJson = new JSONObject();
                resIdJson.put("resId", resId);
                resIdArray.put(resIdJson);
            }
            param.put("resIdList", resIdArray);

            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 收藏列表
     */
    public void getCollect(OfficialAccountHttpOnStatus onStatus) {
        String action = "getCollect";

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);
            JSONObject param = new JSONObject();
            // The collection list is chosen solely by the user name; with no name the key is
            // absent.
            param.put("userName", userName);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 分享资源
     *
     * @param publicId 公共号id
     * @param resId    资源id
     * @param address  地址
     */
    public void shareMyRes(String publicId, String resId, String address,
                           OfficialAccountHttpOnStatus onStatus) {
        String action = "shareMyRes";

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);

            JSONObject param = new JSONObject();
            param.put("userName", userName);
            param.put("publicId", publicId);
            param.put("resId", resId);
            // The address string is passed through as given for the share record.
            param.put("address", address);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 获取天气信息
     *
     * @param city 城市
     * @param area 地区
     * @param type 类型
     */
    public void getWeather(String city, String area, String type,
                           OfficialAccountHttpOnStatus onStatus) {
        String method = "getWeather";

        JSONObject json = null;
        try {
            json = new JSONObject();
            // This call uses the key "method" rather than "action" and goes to thirdURL, the only
            // request sent there.
            json.put("method", method);
            JSONObject param = new JSONObject();
            param.put("area", area);
            param.put("type", type);
            param.put("city", city);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(thirdURL, json, onStatus);
    }

    /**
     * 获取主界面天气信息
     *
     * @param city 城市
     * @param area 地区
     */
    public void getHomeWeather(String city, String area,
                               OfficialAccountHttpOnStatus onStatus) {
        // Despite the weather purpose, this posts to URL with a normal "action", unlike
        // getWeather.
        String action = "homeWeather";

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);
            JSONObject param = new JSONObject();
            param.put("area", area);
            param.put("city", city);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 全部发现显示
     */
    public void myallFind(String requirePage, OfficialAccountHttpOnStatus onStatus) {
        String action = "myallFind";

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);
            JSONObject param = new JSONObject();
            param.put("userName", userName);
            // requirePage is a String here, so it is sent as a JSON string, not a number.
            param.put("requirePage", requirePage);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 热门公共号排行
     *
     * @param requirePage
     */
    public void getRank(String requirePage, OfficialAccountHttpOnStatus onStatus) {
        String action = "getRank";

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);
            JSONObject param = new JSONObject();
            // Same string page handling as myallFind; the user name travels with it.
            param.put("requirePage", requirePage);
            param.put("userName", userName);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 获取推荐公共号
     */
    public void getRecommend(String plateId, OfficialAccountHttpOnStatus onStatus) {
        String action = "getRecommend";

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);
            JSONObject param = new JSONObject();
            param.put("userName", userName);
            // plateId is a string here, while tickPlate sends its plate id as a number.
            param.put("plateId", plateId);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onStatus);
    }

    /**
     * 首页默认订阅
     *
     * @param onHttpStatus
     */
    public void subDefault(OfficialAccountHttpOnStatus onHttpStatus) {
        String action = "subDefault";

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("action", action);
            JSONObject param = new JSONObject();
            // The default-subscription request identifies the user by name only.
            param.put("userName", userName);
            json.put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(URL, json, onHttpStatus);
    }


    /**
     * 根据id获取爱奇艺视频详情
     */
    public void getIqiyiVideoDetailInfo(String vid, String sequenceId,
                                        OfficialAccountHttpOnStatus onHttpStatus) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // This body has no action or param wrapper: the client object, id and sequence_id sit
            // at the top level. It still passes through getRequest's network check.
            JSONObject client = bulidClientPram();
            json.put("client", client);
            json.put("id", vid);
            json.put("sequence_id", sequenceId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        getRequest(iQIYIURL, json, onHttpStatus);

    }

    /**
     * Fills agent fields from the instance and maps the TV platform to a termType string. For
     * example, a platform equal to TvBaceInfo.mstart628 yields "628", and a null or unmatched
     * platform yields "".
     */
    private JSONObject bulidClientPram() throws Exception {
        JSONObject client = new JSONObject();
        client.put("agent_name", agent_name);
        client.put("agent_ver", agent_ver);
        client.put("device", device);
        // 按电视平台填写终端类型，未知平台为空
        if (TvBaceInfo.getTvPlatform() != null) {
            if (TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5327)) {
                client.put("termType", "5327");
            } else if (TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mstart628)) {
                client.put("termType", "628");
            } else if (TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5508)) {
                client.put("termType", "5508");
            } else {
                client.put("termType", "");
            }
        } else {
            client.put("termType", "");
        }
        return client;
    }

    /**
     * 获取分类列表
     *
     * @return
     */
    public ArrayList<OfficialAccountInfo> user_viplist() {
        // Uses the same action as myallFind but fixes the page at 1 and sends no user name.
        ArrayList<OfficialAccountInfo> viplist = null;

        String action = "myallFind";

        try {
            JSONObject json = new JSONObject();
            json.put("action", action);
            JSONObject param = new JSONObject();
            param.put("requirePage", 1);
            json.put("param", param);

            // The request is built by hand here because this method does not go through
            // getRequest: there is no network check and no callback.
            post = new HttpPost(URL);

            StringEntity se = new StringEntity(json.toString(), "UTF-8");
            se.setContentType("application/json");
            post.setEntity(se);


            // doPost runs on the caller's thread, so this method blocks until a reply or failure.
            JSONObject result = OfficialAccountInterfaceTool.doPost(post);
            // A list is returned only when the reply is non-null and isExecuteOk accepts it; any
            // other reply or exception leads to the null at the end.
            if (result != null && OfficialAccountParseJson.isExecuteOk(result)) {
                viplist = (ArrayList<OfficialAccountInfo>) OfficialAccountParseJson
                        .getOfficialAccounts(result);
                return viplist;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 弹出登录框
     *
     * @param context
     */
    public static void creatLoginDialog(final Context context) {
        // A null context is ignored, and no dialog is shown.
        if (context != null) {
            // The static dialog is reused as a guard: a new one is created only when none exists
            // or the last one is no longer showing, so repeated calls do not stack dialogs.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new LoginTooltip(context);
                dialog.show();
            }
        }
    }
}
