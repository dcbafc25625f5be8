/*
 * Runs one HTTP POST off the UI thread and reports to an OfficialAccountHttpOnStatus listener.
 * onStart fires before the request; the background step asks OfficialAccountInterfaceTool.doPost
 * for a JSON result, and onResult receives that result, or null, afterwards.
 */
package com.syvovio.mscreensynergy.officialaccount.interfacecallback;

import android.os.AsyncTask;
import android.util.Log;

import com.syvovio.mscreensynergy.cifs.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class OfficialAccountHttpNetTask extends AsyncTask<Void, Void, JSONObject> {
	private static final String LOG_TAG = "OAAll " + "request js";
	private HttpPost post = null;
	private OfficialAccountHttpOnStatus onStatus = null;
	public OfficialAccountHttpNetTask(HttpPost post, OfficialAccountHttpOnStatus onStatus) {
		this.post = post;
		this.onStatus = onStatus;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground starts.
		this.onStatus.onStart();
	}
	@Override
	protected void onPostExecute(JSONObject result) {
		if (result != null)
		{
			Log.d(LOG_TAG, result.toString());
		}
		else
		{
			LogUtils.Logger.log(LOG_TAG, null, "server return null", null);
		}
		// Called even on failure, so listeners must handle a null result.
		this.onStatus.onResult(result);
	}
	@Override
	protected JSONObject doInBackground(Void... params) {
		JSONObject result = null;
		int i = 0;
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日    HH:mm:ss");
		// up to three attempts until the server returns a result
		for(i=0;i<3;i++){
			if(result == null){
				try {
					result = OfficialAccountInterfaceTool.doPost(post);
					 // Logged after any call that did not throw, even when it returned null.
					 Log.i("HTTP", "请求回来时间："+formatter.format(new Date(System.currentTimeMillis())));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else
				break;
		}
		return result;
	}

}
