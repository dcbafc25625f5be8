/*
 * Drives the guide's connecting step. On creation it reads the saved soft-AP SSID and BSSID and
 * starts a send2TV thread. That thread fetches the TV's connection info over LAN and sends a
 * connect request back. On the path where wifiNetSel is false, it also joins the Wi-Fi chosen on
 * the page. A bound NetConnectService reports network changes through connectState. Those
 * callbacks, WifiReceiver scan results and a TVConnectWifiCheck move next_step from CONNECT_WIFI
 * to CONNECT_SOFTAP and post numbered messages to mHandler, which turns them into page-listener
 * calls.
 */
package com.syvovio.mscreensynergy.guide;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.history.JsonUtil;
import com.syvovio.mscreensynergy.itemdata.ItemData;
import com.syvovio.mscreensynergy.itemdata.ItemNetIPData;
import com.syvovio.mscreensynergy.itemdata.ItemWifiData;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.tools.SharedPref;
import com.syvovio.mscreensynergy.tools.WifiUtils;
import com.syvovio.mscreensynergy.widget.ChToast;

import java.util.Iterator;
import java.util.List;

@SuppressLint("ValidFragment")
public class NetConnectingFragment extends BaseFragment implements android.view.View.OnClickListener {
	
	private Button			 cancleButton;
	private TextView		 notifyTextView;
	/**
	 * Registered for scan-result broadcasts in onResume and unregistered in onPause, so it only
	 * listens while the page is resumed.
	 */
	WifiReceiver 	 wifiReceiver = new WifiReceiver();
	private WifiUtils		 wifiUtils;
	
	private SharedPref 	sharedPref;
	private String 		softap;
	private String		softBSSID;
	/**
	 * Starts at 0, which matches neither state, so messages 4 and 5 do nothing until send2TV or
	 * connectDirectSoftAp has set it.
	 */
	private int 		next_step;
	private String      currentPageInfo;
	
	/**
	 * Static, so the value is shared by every instance of this page and outlives it; it is set
	 * when a join is reported and read here only for logging.
	 */
	private static boolean connectFlag = false;
	
	private TVConnectWifiCheck connectWifiCheck;
	
	
	/**
	 * Values for next_step: CONNECT_WIFI while joining the Wi-Fi chosen on the page,
	 * CONNECT_SOFTAP once the saved soft AP is being joined.
	 */
	class netConnectState {
		public static final int CONNECT_WIFI = 10;
		public static final int CONNECT_SOFTAP = 15;
	}
	
	/**
	 * Codes: 0 reports a connect error, 2 moves to the login page, 3 is accepted with no action, 4
	 * means the chosen network joined, 5 means adding its configuration failed. Codes 0 and 2 are
	 * dropped while no listener is set.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0 && pageClickListener != null) {
				pageClickListener.onWebConnectError();
			} else if (msg.what == 2  && pageClickListener != null) {
				pageClickListener.onTurnLoginPage();
			} else if (msg.what == 3) {
			} else if (msg.what == 4) {
				// In the Wi-Fi step a join starts a TVConnectWifiCheck; in the soft-AP step it
				// only records success.
				if (next_step == netConnectState.CONNECT_WIFI) {
					checkTvConnectState();
				} else if(next_step == netConnectState.CONNECT_SOFTAP) {
					connectFlag = true;
				}
			} else if (msg.what == 5) {
				// A failed Wi-Fi join falls back to the soft AP; a failure already in the soft-AP
				// step ends the page with "N".
				if (next_step == netConnectState.CONNECT_WIFI) {
					next_step = netConnectState.CONNECT_SOFTAP;
					Log.v("NetConnectingFragment", "<<<<<<<<<<<<<<<<<<<< connectDirectSoftAp <<<<<");
					connectDirectSoftAp();
				} else if(next_step == netConnectState.CONNECT_SOFTAP && pageClickListener != null) {
					pageClickListener.onNextCallBack("N");
				}
			}
		};
	};
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the shared guide context nothing is set up and no thread starts.
		if(GuideFragementActivity.guideContext != null) {
			wifiUtils 		= new WifiUtils(GuideFragementActivity.guideContext);
			sharedPref 		= new SharedPref(GuideFragementActivity.guideContext, "chiq_preference");
			softap 			= sharedPref.getString("sofap_info_guide", "");
			softBSSID 		= sharedPref.getString("softap_info_bssid", "");
			
			// Runs after softap and softBSSID are read, because the service callbacks and the
			// soft-AP fallback compare against them.
			sendConenctWebInfo2Tv();
		}	
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View connectView = inflater.inflate(R.layout.net_connecting_layout, null);
		cancleButton 		=	(Button)connectView.findViewById(R.id.cancle_btn);
		notifyTextView 		= 	(TextView)connectView.findViewById(R.id.notify_txt);
		cancleButton.setOnClickListener(this);
		return connectView;
	}
	
	@Override
	public void registerPageClickListener(onPageClickListener listener, String str) {
		pageClickListener = listener;
		// send2TV parses this JSON for the Wi-Fi name, password, auth type and MAC on the
		// wifiNetSel-false path.
		currentPageInfo   = str;
	}
	@Override
	public void updateCurrentPageInfo(String str) {
	}
	
	
	@Override
	public void onClick(View v) {
		pageClickListener.onTurn2SelNet();
	}
	
	private void sendConenctWebInfo2Tv() {
		// Binding only on this path matches send2TV, which fills wifiDa only here;
		// onNetStateChanged ignores every change until wifiDa is set.
		if(!GuideFragementActivity.wifiNetSel) 
			startService();
		
		sendThread = new Thread(new send2TV());
		sendThread.start();
	}
	
	
	/**
	 * Runs on the send2TV thread or in a service callback; the outcome goes through mHandler as 3
	 * when the configuration is added and 5 otherwise.
	 */
	private void connectWIFI() {
		WifiConfiguration configuration = wifiUtils.createWifiInfo(wifiDa.wifiName, wifiDa.password, wifiDa.authType);
		if(wifiUtils.addConfigurationWifi(configuration)) {
			mHandler.sendEmptyMessage(3);
		}else {
			mHandler.sendEmptyMessage(5);
		}
	}
	
	@Override
	public void onResume() {
		GuideFragementActivity.guideContext.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		super.onResume();
	}
	
	@Override
	public void onPause() {
		if(wifiReceiver != null)
			GuideFragementActivity.guideContext.unregisterReceiver(wifiReceiver);
		
		super.onPause();
	}
	
	
	private final class WifiReceiver extends  BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the latest scan results rather than intent extras. The first entry whose SSID
			// equals the saved soft-AP SSID marks the current TVConnectWifiCheck as connected.
			// Nothing is marked before checkTvConnectState has created one.
			List<ScanResult> resultList = wifiUtils.getScanResults();
			
			if(resultList != null) {
				Iterator<ScanResult> resultItr = resultList.iterator();
				while (resultItr != null && resultItr.hasNext()) {
					ScanResult scanResult = resultItr.next();
					if(scanResult.SSID.equals(softap)) {
						if(connectWifiCheck != null) {
							connectWifiCheck.connectState = true;
						}
						break;
					}
				}
			}
		}
	}
	
	/**
	 * True once bindService returned true; prevents a second bind and gates unbinding.
	 */
	private boolean binderService; 
	private ServiceConnection conn = new ServiceConnection () {
		public void onServiceDisconnected(ComponentName name) {
			Log.v("NetConnectingFragment", "onServiceDisconnected");
			netService = null;
		}
		
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.v("NetConnectingFragment", "onServiceConnected");
			
			NetConnectService.NetBind myBinder = (NetConnectService.NetBind) service;
			netService = myBinder.getNetService();
			// Network changes reach onNetStateChanged only after this hand-over.
			netService.setOnGetConnectState(connectState);
		}
	};
	
	private void startService() {
		if(!binderService) {
			Intent intent = new Intent(GuideFragementActivity.guideContext, NetConnectService.class);
			// Binds through the application context; unbinderService unbinds through the same one.
			binderService = GuideFragementActivity.guideContext.getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}
	}
	
	NetConnectService netService;
	ItemWifiData wifiDa;
	
	NetConnectService.GetConnectState connectState = new NetConnectService.GetConnectState() {
		
		@Override
		public void onNetStateChanged(boolean isConnect, String bssid_ssid) {
			if(bssid_ssid != null && wifiDa != null) {
				Message msg = mHandler.obtainMessage();
				Log.v("NetConnectingFragment", "<<<<<<<<<<<<<<<<<<<<<<" + bssid_ssid + "<<<<<,softBSSID:::" + softBSSID + "<<<state:"+next_step );
				// The chosen Wi-Fi's MAC in the Wi-Fi step: only a connect posts 4, and a
				// disconnect of that network is ignored instead of falling through to a retry.
				if(bssid_ssid.equals(wifiDa.getWifiMac()) && next_step == netConnectState.CONNECT_WIFI) {
					Log.v("NetConnectingFragment", "<<<<<<<<<<<<<<<<<<<<<<connect wifi<<<<<<<<<");
					if(isConnect) {
						msg.what = 4;
						msg.sendToTarget();
					}
				}else if(bssid_ssid.equals(softBSSID)){
					Log.v("NetConnectingFragment", "<<<<<<<<<<<<<<<<<<<<<<connect softap<<<<<<<<<");
					if(isConnect) {
						connectFlag = true;
						connectDevices();
					}
					
				}else if(next_step == netConnectState.CONNECT_SOFTAP){
					connectDirectSoftAp();
				}
				else if(next_step == netConnectState.CONNECT_WIFI)
				{
					if(!bssid_ssid.equals(softBSSID)) {
						connectWIFI();
					}else {
						connectDirectSoftAp();
					}
				}
			}
		}
	};
	
	private void checkTvConnectState() {
		Log.v("NetConnectingFragment", "<<<<<<<<<<<<<<<<<<<< checkTvConnectState <<<<<");
		// Uses the TV name saved by the network-selection page; the result comes back through
		// wifiListener.
		String tvname = sharedPref.getString("connect_tvinfo_guide", "");
		connectWifiCheck = new TVConnectWifiCheck(GuideFragementActivity.guideContext, tvname, wifiListener);
	}
	
	private void connectDirectSoftAp() {
		Log.v("NetConnectingFragment", "<<<<<<<<<<<<<<<<<<<< connectDirectSoftAp <<<<<softap:::"+softap);
		// Set first so later service callbacks and message 5 are treated as soft-AP cases.
		next_step = netConnectState.CONNECT_SOFTAP;

		// Password saved from the page data, with a literal default when none was stored.
		String pwd = sharedPref.getString("soft_ap_pwd", "12345678");
		WifiConfiguration wificonfig = wifiUtils.createWifiInfo(softap, pwd, 3);
		if(wifiUtils.addConfigurationWifi(wificonfig)) {
			mHandler.sendEmptyMessage(3);
		} else if (pageClickListener != null) {
			// Failing to add the soft-AP configuration ends the page with "N" directly rather than
			// posting 5.
			pageClickListener.onNextCallBack("N");
		}
		
	}
	
	private void connectDevices() {
		Log.v("NetConnectingFragment", "<<<<<<<<<<<<<<<<<<<<<<connectDevices<<<<<<<<<");
		Handler devicInfoHandler =  DeviceDiscoverService.deviceDiscoverHandler;
		// The handler is a static of the discovery service; when it is null the request is
		// dropped.
		if(devicInfoHandler != null) {
			devicInfoHandler.sendEmptyMessage(20008);
		}
	}
	
	
	TVConnectWifiCheck.TVconnectWifiListener wifiListener = new TVConnectWifiCheck.TVconnectWifiListener() {
		
		@Override
		public void onNotConnectCallBack() {
			Log.v("NetConnectingFragment", "<<<<<<<<<<<<<<<<<<<< onNotConnectCallBack <<<<<");
			// The check may end after the page is gone; then the soft AP is not joined.
			if (pageClickListener != null)
				connectDirectSoftAp();
		}
		
		@Override
		public void onConnectCallBack() {
			Log.v("NetConnectingFragment", "<<<<<<<<<<<<<<<<<<<< onConnectCallBack <<<<<");
			connectFlag = true;
		}
	};
	
	
	class send2TV implements Runnable {
		@Override
		public void run() {
			// true uses the first page item as ItemNetIPData; false uses the second as
			// ItemWifiData. Either way results reach the UI only through mHandler.
			if(GuideFragementActivity.wifiNetSel) {
				ItemData cableElement = GuideFragementActivity.guidePageData.getItems().get(0);
				
				String cableInfo = LANTvControl.getConnectTVInfo(cableElement.getName());
				// A null or empty reply posts 0, the connect-error message.
				if(cableInfo == null || cableInfo.equals("")) {
					mHandler.sendEmptyMessage(0);
					return;
				}
				
				ItemNetIPData eto = (ItemNetIPData)parseJsonToBean(cableInfo, ItemNetIPData.class);
				// bAuto is set to 1 before the info is serialized and sent back.
				eto.bAuto = 1;
				ippCallBackStr = eto.name;
				
				String cableinfo = JsonUtil.toJson(eto, ItemNetIPData.class);
				LANTvControl.setConnectReq2TV(eto.name, cableinfo);
				
			}else {
				next_step = netConnectState.CONNECT_WIFI;
				if(GuideFragementActivity.guidePageData != null && 
						GuideFragementActivity.guidePageData.getItems().size() > 1) {
					ItemData wifiElement 	=  GuideFragementActivity.guidePageData.getItems().get(1);
					String 	 wifiinfo 		= null;
					// count runs 3, 2, 1, 0, so up to four requests are made; an empty reply ends
					// the loop like a real one and then counts as failure.
					int 	count = 3;
					// retry until the TV answers or the attempts run out
					while(count >= 0 && wifiinfo == null) {
						wifiinfo = LANTvControl.getConnectTVInfo(wifiElement.name);
						count--;
					}
					
					if(wifiinfo == null || wifiinfo.equals("")) {
						mHandler.sendEmptyMessage(0);
					} else{
						wifiDa = (ItemWifiData)parseJsonToBean(wifiinfo, ItemWifiData.class);
						ItemWifiData currentWifiData = (ItemWifiData)parseJsonToBean(currentPageInfo, ItemWifiData.class);
						// Name, password, auth type and MAC from this page override the TV's
						// values, and the page's own data, not the merged wifiDa, is sent to the
						// TV.
						wifiDa.password = currentWifiData.password;
						wifiDa.wifiName = currentWifiData.wifiName;
						wifiDa.authType = currentWifiData.authType;
						wifiDa.wifiMac  = currentWifiData.wifiMac;
						
						String senWInfo = JsonUtil.toJson(currentWifiData, ItemWifiData.class);
						LANTvControl.setConnectReq2TV(wifiDa.name, senWInfo);
						// Joins only after the request has been sent; the result comes back as
						// message 3 or 5.
						connectWIFI();
					}
				}
			}
		}
	}
	
	private void unbinderService() {
		// Unbinding is skipped until the connection has been reported, even if bindService
		// returned true.
		if(binderService && netService != null) {
			binderService = false;
			GuideFragementActivity.guideContext.getApplicationContext().unbindService(conn);
		}
	}
	
	private static String ippCallBackStr = null;
	
	@Override
	public void IPPCallBack(String currentPageInfo, String ippCallBackInfo) {
		// Acts only on the wifiNetSel path and when the page info contains the marker text; a
		// reply without notifyConnect, or one that parses to null, posts error 0.
		if(currentPageInfo.contains("有线设置") && GuideFragementActivity.wifiNetSel) {
			ItemNetIPData eto = (ItemNetIPData)parseJsonToBean(ippCallBackInfo, ItemNetIPData.class);
			
			if(eto != null && eto.notifyConnect) {
				mHandler.sendEmptyMessage(2);
			}else {
				mHandler.sendEmptyMessage(0);
			}
			
		}
	}
	
	private Thread sendThread;
	
	@Override
	public void onIppDeviceFindService(boolean isMatch) {
		Log.v("NetConnectingFragment", "onIppDeviceFindService::"+isMatch + "::connect::"+connectFlag);
		// A match goes to the login page through message 2; a mismatch only shows a toast.
		if(isMatch) {
			mHandler.sendEmptyMessage(2);
		}else {
			ChToast.makeTextAtMiddleScreen(GuideFragementActivity.guideContext, GuideFragementActivity.guideContext.getResources().getString(R.string.connected_tv_lost), Toast.LENGTH_SHORT);
		}
	}
	
	
	@Override
	public void onDestroy() {
		// Clearing the listener keeps messages 0 and 2 and a failed join's "N" from reaching a
		// destroyed page.
		pageClickListener = null;
		unbinderService();
		super.onDestroy();
	}
	
	
}
