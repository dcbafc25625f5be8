/*
 * Runs one HTTP request off the UI thread and reports to an HttpOnStatus: onStart before the
 * request, then onResult with the response text or null. The task carries its own URL and body, so
 * arguments passed to execute are ignored.
 */
package com.syvovio.chuser.devices;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.syvovio.mscreensynergy.widget.URLConnectionHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;

@SuppressLint("SimpleDateFormat")
public class HttpNetTask extends AsyncTask<String, Void, String> {

	private String url ;
	private String strJson ;
	private HttpOnStatus callback ;
    
    public HttpNetTask( String url , String strJson ,
    		HttpOnStatus callback) {
		this.url = url ;
		this.strJson = strJson ;
		this.callback = callback ;
    }
    
    /**
     * A non-null body, even an empty one, selects POST; null selects GET.
     */
    private String callServer(String strJson) throws ClientProtocolException, IOException{
    	String result;
		if(strJson !=null ){
			 result = URLConnectionHelper.sendPost(url, strJson);
		 }else{
			 result = URLConnectionHelper.sendGet(url);
		 }
    	return result ;
    }
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callback.onStart();
	}

	@Override
	protected String doInBackground(String... params) {
	    String result = null ;
	    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日    HH:mm:ss");
		Log.i("HTTP","请求发起："+formatter.format(new Date(System.currentTimeMillis())));
	    //请求失败时重试，最多发送3次
		for (int i = 0; i < 3 && result == null; i++) {
			try {
				result = callServer(strJson);
			    Log.i("HTTP","请求回来时间："+formatter.format(new Date(System.currentTimeMillis())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// After three failures this is null, and onResult receives null.
		return result ;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result) ;
		callback.onResult(result);
	}

}
