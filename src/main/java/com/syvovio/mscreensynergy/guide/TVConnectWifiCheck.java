/*
 * Polls for the TV named by the stored current_tv_name preference among discovered devices and
 * reports the result through TVconnectWifiListener. The constructor reads preferences, starts the
 * polling thread, then starts a Wi-Fi scan. The poll runs up to ten checks five seconds apart and
 * stops early when the device is found or connectState is true. Exactly one callback fires per
 * run, on the polling thread.
 */
package com.syvovio.mscreensynergy.guide;

import android.content.Context;

import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.tools.SharedPref;
import com.syvovio.mscreensynergy.tools.WifiUtils;

/**
 * 检查电视连接wifi
 */
public class TVConnectWifiCheck {
	private String SSID;
	private String TVNAME;
	private String tvName;
	private Thread checkThread;
	private Context mContext;
	private WifiUtils wifiUtils;
	private SharedPref sharedPref;
	private LANTvControl tvControl;
	private TVconnectWifiListener wifiListener;
	public boolean connectState = false;
	
	/**
	 * 连接电视检查wifi构造方法
	 * @param listener 监听
	 */
	public TVConnectWifiCheck(Context context,String deviceName,TVconnectWifiListener listener) {
		this.tvName = deviceName;
		this.wifiListener = listener;
		this.mContext = context;
		tvControl = new LANTvControl();
		wifiUtils = new WifiUtils(context);
		sharedPref = new SharedPref(context,"chiq_preference");
		SSID = sharedPref.getString("sofap_info_guide", "");
		TVNAME = sharedPref.getString("current_tv_name", "");
		startCheckThread();
	}

	private void startCheckThread(){
		checkThread = new Thread(new checkStateRunable());
		checkThread.start();
		wifiUtils.WifiStartScan();
	}
	
	class checkStateRunable implements Runnable{
		@Override
		public void run() {
			int checkNum = 10;
			while(checkNum > 0){
				//检查设备是否连接
				if(DeviceDiscoverService.searchTvDeviceByDeviceName(TVNAME) != null){
					// -1 ends the loop and becomes -2 after the decrement below, so the check
					// after the loop adds no second callback.
					checkNum = -1;
					wifiListener.onConnectCallBack();
				}else{
					if(connectState){
						checkNum = -1;
						wifiListener.onNotConnectCallBack();
					}
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				checkNum--;
			}
			// This is zero only after ten misses, about 50 seconds of sleeping.
			if(checkNum == 0){
				wifiListener.onNotConnectCallBack();
			}
		}
		
	}
	
	public interface TVconnectWifiListener {
		public void onConnectCallBack();

		public void onNotConnectCallBack();
	}
}
