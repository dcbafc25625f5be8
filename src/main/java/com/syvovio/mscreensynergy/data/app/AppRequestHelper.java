/*
 * Builds the JSON request bodies and endpoint URLs for the app-store calls, and performs the
 * blocking POST that HwAppRequest uses. Every body has the same shape: a shared "parameter" object
 * from buildParams, any call-specific keys, and an API version. buildParams nests client and user
 * blocks, and the client block queries the connected TV for a device model each time a body is
 * built. JSON errors are rethrown unchecked, so a caller sees a RuntimeException instead of a
 * partial body.
 */
package com.syvovio.mscreensynergy.data.app;

import android.util.Log;

import com.syvovio.chiq3.TvDescriptionInfo;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRequestHelper {
    /**
     * Content type sent with every POST from postJson.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    static String getCategoriesUrl() {
        return "http://interface.appstore.huan.tv/service/appstore3/getchrank4json";
    }

    static String buildCategoriesBody() {
        JSONObject json = new JSONObject();
        try {
            // Resulting layout is {"parameter": {callid, language, region, client, user}, "topx":
            // 10, "apiversion": "3.0"}; the other builders differ only in the keys after
            // "parameter".
            json.put("parameter", buildParams());
            json.put("topx", 10);
            json.put("apiversion", "3.0");
        } catch (JSONException e) {
            e.printStackTrace();
            // Wrapped so the builder never returns a body with missing fields; the same pattern
            // repeats in every builder below.
            throw new RuntimeException(e);
        }

        return json.toString();
    }

    static String getDataUrl() {
        return "http://interface.appstore.huan.tv/service/appstore3/getdata4json";
    }

    static String buildMenuBody(String menuId) {
        JSONObject json = new JSONObject();
        try {
            json.put("parameter", buildParams());
            // With org.json, putting a null value removes the key, so a null menuId yields a body
            // with no "menuid" at all and no exception.
            json.put("menuid", menuId);
            json.put("apiversion", "3.0");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return json.toString();
    }

    static String getMenuUrl() {
        return "http://interface.appstore.huan.tv/service/appstore3/getmenu4json";
    }

    static String buildMenuCategoriesBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("parameter", buildParams());
            json.put("apiversion", "3.0");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return json.toString();
    }

    static String getAppDetailUrl() {
        return "http://interface.appstore.huan.tv/service/appstore3/getappdetail4json";
    }

    static String buildAppDetailBody(String appId) {
        JSONObject json = new JSONObject();
        try {
            json.put("parameter", buildParams());
            json.put("appid", appId);
            json.put("apiversion", "3.0");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return json.toString();
    }

    /**
     * 取拼装的设备标识里的设备型号，部分设备型号没有，参考以下
     * ZLM50HiS、ZLM60HiS、ZLM65HiS、ZLS59Gi...
     */
    private static String getDeviceModel() {
        Log.d("HwAppNetRequest", "getDevModel()---");
        String code;
        // Asks the current TV controller for its description on every call; a null description
        // skips matching and goes straight to the default model.
        TvDescriptionInfo hwInfo = IppManager.getInstance().getTvController().getTvDescription();
        if (hwInfo != null)
            code = matchDeviceModel(hwInfo.getDisplayId());
        else
            code = null;
        // Both a missing description and a display id that matches no known model fall back to the
        // same fixed default model before it is inserted into the identifier template.
        String dm = code == null ? "ZLM65HiS" : code;
        return String.format("CH-%s-000-00-Mobile", dm);
    }

    private static String matchDeviceModel(String hw) {
        if (hw != null) {
            if (hw.isEmpty()) return null;
            // Each longer variant is tested before the shorter name it extends, because a display
            // id containing the longer name also contains the shorter one and would otherwise
            // match it first; an empty id returns null before any test.
            if (hw.contains("ZLM65HiS2"))       return "ZLM65HiS2";
            else if (hw.contains("ZLM60HiS2"))  return "ZLM60HiS2";
            else if (hw.contains("ZLS59GiQ2"))  return "ZLS59GiQ2";
            else if (hw.contains("ZLM65HiS"))   return "ZLM65HiS";
            else if (hw.contains("ZLM60HiS"))   return "ZLM60HiS";
            else if (hw.contains("ZLM50HiS"))   return "ZLM50HiS";
            else if (hw.contains("ZLS59Gi"))    return "ZLS59Gi";
        }
        return null;
    }

    private static JSONObject buildParams() {
        JSONObject json = new JSONObject();
        try {
            // The current time in milliseconds gives each body its own call id, so two bodies
            // built in the same millisecond share one.
            json.put("callid", String.valueOf(System.currentTimeMillis()));
            json.put("language", "zh_CN");
            json.put("region", "cn");
            json.put("client", buildClientInfo());
            json.put("user", buildUserInfo());
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return json;
    }

    private static JSONObject buildUserInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("huanid", "YOUR_HUAN_ID");
            json.put("token", "YOUR_HUAN_TOKEN");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return json;
    }

    private static JSONObject buildClientInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("dnum", "YOUR_HUAN_ID");
            json.put("didtoken", "YOUR_DEVICE_TOKEN");
            // Computed per body through getDeviceModel, which reaches the TV controller.
            json.put("devmodel", getDeviceModel());
            json.put("systemver", "4.4.4");
            json.put("clientver", "3.0");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return json;
    }

    static String postJson(OkHttpClient client, String url, String json) {
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder().url(url).post(body).build();

        Log.d("HwAppNetRequest", "REQUEST url: " + url);
        Log.i("HwAppNetRequest", "REQUEST body: " + json);
        try {
            // execute() runs synchronously, so postJson blocks the calling thread and must not run
            // on the main thread.
            Response response = client.newCall(request).execute();
            Log.d("HwAppNetRequest", "RESPONSE:" + response.toString());
            if (!response.isSuccessful()) {
                // The body is closed before throwing so the connection is released on a non-2xx
                // status.
                response.body().close();
                throw new RuntimeException("Unexpected code " + response);
            }

            String responseBody = response.body().string();
            Log.d("HwAppNetRequest", "RESPONSE body:" + responseBody);
            return responseBody;
        } catch (Exception e) {
            // Every failure is rethrown as a RuntimeException, including the one thrown above for
            // a bad status, which therefore arrives wrapped a second time.
            throw new RuntimeException(e);
        }
    }
}
