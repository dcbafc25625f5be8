/*
 * Sends JSON requests to one fixed HTTP endpoint and reads the JSON replies, with small helpers
 * for JSON-to-list conversion, string joining and the Wi-Fi MAC. post wraps a caller's action and
 * param object in an envelope with developer keys and the cached user name, then passes it to
 * doPost. doPost tries once and calls doSecondPost only if that attempt throws. isExecuteOk,
 * isNoExist and isAdd then inspect the reply's error object.
 */
package com.syvovio.mscreensynergy.huanwang;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.syvovio.mscreensynergy.core.LocalSharedPreferences;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProgamItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtilForJson {

	public static final String URL = "http://bluefriend.huan.tv/syvovio";
	public static final String API_KEY = "YOUR_API_KEY";
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";

	/**
	 * Shared by every request; post reloads it from LocalSharedPreferences only while it is null,
	 * so once set it is reused.
	 */
	public static String userName = null;

	/**
	 * 判断执行是否成功（错误码为0或44）
	 */
	public static boolean isExecuteOk(JSONObject result) {
		// The code text is trimmed before parsing, so " 44" also counts; a null reply, or one with
		// no error or code field, gives false through the caught JSONException.
		boolean flag = false;
		if (result != null) {
			try {
				String code = result.getJSONObject("error").getString("code");
				if (Integer.parseInt(code.trim()) == 0
						|| Integer.parseInt(code.trim()) == 44) {
					flag = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * True when error.info contains 不存在 (does not exist); a null reply or a missing field gives
	 * false.
	 */
	public static boolean isNoExist(JSONObject result) {
		boolean flag = false;
		if (result != null) {
			try {
				String info = result.getJSONObject("error").getString("info");
				if (info.contains("不存在")) {
					flag = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * True when error.info contains 请不要重复添加 (please do not add again); a null reply or a missing
	 * field gives false.
	 */
	public static boolean isAdd(JSONObject result) {
		boolean flag = false;
		if (result != null) {
			try {
				String info = result.getJSONObject("error").getString("info");
				if (info.contains("请不要重复添加")) {
					flag = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * Body shape is {action, developer:{apikey, secretkey}, user:{username}, param}, with param
	 * left out when params is null, sent as UTF-8 text. Returns the parsed reply, or null if
	 * building the body fails or doPost gets nothing usable.
	 */
	public static JSONObject post(String action, JSONObject params) {
		if (userName == null) {
			userName = LocalSharedPreferences.getUserName();
		}
		JSONObject result = null;
		try {
			HttpPost post = new HttpPost(URL);
			JSONObject param = new JSONObject();

			param.put("action", action);

			JSONObject developObj = new JSONObject();
			developObj.put("apikey", API_KEY);
			developObj.put("secretkey", SECRET_KEY);
			param.put("developer", developObj);

			JSONObject userObj = new JSONObject();
			userObj.put("username", userName);
			param.put("user", userObj);

			if (params != null) {
				param.put("param", params);
			}
			System.out.println(" action= :" + action);

			StringEntity se = new StringEntity(param.toString(), HTTP.UTF_8);
			post.setEntity(se);
			result = doPost(post);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Each call builds its own client (3000 ms to connect, 8000 ms for data) and parses a 200 body
	 * as JSON. Any exception, including a timeout or a body that is not JSON, leads to one retry,
	 * whose result is returned. A non-200 status returns null with no retry.
	 */
	public static JSONObject doPost(HttpPost post) {
		JSONObject result = null;
		DefaultHttpClient client = null;
		try {
			System.out.println("开始第一次请求！");
			client = new DefaultHttpClient();
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					8000);
			HttpResponse httpResponse = client.execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String retSrc = "";
				retSrc = EntityUtils.toString(httpResponse.getEntity(),
						HTTP.UTF_8);
				result = new JSONObject(retSrc);
			} else {
				System.out.println("HttpStatus.SC_OK is false");
			}
			// Shut down here on the normal path; the catch block repeats it because an exception
			// skips these lines.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
			System.out.println("第一次请求，捕获到异常，开始第二次请求！");
			// 第一次请求失败时重试一次
			result = doSecondPost(post);

			e.printStackTrace();
		}
		return result;
	}

	public static JSONObject doPost(HttpPost post, String code) {
		JSONObject result = null;
		DefaultHttpClient client = null;
		try {
			System.out.println("开始第一次请求！");
			client = new DefaultHttpClient();
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					8000);
			HttpResponse httpResponse = client.execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String retSrc = "";
				retSrc = EntityUtils.toString(httpResponse.getEntity(),
						HTTP.UTF_8);
				result = new JSONObject(retSrc);
			} else {
				System.out.println("HttpStatus.SC_OK is false");
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
			System.out.println("第一次请求，捕获到异常，开始第二次请求！");
			result = doSecondPost(post);

			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Last attempt, reusing the same HttpPost and timeouts; failures are only logged and give
	 * null. The finally block shuts the client down whether the attempt succeeds, gets a non-200
	 * status or throws.
	 */
	private static JSONObject doSecondPost(HttpPost post) {
		JSONObject result = null;
		DefaultHttpClient tempClient = null;
		tempClient = new DefaultHttpClient();
		try {
			tempClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			tempClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 8000);
			HttpResponse httpResponse = tempClient.execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String retSrc = "";
				retSrc = EntityUtils.toString(httpResponse.getEntity(),
						HTTP.UTF_8);
				result = new JSONObject(retSrc);
			}
		} catch (Exception e) {
			System.out.println("第二次请求失败！");
			e.printStackTrace();
		} finally {
			if (tempClient != null) {
				System.out.println("关闭第二请求的连接");
				tempClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * json数组转化成为string数组
	 */
	public static String[] getStringArrayByJsonArray(JSONArray datas) {
		// The array is sized up front, so an element whose read throws stays null rather than
		// being dropped.
		String[] stringArray = new String[datas.length()];
		for (int i = 0; i < stringArray.length; i++) {
			try {
				stringArray[i] = datas.getString(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return stringArray;
	}

	/**
	 * 将json数组转化成为list列表
	 */
	public static List<String> getStringListByJsonArray(JSONArray newString) {
		// Unlike the array version, a failed element is skipped, so the list can be shorter than
		// the input.
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < newString.length(); i++) {
			try {
				list.add(newString.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 将节目列表转换成jsonarray
	 */
	public static JSONArray getJSONArrayByReserve_fullParam(
			List<ReserveProgamItem> reserveProgramList) {

		// A null list gives null; an empty list gives an empty array.
		if (reserveProgramList == null) {
			return null;
		}

		JSONArray jsonArray = new JSONArray();
		for (ReserveProgamItem rpi : reserveProgramList) {

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("channelIndex", rpi.channelIndex);
				jsonObject.put("code", rpi.code);
				jsonObject.put("channelName", rpi.channelName);
				jsonObject.put("programName", rpi.programName);
				jsonObject.put("startTime", rpi.startTime);
				// This key is written in lower case, as the field is; receivers read it under that
				// exact name.
				jsonObject.put("endtime", rpi.endtime);
				jsonObject.put("startTimeFullFormat", rpi.startTimeFullFormat);
				jsonObject.put("endTimeFullFormat", rpi.endTimeFullFormat);
				jsonObject.put("date", rpi.date);
				jsonObject.put("programLogoPath", rpi.programLogoPath);
				jsonObject.put("isHaveAlert", rpi.isHaveAlert);
				jsonObject.put("wikiTitle", rpi.wikiTitle);
				// Reached only when every put above succeeded, so an item that throws is left out.
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return jsonArray;
	}

	/**
	 * 将节目列表转换成jsonarray
	 */
	public static JSONArray getJSONArrayByListRPI(
			List<ReserveProgamItem> reserveProgramList) {

		// Writes only seven fields per item (no startTime, endtime, date, isHaveAlert or
		// wikiTitle). A null list gives null, and an item whose puts throw is skipped.
		if (reserveProgramList == null) {
			return null;
		}

		JSONArray jsonArray = new JSONArray();
		for (ReserveProgamItem rpi : reserveProgramList) {

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("channelIndex", rpi.channelIndex);
				jsonObject.put("code", rpi.code);
				jsonObject.put("channelName", rpi.channelName);
				jsonObject.put("programName", rpi.programName);
				jsonObject.put("startTimeFullFormat", rpi.startTimeFullFormat);
				jsonObject.put("endTimeFullFormat", rpi.endTimeFullFormat);
				jsonObject.put("programLogoPath", rpi.programLogoPath);
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return jsonArray;
	}

	/**
	 * 将单个节目转换成jsonarray
	 */
	public static JSONArray getJSONArrayByListRPI(ReserveProgamItem rpi) {

		// Wraps one item in a one-element array with the same seven keys; a null item gives null,
		// and a failed put leaves the array empty.
		if (rpi == null) {
			return null;
		}

		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		try {
			jsonObject.put("channelIndex", rpi.channelIndex);
			jsonObject.put("code", rpi.code);
			jsonObject.put("channelName", rpi.channelName);
			jsonObject.put("programName", rpi.programName);
			jsonObject.put("startTimeFullFormat", rpi.startTimeFullFormat);
			jsonObject.put("endTimeFullFormat", rpi.endTimeFullFormat);
			jsonObject.put("programLogoPath", rpi.programLogoPath);
			jsonArray.put(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonArray;
	}

	/**
	 * Puts the separator only between items: [a, b, c] with "," gives "a,b,c"; an empty list gives
	 * "".
	 */
	public static String jointStringList(List<String> list,
			String convertCharline) {
		String newString = "";
		for (int i = 0; i < list.size(); i++) {
			if (i != (list.size() - 1)) {
				newString += list.get(i) + convertCharline;
			} else {
				newString += list.get(i);
			}
		}
		return newString;
	}

	public static String jointStringArray(String[] list, String convertCharline) {
		String newString = "";
		for (int i = 0; i < list.length; i++) {
			if (i != (list.length - 1)) {
				newString += list[i] + convertCharline;
			} else {
				newString += list[i];
			}
		}
		return newString;
	}

	/**
	 * Returns what follows the first match, skipping one character past its start: "a,b,c" with
	 * "," gives "b,c". Without a match the source is returned unchanged.
	 */
	public static String subStringBydivideString(String sourse,
			String convertCharline) {
		String newString = sourse;
		if (sourse.indexOf(convertCharline) != -1) {
			newString = sourse.substring(sourse.indexOf(convertCharline) + 1,
					sourse.length());
		}
		return newString;
	}

	/**
	 * Removes only the first account whose user name matches, then returns at once, so the loop
	 * never advances over the list it just changed. A null list is ignored.
	 */
	public static void listRemove(List<PublicAccountInfo> defaultPALists, String PAUserName) {
		if (defaultPALists != null) {
			for (PublicAccountInfo ph : defaultPALists) {
				if (PAUserName.equals(ph.getpAUserName())) {
					defaultPALists.remove(ph);
					return;
				}
			}
		}
	}

	/**
	 * Strips colons and saves the result, so "1a:2b:3c" becomes "1a2b3c". A value with no colon is
	 * returned but not saved, and a null context gives "". Any exception is logged and the value
	 * read so far is returned.
	 */
	public static String getWifiMac(Context context) {
		if (context == null) {
			return "";
		}

		String macAdress = "";
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			macAdress = wifiinfo.getMacAddress();
			if (macAdress != null) {
				if (!macAdress.equals("")) {
					if (macAdress.contains(":")) {
						macAdress = macAdress.replaceAll(":", "");
						LocalSharedPreferences.savePhoneMac(macAdress);
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAdress;
	}
}
