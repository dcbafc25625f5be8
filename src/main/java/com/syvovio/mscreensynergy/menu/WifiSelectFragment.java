/*
 * Turns Wi-Fi on and starts a scan in onCreate. Three seconds later, on the creating thread, it
 * lists the networks found, by SSID, in the menu adapter. The page is not driven by JSON:
 * setCurrentPageInfo, updateCurrentPageInfo and onIPPCallBack take no action.
 */
package com.syvovio.mscreensynergy.menu;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.basedata.DataType;
import com.syvovio.mscreensynergy.intf.onNextPageListener;
import com.syvovio.mscreensynergy.itemdata.ItemData;
import com.syvovio.mscreensynergy.tools.WifiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 无线网络选择列表
 */
public class WifiSelectFragment extends MenuBaseFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Latest scan results, read once when the delayed task runs.
	 */
	private List<ScanResult> wifiScanResults;
	private WifiUtils wifiUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created before the scan result is written into it.
		baseAdapter = new MenuBaseAdapter(getActivity());
		wifiUtils = new WifiUtils(getActivity());
		initWifiMode();
	}

	@Override
	public void updateCurrentPageInfo(String json) {  }
	@Override
	public void setCurrentPageInfo(String json,onNextPageListener listener) {	 }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View menuView = inflater.inflate(R.layout.listview_layout, null);
		menuListView = (ListView) menuView.findViewById(R.id.setting_menu);
		menuListView.setAdapter(baseAdapter);
		menuListView.setOnItemClickListener(this);
		// Reports the fixed page title string to the event listener when the view is built.
		eventListener.onDialogDismissCallBack("无线设置");
		return menuView;
	}
	
	/**
	 * wifi操作
	 */
	private void initWifiMode(){
		wifiUtils.WifiOpen();
		 wifiUtils.WifiStartScan();
		// Reads the results 3 s after starting the scan so they are available. The thread calling
		// onCreate is not held for that time.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs after the delay on the creating thread, so the adapter is filled from the
				// same thread that owns the list.
				wifiScanResults = wifiUtils.getScanResults();
				itemDataListCreater(wifiScanResults);
			}
		}, 3*1000);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	

	private void itemDataListCreater(List<ScanResult> scanResults) {
		 // Each result becomes one item_net_wifi row with the SSID in both text fields. Rows keep
		 // scan order, duplicate SSIDs give duplicate rows, and an empty scan gives an empty list.
		 List<ItemData> daItemDatas = new ArrayList<ItemData>();
		 for (ScanResult scanResult : scanResults) {
			daItemDatas.add(new ItemData(scanResult.SSID, 0,scanResult.SSID, DataType.item_net_wifi));
		}
		baseAdapter.setInfoList(daItemDatas);
	}


	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onIPPCallBack(String pageName, String json) {  }
}
