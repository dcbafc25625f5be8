/*
 * Calls a JSON-over-HTTP program-guide service. Each public method puts its arguments into a
 * "param" object and wraps it in an envelope with the action name and the fixed developer, device
 * and user values. It then POSTs the UTF-8 body to URL through doPost, which on failure passes the
 * same request down a chain of retry methods with growing timeouts, for at most five attempts; the
 * last attempt reports its error through ReportInfo. HTTP-layer failures reach callers as a null
 * or false return. Three recommendation calls also store the raw response through
 * LocalSharedPreferences before HuanParser parses it, and getProgramsByChannelParam returns the
 * envelope text without sending it.
 */
package com.syvovio.mscreensynergy.huanwang;

import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LocalSharedPreferences;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.directbroadcast.subclassgridview.DirectHotProgrammeItem;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuanRequst {
    /**
     * Single endpoint for every request; operations are told apart only by the "action" field
     * inside the JSON body, not by the path.
     */
    public static final String URL = "http://www.epg.huan.tv/json2";

    /**
     * Sent together with SECRET_KEY in the "developer" object of every envelope built in this
     * class, including the inline ones in the recommendation methods.
     */
    public static final String API_KEY = "YOUR_API_KEY";

    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * Sent as user.userid in every envelope; DNUM below goes out as device.dnum the same way.
     */
    public static final String USER_ID = "123";

    public static final String DNUM = "123";

    public static final String directRecommendJson = "directRecommendJson";
    public static final String directRecommendJsondemo = "directRecommendJsondemo";

    /**
     * Sends the names as a JSON array under "names" with action GetChannelsByNames and returns the
     * raw response object, or null once every retry has failed. The list must not be null; an
     * empty list sends an empty array and still makes the request.
     */
    public JSONObject getCodesByNames(List<String> myChannelName) {
        JSONObject param = new JSONObject();
        JSONObject result = null;
        try {
            JSONArray jsonArray = new JSONArray();

            for (int ss = 0; ss < myChannelName.size(); ss++) {
                // The indexed put writes each name at its list position, so the array keeps the
                // caller's order, e.g. ["A","B"] becomes ["A","B"].
                jsonArray.put(ss, myChannelName.get(ss));
            }

            param.put("names", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // post only throws while building the envelope; network and parse failures come back
            // from doPost as a null result, not as an exception here.
            result = post("GetChannelsByNames", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends only the channel code of each ChannelCodeInfo, in list order, under "channel_codes"
     * with action GetProgramByChannels. The list and each element must be non-null, because
     * getChannelCode is called on every entry.
     */
    public JSONObject getProgramsByCodes(List<ChannelCodeInfo> myCodeList) {
        JSONObject param = new JSONObject();
        JSONObject result = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int ss = 0; ss < myCodeList.size(); ss++) {
                jsonArray.put(ss, myCodeList.get(ss).getChannelCode());
            }
            param.put("channel_codes", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            result = post("GetProgramByChannels", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


/**
 * 根据wiki_id返回节目的详细信息
 **/
	public JSONObject GetWikiInfo(String wiki_id) {
		JSONObject param = new JSONObject();
		JSONObject result = null;
		try {
			param.put("wiki_id", wiki_id);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		try {
			// The response is returned unparsed; callers must read the fields they need and handle
			// null when all attempts failed.
			result = post("GetWikiInfo", param);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;
	}

    /**
     * The start and end times are passed through as the given strings under start_time and
     * end_time; their format is not checked here, so callers must supply what the service expects.
     */
    public JSONObject getProgramsByChannel(String channCode, String startTime, String endTime) {

        JSONObject param = new JSONObject();
        JSONObject result = null;

        try {
            param.put("channel_code", channCode);
            param.put("start_time", startTime);
            param.put("end_time", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            result = post("GetProgramsByChannel", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Joins the names into one comma-separated string and sends it as "name", with a fixed "dtvsp"
     * value, under action ReportChannelName. Returns true only when the response's error.code is
     * the string "0".
     */
    public boolean uploadChannelName(List<String> channelNameList) {
        boolean res = false;
        String channelNames = "";
        if (channelNameList != null && channelNameList.size() > 0) {
            int size = channelNameList.size();
            for (int i = 0; i < size; i++) {
                // A comma is added only once something has been accumulated, so ["A","B","C"]
                // becomes "A,B,C". An empty first name leaves the string empty, so the next name
                // is appended with no leading comma.
                if (channelNames.equals("")) {
                    channelNames = channelNames + channelNameList.get(i);
                } else {
                    channelNames = channelNames + "," + channelNameList.get(i);
                }
            }
        }
        // A null list, an empty list, or a list of only empty names yields false without any
        // request being made.
        if (channelNames == null || channelNames.equals("")) {
            return res;
        }

        JSONObject param = new JSONObject();
        JSONObject resoult = null;
        try {
            param.put("dtvsp", "syvovio");
            param.put("name", channelNames);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            resoult = post("ReportChannelName", param);
            if (resoult != null) {
                // A response with no "error" object or no "code" key makes getJSONObject or
                // getString throw JSONException, which is caught below, so the result stays false.
                String uploadRes = resoult.getJSONObject("error").getString("code");
                if (uploadRes != null && uploadRes.equals("0")) {
                    res = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Builds the envelope inline instead of through post, with param {name: "livehot_top",
     * showprogram: "yes"}. On a non-null response it saves the raw text and parses it into
     * WikiLiveRecommendInfo items; it returns null when every attempt fails.
     */
    public ArrayList<WikiLiveRecommendInfo> getWikisByPackage() {
        ArrayList<WikiLiveRecommendInfo> infos = null;
        JSONObject post = null;
        String action = "GetWikisByPackage";
        String name = "livehot_top";
        String showprogram = "yes";
        try {
            HttpPost request = new HttpPost(URL);

            // post传递的总参数
            JSONObject param = new JSONObject();
            param.put("action", action);

            // 将APIKEY和SECRETKEY信息放入Developer对象中，并将该对象放入param对象里
            JSONObject develObj = new JSONObject();
            develObj.put("apikey", API_KEY);
            develObj.put("secretkey", SECRET_KEY);
            param.put("developer", develObj);

            // 将设备信息放入device对象里，并将该对象放入param对象里

            JSONObject devObj = new JSONObject();
            devObj.put("dnum", DNUM);

            param.put("device", devObj);

            // 将用户信息放入user对象里，并将该对象放入param对象里
            JSONObject userObj = new JSONObject();
            userObj.put("userid", USER_ID);

            param.put("user", userObj);



             JSONObject paramObj = new JSONObject();
             paramObj.put("name", name);
             paramObj.put("showprogram", showprogram);
            param.put("param", paramObj);

            // The body is encoded as UTF-8 so non-ASCII values are sent intact; doPost decodes the
            // reply as UTF-8 as well.
            StringEntity se = new StringEntity(param.toString(), "UTF-8");
            request.setEntity(se);
            post = doPost(request, action);
            Config.debugPrint("HuanRequest", "getWikisByPackage result=" + post);
            if (post != null) {
                String result = post.toString();
                // The raw JSON is saved before parsing, so it is stored even if HuanParser cannot
                // make sense of it. GetWikiLiveRecommend and getProgramRecByTimeArea save through
                // the same method.
                LocalSharedPreferences.saveDirectRecommendJson(result);
                infos = new HuanParser().getWikisByPackage(post);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return infos;
    }
    /**
     * Same envelope as getWikisByPackage but with no "param" object at all. The response is saved
     * the same way and parsed with getWikiLiveRecommendInfo; null is returned on failure.
     */
    public ArrayList<WikiLiveRecommendInfo> GetWikiLiveRecommend() {
		ArrayList<WikiLiveRecommendInfo> infos = null;
		JSONObject post = null;
		String action = "GetWikiLiveRecommend";
		try {
			HttpPost request = new HttpPost(URL);

			// post传递的总参数
			JSONObject param = new JSONObject();
			param.put("action", action);

			// 将APIKEY和SECRETKEY信息放入Developer对象中，并将该对象放入param对象里
			JSONObject develObj = new JSONObject();
			develObj.put("apikey", API_KEY);
			develObj.put("secretkey", SECRET_KEY);
			param.put("developer", develObj);

			// 将设备信息放入device对象里，并将该对象放入param对象里

			JSONObject devObj = new JSONObject();
			devObj.put("dnum", DNUM);

			param.put("device", devObj);

			// 将用户信息放入user对象里，并将该对象放入param对象里
			JSONObject userObj = new JSONObject();
			userObj.put("userid", USER_ID);

			param.put("user", userObj);

			StringEntity se = new StringEntity(param.toString(), "UTF-8");
			request.setEntity(se);
			post = doPost(request, action);
			if (post != null) {
				String result=post.toString();
				LocalSharedPreferences.saveDirectRecommendJson(result);
				infos = new HuanParser().getWikiLiveRecommendInfo(post);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return infos;
	}
    /**
     * Sends action GetProgramRecByTimeArea with no "param" object, saves the raw reply through the
     * same method as the other two recommendation calls, then parses it with
     * getProgramRecByTimeArea.
     */
    public ArrayList<WikiLiveRecommendInfo> getProgramRecByTimeArea() {
        ArrayList<WikiLiveRecommendInfo> infos = null;
        JSONObject post = null;
        String action = "GetProgramRecByTimeArea";
        try {
            HttpPost request = new HttpPost(URL);

            // post传递的总参数
            JSONObject param = new JSONObject();
            param.put("action", action);

            // 将APIKEY和SECRETKEY信息放入Developer对象中，并将该对象放入param对象里
            JSONObject develObj = new JSONObject();
            develObj.put("apikey", API_KEY);
            develObj.put("secretkey", SECRET_KEY);
            param.put("developer", develObj);

            // 将设备信息放入device对象里，并将该对象放入param对象里

            JSONObject devObj = new JSONObject();
            devObj.put("dnum", DNUM);

            param.put("device", devObj);

            // 将用户信息放入user对象里，并将该对象放入param对象里
            JSONObject userObj = new JSONObject();
            userObj.put("userid", USER_ID);

            param.put("user", userObj);

            StringEntity se = new StringEntity(param.toString(), "UTF-8");
            request.setEntity(se);
            post = doPost(request, action);
            if (post != null) {
                String result=post.toString();
                LocalSharedPreferences.saveDirectRecommendJson(result);
                infos = new HuanParser().getProgramRecByTimeArea(post);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return infos;
    }

	/**
	 * Unlike the recommendation calls, sends an empty "param" object and does not save the
	 * response. The reply is parsed into DirectHotProgrammeItem entries, or null is returned when
	 * every attempt failed.
	 */
	public ArrayList<DirectHotProgrammeItem> getWikiLiveHot() {
		ArrayList<DirectHotProgrammeItem > temp = null;
		JSONObject post = null;
		String action = "GetWikiLiveHot";
		try {
			HttpPost request = new HttpPost(URL);

			// post传递的总参数
			JSONObject param = new JSONObject();
			param.put("action", action);

			// 将APIKEY和SECRETKEY信息放入Developer对象中，并将该对象放入param对象里
			JSONObject develObj = new JSONObject();
			develObj.put("apikey", API_KEY);
			develObj.put("secretkey", SECRET_KEY);
			param.put("developer", develObj);

			// 将设备信息放入device对象里，并将该对象放入param对象里

			JSONObject devObj = new JSONObject();
			devObj.put("dnum", DNUM);

			param.put("device", devObj);

			// 将用户信息放入user对象里，并将该对象放入param对象里
			JSONObject userObj = new JSONObject();
			userObj.put("userid", USER_ID);

			param.put("user", userObj);
			JSONObject paramObj = new JSONObject();
			param.put("param", paramObj);

			StringEntity se = new StringEntity(param.toString(), "UTF-8");
			request.setEntity(se);
			post = doPost(request, action);
			Config.debugPrint("HuanRequest", "getWikiLiveHot result=" + post);
			if (post != null) {
				temp = new HuanParser().parseDirectHot(post);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return temp;
	}

    /**
     * 封装一个post请求
     * @param action
     *            参数action
     * @param params
     *            参数param
     * @throws UnsupportedEncodingException
     * @throws JSONException
     */
    private JSONObject post(String action, JSONObject params)
            throws JSONException, UnsupportedEncodingException {

        HttpPost request = new HttpPost(URL);

        // post传递的总参数
        JSONObject param = new JSONObject();
        param.put("action", action);

        // 将APIKEY和SECRETKEY信息放入Developer对象中，并将该对象放入param对象里
        JSONObject develObj = new JSONObject();
        develObj.put("apikey", API_KEY);
        develObj.put("secretkey", SECRET_KEY);
        param.put("developer", develObj);

        // 将设备信息放入device对象里，并将该对象放入param对象里

        JSONObject devObj = new JSONObject();
        devObj.put("dnum", DNUM);

        param.put("device", devObj);

        // 将用户信息放入user对象里，并将该对象放入param对象里
        JSONObject userObj = new JSONObject();
        userObj.put("userid", USER_ID);

        param.put("user", userObj);

        // A null params leaves out the "param" key entirely, rather than sending an empty object
        // as getWikiLiveHot does.
        if (params != null) {
            param.put("param", params);
        }

        StringEntity se = new StringEntity(param.toString(), "UTF-8");
        request.setEntity(se);

        // doPost owns all retrying; the action is passed along only so the final attempt can name
        // it in its error report.
        return doPost(request, action);
    }

    /**
     * 封装一个POST请求并获取服务器返回的结果
     * @param request
     */
    private JSONObject doPost(HttpPost request, String action) {
        JSONObject result = null;
        DefaultHttpClient client = null;
        try {
            Config.debugPrint("HuanRequest", "开始第一次请求！");
            client = new DefaultHttpClient();
            // First attempt allows 1 s to connect and 12 s per read. Each later attempt waits
            // longer: 1/14, then 6/16, 6/18 and 6/20 seconds for connect/read.
            client.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 1000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                    12000);
            HttpResponse response;
            response = client.execute(request);
            // Any status other than 200 returns null with no retry, since only a thrown exception
            // moves on to the next attempt.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String retSrc = EntityUtils.toString(response.getEntity(),
                        "UTF-8");
                // A body that is not a JSON object throws JSONException, which lands in the
                // generic catch below and triggers a second request.
                result = new JSONObject(retSrc);
            }

            // Each attempt creates and shuts down its own client. With no finally block here, the
            // shutdown is repeated in every branch.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        } catch (ClientProtocolException e) {
            // ClientProtocolException is an IOException caught before the IOException branch, so
            // protocol errors end with null and are not retried, while other IOExceptions are.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
           System.out.println("ConnectTimeoutException---- 连接超时");
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
            // 建立连接超时，重新执行连接请求
            Config.debugPrint("HuanRequest", "第一次请求，捕获到异常，开始第二次请求！");
            // The same HttpPost is sent again; its StringEntity is repeatable, so the body can be
            // written a second time.
            result = doSecondPost(request, action);
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            System.out.println("SocketTimeoutException ----- 数据超时");
            if (client != null) {
                client.getConnectionManager().shutdown();
            }

            // 获取数据接口请求超时，重新尝试请求一次
            Config.debugPrint("HuanRequest", "第一次请求，捕获到异常，开始第二次请求！");
            result = doSecondPost(request, action);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("SocketTimeoutException ----- 数据超时");
            if (client != null) {
                client.getConnectionManager().shutdown();
            }

            Config.debugPrint("HuanRequest", "第一次请求，捕获到异常，开始第二次请求！");
            // Every other IOException, and any runtime or JSON error in the generic branch below,
            // also goes to the second attempt, so a reply that fails to parse is fetched again.
            result = doSecondPost(request, action);
            e.printStackTrace();
        }catch (Exception e) {
            System.out.println("SocketTimeoutException ----- 数据超时");
            if (client != null) {
                client.getConnectionManager().shutdown();
            }

            Config.debugPrint("HuanRequest", "第一次请求，捕获到异常，开始第二次请求！");
            result = doSecondPost(request, action);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 如果第一次请求超时则进行第二次请求
     *
     * @param request
     *            参数
     * @return JSONObject 接口返回结果
     */
    private JSONObject doSecondPost(HttpPost request, String action) {
        JSONObject result = null;
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            client.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 1000);
            // Second attempt: same 1 s connect timeout as the first, with the read timeout raised
            // to 14 s.
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                    14000);

            HttpResponse response = null;
            response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String retSrc = EntityUtils.toString(response.getEntity(),
                        "UTF-8");
                result = new JSONObject(retSrc);
            }

        } catch (ConnectTimeoutException e) {
            System.out.println("ConnectTimeoutException---- 连接超时");
            // Timeouts move on to the third attempt. Other failures below skip straight to the
            // fifth, so a request is never sent more than five times.
            result = doThiredPost(request, action);
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            System.out.println("SocketTimeoutException ----- 数据超时");
            result = doThiredPost(request, action);

            e.printStackTrace();
        } catch (IOException e) {
            Config.debugPrint("HuanRequest", "第二次请求，捕获到异常 IOException e！发起最后一次请求");
            // Non-timeout errors jump to the last attempt, which reports the failure through
            // ReportInfo if it fails too.
            result = doFivePost(request, action);
            e.printStackTrace();
        }catch (Exception e) {
            Config.debugPrint("HuanRequest", "第二次请求，捕获到异常 Exception ex！发起最后一次请求");
            result = doFivePost(request, action);

            e.printStackTrace();
        } finally {
            // The finally runs only after the nested retry has returned, so this client stays open
            // until all later attempts finish.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        return result;
    }

    /**
     * 如果第二次请求超时则进行第三次请求
     *
     * @param request
     *            参数
     * @return JSONObject 接口返回结果
     */
    private JSONObject doThiredPost(HttpPost request, String action) {
        JSONObject result = null;
        DefaultHttpClient client = new DefaultHttpClient();
        try {

            client.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                    16000);

            HttpResponse response = null;
            response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String retSrc = EntityUtils.toString(response.getEntity(),
                        "UTF-8");
                result = new JSONObject(retSrc);
            }

        } catch (ConnectTimeoutException e) {
            System.out.println("ConnectTimeoutException---- 连接超时");
            Config.debugPrint("HuanRequest", "第三次请求，捕获到异常，开始第四次请求！");
            // Only connect and read timeouts go on to the fourth attempt.
            result = doFourthPost(request, action);
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            System.out.println("SocketTimeoutException ----- 数据超时");
            Config.debugPrint("HuanRequest", "第三次请求，捕获到异常，开始第四次请求！");
            result = doFourthPost(request, action);
            e.printStackTrace();
        } catch (Exception e) {
            // Any non-timeout failure here ends the chain with null, and nothing is reported.
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        return result;
    }

    /**
     * 如果第三次求超时则进行第四次请求
     *
     * @param request
     *            参数
     * @return JSONObject 接口返回结果
     */
    private JSONObject doFourthPost(HttpPost request, String action) {
        JSONObject result = null;
        DefaultHttpClient client = new DefaultHttpClient();
        try {

            client.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                    18000);

            HttpResponse response = null;
            response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String retSrc = EntityUtils.toString(response.getEntity(),
                        "UTF-8");
                result = new JSONObject(retSrc);
            }

        } catch (ConnectTimeoutException e) {
            System.out.println("ConnectTimeoutException---- 连接超时");
            Config.debugPrint("HuanRequest", "第四次请求，捕获到异常，开始第五次请求！");
            result = doFivePost(request, action);
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            System.out.println("SocketTimeoutException ----- 数据超时");
            Config.debugPrint("HuanRequest", "第四次请求，捕获到异常，开始第五次请求！");
            result = doFivePost(request, action);
            e.printStackTrace();
        } catch (Exception e) {
            // Like the third attempt, this path returns null without a report, because the fifth
            // attempt is never reached.
            Config.debugPrint("HuanRequest", "第四次请求失败！");
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        return result;
    }

    /**
     * 如果第四次求超时则进行第五次请求
     *
     * @param request
     *            参数
     * @return JSONObject 接口返回结果
     */
    private JSONObject doFivePost(HttpPost request, String action) {
        JSONObject result = null;
        DefaultHttpClient client = new DefaultHttpClient();
        try {

            client.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                    20000);

            HttpResponse response = null;
            response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String retSrc = EntityUtils.toString(response.getEntity(),
                        "UTF-8");
                result = new JSONObject(retSrc);
            }

        } catch (ConnectTimeoutException e) {
            // The stack trace is rendered to text and sent with the action name through
            // ReportInfo, so the failed operation can be told apart in the report; null is then
            // returned.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String errorInfo = "建立连接超时：" + sw.toString();
            Config.debugPrint("HuanRequst", "errorInfo=" + errorInfo);
            ReportInfo.reportRequestPlatformError("直播平台", action, errorInfo);
        } catch (SocketTimeoutException e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String errorInfo = "获取数据超时：" + sw.toString();
            Config.debugPrint("HuanRequst", "errorInfo=" + errorInfo);
            // Reported under the same category label as the other two branches, with only the
            // prefix of errorInfo telling the cause apart.
            ReportInfo.reportRequestPlatformError("直播平台", action, errorInfo);
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String errorInfo = "未知异常：" + sw.toString();
            Config.debugPrint("HuanRequst", "errorInfo=" + errorInfo);
            ReportInfo.reportRequestPlatformError("直播平台", action, errorInfo);
        } finally {
            if (client != null) {
                Config.debugPrint("HuanRequest", "关闭第五次请求的连接");
                client.getConnectionManager().shutdown();
            }
        }

        // Null here means the fifth attempt failed or got a non-200 status; a non-200 reply is not
        // reported.
        return result;
    }

    //-----测试，返回post请求参数

    /**
     * 返回GetProgramsByChannel请求的post参数字符串
     */
    public String getProgramsByChannelParam(String channCode, String startTime, String endTime) {

        JSONObject param = new JSONObject();
        String result = null;

        try {
            param.put("channel_code", channCode);
            param.put("start_time", startTime);
            param.put("end_time", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            result = getPostParam("GetProgramsByChannel", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    private String getPostParam(String action, JSONObject params)
            throws JSONException, UnsupportedEncodingException {

        // post传递的总参数
        JSONObject param = new JSONObject();
        // Mirrors the envelope built in post without creating an HttpPost. The same structure is
        // repeated in the recommendation methods, so a change to the envelope has to be made in
        // each place to keep them identical.
        param.put("action", action);

        // 将APIKEY和SECRETKEY信息放入Developer对象中，并将该对象放入param对象里
        JSONObject develObj = new JSONObject();
        develObj.put("apikey", API_KEY);
        develObj.put("secretkey", SECRET_KEY);
        param.put("developer", develObj);

        // 将设备信息放入device对象里，并将该对象放入param对象里

        JSONObject devObj = new JSONObject();
        devObj.put("dnum", DNUM);

        param.put("device", devObj);

        // 将用户信息放入user对象里，并将该对象放入param对象里
        JSONObject userObj = new JSONObject();
        userObj.put("userid", USER_ID);

        param.put("user", userObj);

        if (params != null) {
            param.put("param", params);
        }

        // Returns compact JSON text, not the UTF-8 entity, so no encoding step happens here.
        return param.toString();
    }

}
