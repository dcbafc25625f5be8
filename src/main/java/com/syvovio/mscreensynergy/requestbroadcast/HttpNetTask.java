/*
 * Runs one HTTP request off the UI thread and hands the response to an HttpOnStatus callback on
 * the UI thread. The request is a POST of the stored JSON when there is one, otherwise a GET, and
 * it is tried up to three times. onStart fires before the work and onResult after it. A response
 * whose "code" is "1001" is also reported as a platform error through ReportInfo.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.widget.URLConnectionHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class HttpNetTask extends AsyncTask<String, Void, String>{
	private HttpOnStatus callback = null;
	private String url = null;
	private String strJson = null;
	
	public HttpNetTask(String url, String strJson, HttpOnStatus callback) {
		this.url = url;
		this.strJson = strJson;
		this.callback = callback;
	}
	
	/**
	 * A null strPost selects GET. Any other value, even an empty string, selects POST to the same
	 * url.
	 */
	private String callServer(String strPost) throws ClientProtocolException, IOException {
		String retStr = null;
		if (strPost != null) {
			retStr = URLConnectionHelper.sendPost(url, strPost);
		} else {
			retStr = URLConnectionHelper.sendGet(url);
		}
		return retStr;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callback.onStart();
	}
	
    @Override
    protected String doInBackground(String... arg0) {
    	String result = null;
    	SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日    HH:mm:ss");
    	Log.i("HTTP", "请求发起："+formatter.format(new Date(System.currentTimeMillis())));
		// Up to three attempts until a non-null response arrives
		for (int i = 0; i < 3; ++i) {
			// A thrown exception leaves result null, so the next pass retries. After three
			// failures, null is returned.
			if (result != null) {
				break;
			}
			try {
				result = callServer(strJson);
				Log.i("HTTP", "请求回来时间："+formatter.format(new Date(System.currentTimeMillis())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
    }
    
    @Override
    protected void onPostExecute(String result) {
    	super.onPostExecute(result);
    	// onResult receives the result before any error parsing, even when it is null.
    	callback.onResult(result);
    	
    	// A null or non-JSON result, or a missing code, serviceMethod or message field, lands in
    	// the empty catch, so no error is reported.
    	try {
    		JSONObject jsonObj = new JSONObject(result);
    		String code = jsonObj.getString("code");
    		if (code.equals("1001")) {
    			ReportInfo.reportRequestPlatformError("点播平台", jsonObj.getString("serviceMethod"), jsonObj.getString("message"));
    		}
    		return;
    	} catch (Exception e) {
    		// do nothing
    	}
    	
    }
}
