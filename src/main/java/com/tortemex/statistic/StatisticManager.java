/*
 * Sends VRecord statistics as HTTP GET requests on one background thread. sendStatisticSession
 * only queues a Reporter, so the caller returns at once, and reports go out one at a time in the
 * order they were submitted. Each Reporter re-initializes the shared SDKConfig with its context
 * and joins the device query string to the record's encoded session before making the request. The
 * response code is only logged; failures are printed and are neither retried nor reported back.
 */
package com.tortemex.statistic;

import android.content.Context;

import com.tortemex.utils.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计管理器类
 * 
 */
public class StatisticManager {
	
	private static StatisticManager sManager;
	private final String TAG=this.getClass().getSimpleName();

	/**
	 * A single worker thread means requests never overlap, and a slow request delays the ones
	 * queued behind it.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	
	private StatisticManager(){
		
	}
	
	public static StatisticManager getSingleManager(){
		
		if (sManager == null) {
			
			synchronized (StatisticManager.class) {
				if (sManager == null) {
					
					sManager = new StatisticManager();
				}
			}
		}
		
		LogUtils.e("StatisticManager", "in getInstance will return " + sManager);
		
		return sManager;
	}
	
	/**
	 * The record is read later on the worker thread, so changes made to it after this call can
	 * still appear in the report.
	 */
	public void sendStatisticSession(Context context,VRecord vRecord) {

		LogUtils.d(TAG, "in sendStatisticSession vRecord is " + vRecord);
		executorService.execute(new Reporter(context,vRecord));
	}
	
	private class Reporter implements Runnable {
		private VRecord record;
		private Context context;
		public Reporter(Context context,VRecord r) {
			record = r;
			this.context=context;
		}

		@Override
		public void run() {
			LogUtils.d(TAG, "in run() thread id == " + Thread.currentThread().getId() + ".................");
			SDKConfig sdkConfig = SDKConfig.getSDKConfigInstance();
			// Runs again for every report, so fields such as network type reflect the moment of
			// sending rather than the moment of queuing.
			sdkConfig.init(context);
			String baseInfo = sdkConfig.getStatisticRecord();
			
			LogUtils.d(TAG, "baseInfo is " + baseInfo);
			
			String vRecordEncodeString = record.toEncodeString();
			
			LogUtils.d(TAG, "===========new statistic report==============" + "vrecord base string is " + record.toString());
			LogUtils.d(TAG, "encoding statistic string is " + baseInfo + "&" + vRecordEncodeString);
			
			// The resulting query is the device fields, then "&session=" followed by the
			// URL-encoded record.
			String requestUrl = "http://stats.example/appsta.js?" + baseInfo + "&" + vRecordEncodeString;
			
			HttpURLConnection conn=null;

			try {
				
				URL getUrl = new URL(requestUrl);
				conn = (HttpURLConnection) getUrl.openConnection();
				// Connecting gives up after 5000 ms and throws an IOException, which the catch
				// below prints.
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setUseCaches(false);
				conn.connect();
				// Reading the response code sends the request and waits for the reply; the
				// response body is never read.
				int code= conn.getResponseCode();
				LogUtils.d(TAG, "URL GET REQUEST response code is " + code);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) { // ProtocolException
				e.printStackTrace();
			}finally{//关闭
				// conn stays null when the URL itself cannot be built, so there is nothing to
				// disconnect.
				if (conn!=null) {
					conn.disconnect();
				}
			}
		}
	}

}
