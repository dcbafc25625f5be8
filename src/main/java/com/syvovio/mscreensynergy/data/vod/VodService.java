/*
 * Sends JSON requests to a video-on-demand web service and hands back each response body as a
 * string. Each public get method builds its URL with buildUrl and a JSON body that starts with the
 * shared "client" object from buildClientParam, then calls sendRequest. sendRequest posts the
 * body, logs both sides, reports failures to statistics through reportError, and returns the body
 * only after SignedJsonParser has processed it. buildClientParam reads the player source from the
 * connected TV through getVodPlayerSource, which stores the last seen value in phone preferences
 * for use when no TV is connected. All callers reach the class through getInstance.
 */
package com.syvovio.mscreensynergy.data.vod;

import android.text.TextUtils;
import android.util.Log;

import com.syvovio.chiq3.TvDescriptionInfo;
import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.data.SignedJsonParser;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.util.PhonePreferences;
import com.syvovio.mscreensynergy.util.StatisticsReporter;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodService {
    /**
     * One HTTP client per instance; because getInstance keeps a single instance, every request
     * shares this client.
     */
    private OkHttpClient client = new OkHttpClient();

    private  static String host = "vod-service.example/webservice";

    /**
     * appKey and apiVersion are public and static and buildUrl reads them on every call, so
     * changing either affects all URLs built afterwards.
     */
    public  static String appKey = "YOUR_APP_KEY";
    public  static String apiVersion = "2";
    private  static String agentName ="chiq_phone_android";
    /**
     * agentVersion and serialNumber are read from PhoneBaseInfo once, when getInstance first
     * builds the instance; serialNumber is sent as "sn" in every client object.
     */
    private String agentVersion = PhoneBaseInfo.getInstance().getVersionName();
    private  static String defaultUserId = "default_user";
    private  static String deviceType = "PHONE";
    private String   serialNumber = PhoneBaseInfo.getInstance().getAppKey();


    /**
     * Builds the service URL with four query parameters in a fixed order: appKey, method, v and
     * format=json. For example, buildUrl("ch.tvmall.chiq.category.get") ends in
     * "&method=ch.tvmall.chiq.category.get&v=2&format=json" while apiVersion is "2".
     */
    public static String buildUrl(String method){
        String url = "http://"+host+"/services" ;
        url+="?appKey="+appKey;
        url+="&method="+method;
        url+="&v="+apiVersion;
        url+="&format=json";
        return  url;
    }

    /**
     * Content type for every POST body that sendRequest creates.
     */
    public static final MediaType jsonMediaType
            = MediaType.parse("application/json;charset=UTF-8");

    private static VodService instance;

    private VodService() {
    }


    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static VodService getInstance() {
        if (instance == null) {
            instance = new VodService();
        }
        return instance;
    }

    /**
     * Sends a VOD_NET_FAIL statistics event. Any exception from reporting is logged and dropped,
     * so a reporting failure never replaces the request error that the caller is about to see.
     */
    private void reportError(String errorCode,String serviceName,String errorMessage){
        try{
        HashMap<String, String> map = new HashMap<>();
        map.put("errorCode", errorCode);
        map.put("serviceName", serviceName);
        CHiQApplication app = CHiQApplication.getInstance();
        // A null message is stored as the text "null", so the map holds a string value for each of
        // its three keys.
        map.put("errorMessage", errorMessage == null ? "null" : errorMessage);
        StatisticsReporter.reportEventWithParams(app, "VOD_NET_FAIL", map);
    }catch (Exception exc){
        FileLogger.warnWithThrowable("VodService","友盟统计失败",exc);
    }}

    /**
     * Keyword search. The caller's page is zero-based and the request's pageIndex is one-based, so
     * page 0 is sent as pageIndex 1. pageCount, pageSize and the icon type are fixed here rather
     * than passed in.
     */
    public String getSearchResult(String keyword, int page) throws IOException, JSONException {
        FileLogger.info("VodService", "获取搜索结果 " + keyword + " " + page);
        String url = buildUrl("ch.tvmall.chiq.resource.search");
        JSONObject jb = new JSONObject();
        jb.put("client", buildClientParam());
        jb.put("searchWord", keyword);
        jb.put("pageCount", 12);
        jb.put("pageIndex", page + 1);
        jb.put("pageSize", 1);
        jb.put("resIconType", "VER_LARGE");
        jb.put("version", "5");
        jb.put("safeFlag", 2);
        return sendRequest(url, jb.toString(),"ch.tvmall.chiq.resource.search");

    }

    /**
     * Paged resource list for a category. The four filter ids are optional, and each is added only
     * when it is non-null.
     */
    public String getResourceList(String categoryId, int pageCount, int pageIndex, int pageSize, String resIconType, String keywordId, String ageId, String countryGroupId, String conditionId) throws IOException, JSONException {
        FileLogger.info("VodService", "获取影视列表" + "categoryId:  " + categoryId + "  pageCount:  " + pageCount + "  pageIndex:  " + pageIndex + "  pageSize:  " + pageSize);
        String url = buildUrl("ch.tvmall.chiq.resource.list");
        JSONObject jb = new JSONObject();
        jb.put("client", buildClientParam());
        jb.put("categoryId", categoryId);
        jb.put("pageCount", pageCount);
        jb.put("pageIndex", pageIndex);
        jb.put("resIconType", resIconType);
        // A null filter leaves its key out of the body entirely rather than sending an empty
        // value.
        if (keywordId != null) {
            jb.put("filter_keyword_id", keywordId);
        }
        if (ageId != null) {
            jb.put("filter_age_id", ageId);
        }
        if (countryGroupId != null) {
            jb.put("filter_country_group_id", countryGroupId);
        }
        if (conditionId != null) {
            jb.put("filter_condition_id", conditionId);
        }
        jb.put("pageSize", pageSize);
        jb.put("version", "5");
        jb.put("safeFlag", 2);
        return sendRequest(url, jb.toString(),"ch.tvmall.chiq.resource.list");

    }

    /**
     * Resource detail. Unlike most requests, this body also carries the phone's MAC and a
     * providerCode.
     */
    public String getResourceDetail(String resourceId, String resIconType) throws IOException, JSONException {
        FileLogger.info("VodService", "获取资源详情");
        String url = buildUrl("ch.tvmall.chiq.resource.detail");
        JSONObject jb = new JSONObject();
        jb.put("client", buildClientParam());
        jb.put("id", resourceId);
        jb.put("resIconType", resIconType);
        jb.put("mac", PhoneBaseInfo.getMac());
        jb.put("providerCode", "chiq3");
        jb.put("safeFlag", 2);

        return sendRequest(url, jb.toString(),"ch.tvmall.chiq.resource.detail");

    }


    /**
     * Shared transport for every request. It posts requestContent as JSON, or sends a plain GET
     * when requestContent is null, and returns the body after signature handling. A non-2xx status
     * produces a RuntimeException, and an I/O failure rethrows the original IOException; both
     * cases are reported to statistics first.
     */
    public String sendRequest(String url, String requestContent,String serviceName) throws IOException, JSONException {
        try{

            FileLogger.info("VodService", serviceName + " 请求网址: " + url);
            FileLogger.info("VodService", serviceName + " 请求BODY: " + requestContent);
        Request.Builder request;
        // OkHttp's Request.Builder defaults to GET, so leaving out post() here yields a GET
        // request.
        if (requestContent == null) {
            request = new Request.Builder()
                    .url(url);
        } else {
            RequestBody body = RequestBody.create(jsonMediaType, requestContent);
            request = new Request.Builder()
                    .url(url)
                    .post(body);
        }
        Request requestVal = request.build();
        Response response = client.newCall(requestVal).execute();
        FileLogger.info("VodService", "响应头:" + response.toString());
        // A non-2xx status is reported with the numeric code as errorCode and the HTTP reason
        // phrase as errorMessage.
        if (!response.isSuccessful()){
            FileLogger.warn("VodService", serviceName + "响应BODY:" + response.code() + response.toString());
            reportError(Integer.toString(response.code()),serviceName,response.message());
            // The body is closed before throwing so the connection is released, because this path
            // never reads the body.
            response.body().close();
            // This RuntimeException is not an IOException, so the catch below does not see it and
            // the failure is reported only once.
            throw new RuntimeException(serviceName + "Unexpected code " + response);}

        // string() reads the whole body into memory and closes it.
        String bodyStr = response.body().string();
        FileLogger.info("VodService", serviceName + " 响应BODY 验签前:" + bodyStr);
        // The value handed back to the caller is whatever SignedJsonParser returns for this body,
        // not the raw bytes received.
        bodyStr = SignedJsonParser.verifySignedContent(bodyStr,serviceName);
        FileLogger.info("VodService", serviceName + " 响应BODY 验签后:" + bodyStr);
        // For I/O failures the exception message serves as both errorCode and errorMessage, since
        // no HTTP status exists.
        return bodyStr;} catch (IOException ioe){
            reportError(ioe.getMessage(),serviceName,ioe.getMessage());
            throw ioe;}
    }

    /**
     * Asks for update information on the given program ids, sent as a JSON array under "ids".
     * programIds must be non-null because size() is called for the log line; an empty list sends
     * an empty array.
     */
    public String getInformationUpdate(List<String> programIds) throws IOException, JSONException {
        FileLogger.info("VodService", "获取剧集更新接口: "+programIds.size());
        String url = buildUrl("ch.tvmall.chiq.information.update");
        JSONObject jb = new JSONObject();
        jb.put("client", buildClientParam());
        jb.put("version", "5");
        jb.put("safeFlag", 2);
        JSONArray ids = new JSONArray();
        for (String id:programIds){
            ids.put(id);
        }
        jb.put("ids", ids);
        return sendRequest(url, jb.toString(),"ch.tvmall.chiq.information.update");

    }

    /**
     * Filter options for a top-level category. Unlike its sibling methods, it wraps every
     * exception, including the RuntimeException that sendRequest throws for a bad status, in a new
     * unchecked RuntimeException, so callers see no checked exceptions.
     */
    public String getFilterCondition(String categoryId) {
        FileLogger.info("VodService", "获取过滤条件 " + categoryId);
        String url = buildUrl("ch.tvmall.chiq.filter.get");
        try {
            JSONObject jb = new JSONObject();
            jb.put("client", buildClientParam());
            //点播一级分类id
            jb.put("categoryId", categoryId);
            jb.put("version", "5");
            jb.put("safeFlag", 2);
            return sendRequest(url, jb.toString(),"ch.tvmall.chiq.filter.get");

        } catch (Exception ioe) {
            throw new RuntimeException(ioe);
        }
    }

    /**
     * Related recommendations for one resource. It sends the same id, icon type and providerCode
     * as getResourceDetail, but no MAC.
     */
    public String getRelatedRecommend(String resourceId, String resIconType) throws IOException, JSONException {
        FileLogger.info("VodService", "获取相关推荐");
        String url = buildUrl("ch.tvmall.chiq.resource.relatedrecommend");
        JSONObject jb = new JSONObject();
        jb.put("client", buildClientParam());
        jb.put("id", resourceId);
        jb.put("resIconType", resIconType);
        jb.put("providerCode", "chiq3");
        jb.put("safeFlag", 2);
        return sendRequest(url, jb.toString(),"ch.tvmall.chiq.resource.relatedrecommend");


    }

    /**
     * Builds the "client" object that heads every request body. It combines the instance fields,
     * the static agent and device constants, the TV version and the current player source. A new
     * object is built on each call, so the TV state is read afresh for every request.
     */
    public JSONObject buildClientParam() throws JSONException {
        JSONObject jb = new JSONObject();
        jb.put("sn", serialNumber);
        jb.put("uid", defaultUserId);
        jb.put("agent_name", agentName);
        // The fallback is written back into the field, so once it is applied every later call
        // reuses it without checking again.
        if (agentVersion == null) {
            agentVersion = "2.2.005";
        }
        jb.put("agent_ver", agentVersion);
        jb.put("device", deviceType);
        jb.put("tv_version", TvVersionInfo.getTvVersion());
        // This may query the connected TV and write phone preferences; see getVodPlayerSource.
        String vodPlayerSource = getVodPlayerSource();
        jb.put("tv_copyright", vodPlayerSource);
        FileLogger.debug("VodService", "buildClientParam " + jb);
        return jb;
    }

    /**
     * Top-level categories; only the client object, version and safeFlag are sent.
     */
    public String getCategory() throws IOException, JSONException {
        FileLogger.info("VodService", "获取资源大类");

        String url = buildUrl("ch.tvmall.chiq.category.get");
        JSONObject jb = new JSONObject();
        jb.put("client", buildClientParam());
        jb.put("version", "5");
        jb.put("safeFlag", 2);
        return sendRequest(url, jb.toString(),"ch.tvmall.chiq.category.get");
    }

    /**
     * Voice search by spoken keyword, using a middle-size vertical icon type and a providerCode.
     */
    public String getVoiceSearchResult(String keyword) throws IOException, JSONException {
        Log.i("VodService", "获取语音搜索结果");
        // TextUtils.isEmpty is true for both null and "", so either input is rejected before any
        // network call.
        if (TextUtils.isEmpty(keyword))throw new IllegalArgumentException("getVoiceSearchResult do not accept empty param");
        String url = buildUrl("ch.tvmall.chiq.voice.search");
        JSONObject jb = new JSONObject();
        jb.put("client", buildClientParam());
        jb.put("providerCode","chiq3");
        jb.put("version", "5");
        jb.put("resIconType", "VER_MIDDLE");
        jb.put("searchName", keyword);
        jb.put("safeFlag", 2);
        return sendRequest(url, jb.toString(),"ch.tvmall.chiq.voice.search");
    }

    /**
     * Ranking request asking for 5 items with a large horizontal icon type.
     */
    public String getRanking() throws IOException, JSONException {
        FileLogger.info("VodService","获取视频搜索排行榜");
        String url = buildUrl("ch.tvmall.chiq.resource.ranking");
        JSONObject jb = new JSONObject();
        jb.put("client", buildClientParam());

        jb.put("reqNum", 5);
        jb.put("resIconType", "HOR_LARGE");
        jb.put("version", 5);
        jb.put("providerCode", "chiq3");
        jb.put("safeFlag", 2);
        return sendRequest(url, jb.toString(),"ch.tvmall.chiq.resource.ranking");
    }
    /**
     * Hot search words; the body holds only the client object and safeFlag.
     */
    public String getHotKeywords() throws IOException, JSONException {
        FileLogger.info("VodService", "获取搜索热词 ");
        String url = buildUrl("ch.tvmall.chiq.hotkeyword.get");
        JSONObject jb = new JSONObject();
        jb.put("client", buildClientParam());
        jb.put("safeFlag", 2);
        return sendRequest(url, jb.toString(),"ch.tvmall.chiq.hotkeyword.get");
    }

    // Falls back to the last saved source when no TV is connected
    public String getVodPlayerSource() {
        // Default source, returned whenever neither the TV nor the saved preference supplies a
        // non-empty value.
        String tvType = "icntv";

        String vodSource = null;
        // With a TV connected, the description comes from the TV object first and from the TV
        // controller second.
        if (IppManager.getInstance().getCurrentTv() != null) {
            TvDescriptionInfo tvDescriptionInfo = IppManager.getInstance().getCurrentTv().getDescription();
            if (tvDescriptionInfo == null) {
                tvDescriptionInfo = IppManager.getInstance().getTvController().getTvDescription();
            }
            // If both lookups give no description, the default is returned and the saved
            // preference is left unchanged.
            if (tvDescriptionInfo == null) {
                Log.w("VodService", "get tv info timeout");
                return tvType;
            } else {
                vodSource = tvDescriptionInfo.getVodPlayer();
                Log.d("VodService", "playerType:" + vodSource);
                if (vodSource.isEmpty()) {
                    return tvType;
                } else {
                    tvType = vodSource;
                    // Each non-empty player value from a connected TV overwrites the saved one, so
                    // the else branch below returns the source of the most recent TV seen.
                    PhonePreferences.getInstance(CHiQApplication.getInstance()).putString("last_tv_vod_source", vodSource);
                }
            }
        }else{
                // With no TV connected, an empty or never-saved preference reads as "" and falls
                // back to the default.
                vodSource = PhonePreferences.getInstance(
                        CHiQApplication.getInstance()).getString("last_tv_vod_source", "");
                if (vodSource.isEmpty()) {
                    return tvType;
                } else {
                    tvType = vodSource;
                }
            }

        return tvType;
    }

}
