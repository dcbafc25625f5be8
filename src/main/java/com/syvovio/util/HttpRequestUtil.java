package com.syvovio.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http工具类
 * Class_Name: HttpRequestUtil
 */
public class HttpRequestUtil {

	/**
	 * 清理json参数值为<CODE>null</CODE>的参数节点。
	 * @param requestJson json格式的参数
	 */
	public static void cleanJSONNullValue(JSONObject requestJson){
		Iterator it = requestJson.keys();
		while (it.hasNext()) {
			String key=(String) it.next();
			try {
				if(requestJson.get(key)==null||"".equals((String)requestJson.get(key))){
					it.remove();
					continue;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 实现http的get方法
	 * @param url 要请求服务的url地址
	 * @param reqParams 请求服务的参数
	 * @return 返回服务的响应数据，失败时为null
	 */
	public static String get(String url, String reqParams) {
		HttpClient httpClient = new DefaultHttpClient();
		if (reqParams != null && !reqParams.equals("")) {
			StringBuilder sbUrl = new StringBuilder(url);
			sbUrl.append("?").append(reqParams);
			url = sbUrl.toString();
		}

		HttpGet httpGet = new HttpGet(url);

		String responseString = null;

		try {
			HttpResponse httpRespone;
			httpRespone = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpRespone.getEntity();
			responseString = EntityUtils.toString(httpEntity,"utf-8");
			responseString = responseString.trim();
		} catch (Exception e) {
			// 请求失败时返回null
		} finally {
			httpGet.abort();
			httpClient.getConnectionManager().shutdown();
		}

		return responseString;
	}

	/**
	 * 实现http的post方法
	 * @param url 请求服务的url地址
	 * @param reqParams 请求服务的参数
	 * @param info 请求头Info的值
	 * @return 返回服务的响应数据
	 */
	public static String post(String url, String reqParams, String info) {

		JSONObject respJson = new JSONObject();
		JSONObject reqJson = new JSONObject();
		HttpClient httpClient = new DefaultHttpClient();// 创建一个http客户端
		httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 3000); // 3s
		httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 3000); // 3s
		// 创建httppost 请求
		HttpPost httpPost = new HttpPost(url);
		String responseString = null;
		try {
			StringEntity entity = new StringEntity(reqParams, "utf-8");
			entity.setContentType("application/json");
			httpPost.setEntity(entity);

			if (info != null && !info.equals("")) {
				httpPost.addHeader("Info", info);
			}

			// 开始请求并得到相应消息
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			responseString = EntityUtils.toString(httpEntity,"utf-8");
			responseString=responseString.trim();

		} catch (MalformedURLException e) {
			e.printStackTrace();
			try {
				respJson.put("result", "failed");
				respJson.put("message", "0x0002001");
				responseString = respJson.toString();
			} catch (JSONException ignored) {
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			try {
				respJson.put("result", "failed");
				respJson.put("message", "0x0002001");
				responseString = respJson.toString();
			} catch (JSONException ignored) {
			}
		} catch (IOException e) {
			e.printStackTrace();
			try {
				respJson.put("result", "failed");
				respJson.put("message", "0x0002001");
				responseString = respJson.toString();
			} catch (JSONException ignored) {
			}
		} catch (Exception e) {

		} finally {
			httpPost.abort();
			httpClient.getConnectionManager().shutdown();
		}

		return responseString;
	}

	/**
	 * 将json参数转换为http-get://method?K1=v1&K2=v2f方法的参数。
	 * @param paramsObj json对象
	 * @return 返回参数字符串
	 */
	@SuppressWarnings("rawtypes")
	public static String transJSONOToHttpGetMethodParam(JSONObject paramsObj)  {
		StringBuilder httpGetMethodParams = new StringBuilder();
		cleanJSONNullValue(paramsObj);
		try {
			for (Iterator<?> iter = paramsObj.keys(); iter.hasNext();) {
				String key = (String) iter.next();
				String value = (String) paramsObj.get(key);
				httpGetMethodParams.append(key);
				httpGetMethodParams.append("=");
				httpGetMethodParams.append(value);
				if (iter.hasNext()) {
					httpGetMethodParams.append("&");
				} else {
					httpGetMethodParams.append("");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpGetMethodParams.toString();
	}

}
