/*
 * Lists the Wi-Fi networks found by the phone's scan and sends the one the user picks to the TV.
 * setCurrentPageInfo parses the page JSON into wifiData right away, and onCreate loads scan
 * results from WifiUtils into the adapter. Tapping an open network sends it at once. Tapping a
 * secured one opens a password dialog whose ok callback stores the password in wifiData and then
 * sends. Sending serializes wifiData and calls LANTvControl on a worker thread.
 */
package com.syvovio.mscreensynergy.menu;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.collect.JsonUtil;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.intf.onNextPageListener;
import com.syvovio.mscreensynergy.itemdata.ItemWifiData;
import com.syvovio.mscreensynergy.menu.adapter.ItemNetWIfiAdapter;
import com.syvovio.mscreensynergy.tools.WifiUtils;
import com.syvovio.mscreensynergy.widget.WifiPWDInputDialog;

import java.util.List;

public class ItemNetWifiFragement extends MenuBaseFragment implements AdapterView.OnItemClickListener {

	private ItemWifiData wifiData;
	private ItemNetWIfiAdapter wIfiAdapter;
	private ListView wifiListView;
	private List<ScanResult> wifiList;
	Thread mThread;
	private WifiUtils wifiUtils;
	private WifiPWDInputDialog inputDialog; 
	
	/**
	 * Callbacks from the password dialog. okBtnClickCallBack completes the wifiData that
	 * onItemClick started filling, so the pair always refers to the network tapped last.
	 */
	WifiPWDInputDialog.ButtonClickListener clickListener = new WifiPWDInputDialog.ButtonClickListener() {
		
		@Override
		public void okBtnClickCallBack(String pwd,ScanResult result) {
			wifiData.password = pwd;
			sendWifiInfo2TV(result);
		}

		@Override
		public void cancleBtnClickCallBack() {
			if (inputDialog != null && inputDialog.isShowing()) {
				inputDialog.dismiss();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wIfiAdapter = new ItemNetWIfiAdapter(getActivity());
		wifiUtils = new WifiUtils(getActivity());
		// The argument is ignored: the list always comes from the current scan results, not from
		// the page JSON.
		updateCurrentPageInfo(null);
	}

	@Override
	public void updateCurrentPageInfo(String info) {
		wifiList = wifiUtils.getScanResults();
		wIfiAdapter.setWifiResults(wifiList);
	}

	@Override
	public void setCurrentPageInfo(String info, onNextPageListener listener) {
		// Unlike the other pages, this one parses at once. wifiData must therefore be non-null
		// before onCreateView reads showName and before a tap writes into it.
		wifiData = (ItemWifiData) parseJson2Object(info, ItemWifiData.class);
		pageListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View menuView = inflater.inflate(R.layout.listview_layout, null);
		wifiListView = (ListView) menuView.findViewById(R.id.setting_menu);
		wifiListView.setAdapter(wIfiAdapter);
		wifiListView.setOnItemClickListener(this);
		eventListener.onDialogDismissCallBack(wifiData.showName);
		return menuView;
	}

	/**
	 * TODO 连接指定wifi网络
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		//向电视发送连接的wifi信息
		final ScanResult result=wifiList.get(arg2);
		// arg2 indexes the same list given to the adapter. authType and wifiName are set before
		// the dialog opens, so only the password is missing when its callback fires.
		wifiData.authType = isWifiSecurity(result);
		wifiData.wifiName = result.SSID;
		if (isWifiSecurity(result) == 0) {
			
			sendWifiInfo2TV(result);
		} else {
			inputDialog = new WifiPWDInputDialog(getActivity(), result, clickListener);
			inputDialog.show();
		}
	}
 
	
	/**
	 * TODO 向电视发送用户点中的wifi网络的信息
	 * @param result
	 */
	private void sendWifiInfo2TV(final ScanResult result) {
		// The JSON is built on the calling thread, so the worker sends a snapshot of wifiData
		// taken at this moment.
		final String jsonData = JsonUtil.toJson(wifiData, ItemWifiData.class);
		mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				//send wifi information to the TV
				LANTvControl.setConnectReq2TV(wifiData.name, jsonData);
				
			}
		});
		mThread.start();
		
	}
	
	// 2 = WEP, 3 = WPA, 0 = open
	private int isWifiSecurity(ScanResult result) {
		// WEP is tested first. A capabilities string such as "[WPA2-PSK-CCMP][ESS]" gives 3, while
		// one containing both "wep" and "wpa" gives 2.
		return result.capabilities.toLowerCase().indexOf("wep") != -1 ? 
				2 : result.capabilities.toLowerCase().indexOf("wpa") != -1 ? 
						3 : 0;
	}
	
	/**
	 * Builds a WifiConfiguration on the phone itself from the stored name, password and security
	 * type, and adds it through WifiUtils.
	 */
	private void connectDirectWifi(ScanResult result) {
		//点击某一wifi热点进行wifi配置
		WifiConfiguration wifiConfig = wifiUtils.createWifiInfo(wifiData.getWifiName(), wifiData.getPassword(), isWifiSecurity(result)); 

		//添加到wifimanager 之后进行连接  
		wifiUtils.addConfigurationWifi(wifiConfig);
	}

	@Override
	public void onIPPCallBack(String pagename, String info) {
		
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
