/*
 * Builds JSON request bodies for a live-TV programme API and posts them synchronously with OkHttp.
 * Every build method writes the same envelope (an action name, a developer object with apikey and
 * secretkey, a device number and a user id) and adds a param object specific to that action, then
 * returns the whole thing as a string. postJson sends such a string to one fixed endpoint, logs
 * the request with the secretkey value masked, and returns the response body text. LiveRequest
 * connects the two by passing a built string to postJson.
 */
package com.syvovio.mscreensynergy.data.live;

import com.syvovio.mscreensynergy.util.FileLogger;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HwNetInterface {
  /**
   * Every request body is sent with this content type, so the server reads it as UTF-8 JSON.
   */
  public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

  /**
   * Blocks the calling thread until the reply arrives. A non-2xx status closes the body so the
   * connection can be released, then throws an unchecked RuntimeException rather than IOException,
   * so a caller that catches only IOException will not handle it.
   */
  public static String postJson(OkHttpClient client, String req) throws IOException {
    RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, req);
    Request request = new Request.Builder()
            .url("http://www.epg.huan.tv/json2")
            .post(body)
            .build();
    // The regex below matches only the compact form with no space after the colon, which is what
    // JSONObject.toString produces; for example {"secretkey":"abc"} is logged as
    // {"secretkey":"***"}.
    FileLogger.info("HwNetInterface", "请求url: " + "http://www.epg.huan.tv/json2");
    // the secret key is masked before the body is logged
    FileLogger.info("HwNetInterface", "请求body: "
            + req.replaceAll("\"secretkey\":\"[^\"]*\"", "\"secretkey\":\"***\""));
    Response response = client.newCall(request).execute();
    FileLogger.info("HwNetInterface", "响应:" + response.toString());

    if (!response.isSuccessful()) {
      FileLogger.warn("HwNetInterface", "响应body:" + response.code() + " " + response.toString());
      response.body().close();
      throw new RuntimeException("Unexpected code " + response);
    }
    // string() reads the whole body into memory and closes it, so the body can be read only once
    // and the same text is both logged and returned.
    String res = response.body().string();
    FileLogger.info("HwNetInterface", "响应body:" + res);
    return res;
  }

  /** 获取播放服务列表 */
  public static String buildServicesBySpRequest() throws JSONException {
    FileLogger.info("HwNetInterface", "GetServicesBySP");
    // The developer, device and user blocks are repeated in all five builders, so a change to any
    // of those values must be made in each one.
    JSONObject req = new JSONObject();
    req.put("action", "GetServicesBySP");

    JSONObject dev = new JSONObject();
    dev.put("apikey", "YOUR_API_KEY");
    dev.put("secretkey", "YOUR_SECRET_KEY");
    req.put("developer", dev);

    JSONObject device = new JSONObject();
    device.put("dnum", "123");
    req.put("device", device);

    JSONObject user = new JSONObject();
    user.put("userid", "123");
    req.put("user", user);

    JSONObject param = new JSONObject();
    // Request filters for this method: showlive is false and sp_code is fixed, so every call sends
    // the same body.
    param.put("showlive", false);
    param.put("sp_code", "kinslive");
    req.put("param", param);

    return req.toString();
  }

  /** 获取某时段节目单 */
  public static String buildProgramsByChannelRequest(String channel, String startDate, String endDate) throws JSONException {
    FileLogger.info("HwNetInterface", "获取某时段节目单");
    JSONObject req = new JSONObject();

    req.put("action", "GetProgramsByChannel");

    JSONObject dev = new JSONObject();
    dev.put("apikey", "YOUR_API_KEY");
    dev.put("secretkey", "YOUR_SECRET_KEY");
    req.put("developer", dev);

    JSONObject device = new JSONObject();
    device.put("dnum", "123");
    req.put("device", device);

    JSONObject user = new JSONObject();
    user.put("userid", "123");
    req.put("user", user);

    JSONObject param = new JSONObject();
    // The start and end strings are passed through unchanged; LiveDataManager formats them as one
    // whole day, from "yyyy-MM-dd 00:00" to "yyyy-MM-dd 23:59".
    param.put("channel_code", channel);
    param.put("start_time", startDate);
    param.put("end_time", endDate);
    req.put("param", param);

    return req.toString();
  }

  /**
   * 获取频道名称列表
   */
  public static String buildChannelsByNamesRequest(List<String> channelNames) throws JSONException {
    FileLogger.info("HwNetInterface", "获取频道名称列表");
    JSONObject req = new JSONObject();
    req.put("action", "GetChannelsByNames");

    JSONObject dev = new JSONObject();
    dev.put("apikey", "YOUR_API_KEY");
    dev.put("secretkey", "YOUR_SECRET_KEY");
    req.put("developer", dev);

    JSONObject device = new JSONObject();
    device.put("dnum", "123");
    req.put("device", device);

    JSONObject user = new JSONObject();
    user.put("userid", "123");
    req.put("user", user);

    JSONObject param = new JSONObject();
    JSONArray jsonarr = new JSONArray();
    // Putting each name at its own index keeps the list order. An empty list sends an empty names
    // array, and a null list throws NullPointerException here.
    for (int i = 0; i < channelNames.size(); i++) {
      jsonarr.put(i, channelNames.get(i));
    }
    param.put("names", jsonarr);
    req.put("param", param);

    return req.toString();
  }

  /**
   * 获取直播实时下的推荐列表
   * @return 推荐列表请求体
   * @throws JSONException
     */
  public static String buildWikiLiveHotRequest() throws JSONException {
    FileLogger.info("HwNetInterface", "获取直播实时下的推荐列表");
    JSONObject req = new JSONObject();
    req.put("action", "GetWikiLiveHot");

    JSONObject dev = new JSONObject();
    dev.put("apikey", "YOUR_API_KEY");
    dev.put("secretkey", "YOUR_SECRET_KEY");
    req.put("developer", dev);

    JSONObject device = new JSONObject();
    device.put("dnum", "123");
    req.put("device", device);

    JSONObject user = new JSONObject();
    user.put("userid", "123");
    req.put("user", user);

    JSONObject param = new JSONObject();
    // An empty param object is still sent, so the key is present even though this action takes no
    // parameters.
    req.put("param", param);

    return req.toString();
  }

  /**
   * 获取节目列表对应节目列表
   */
  public static String buildProgramsByChannelsRequest(List<String> channelCodes) throws JSONException {
    FileLogger.info("HwNetInterface", "获取节目列表对应节目列表");
    JSONObject req = new JSONObject();
    req.put("action", "GetProgramByChannels");

    JSONObject dev = new JSONObject();
    dev.put("apikey", "YOUR_API_KEY");
    dev.put("secretkey", "YOUR_SECRET_KEY");
    req.put("developer", dev);

    JSONObject device = new JSONObject();
    device.put("dnum", "123");
    req.put("device", device);

    JSONObject user = new JSONObject();
    user.put("userid", "123");
    req.put("user", user);

    JSONObject param = new JSONObject();
    JSONArray jsonarr = new JSONArray();
    // Same copy as for names: order is kept, and an empty list gives an empty channel_codes array.
    for (int i = 0; i < channelCodes.size(); i++) {
      jsonarr.put(i, channelCodes.get(i));
    }
    param.put("channel_codes", jsonarr);
    req.put("param", param);

    return req.toString();
  }
}
