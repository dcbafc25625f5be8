/*
 * Builds the guide's list of nearby Wi-Fi networks from the latest scan and reports the tapped
 * network to the page listener. onCreate loads the scan results once and records the BSSID of the
 * network whose SSID matches a saved soft-AP name. It then drops entries with an empty SSID or
 * either device prefix, and hands the filtered list to the adapter. onCreateView attaches that
 * adapter to the ListView. The same filtered list held in wifiScanResults is used to resolve the
 * positions of clicked rows.
 */
package com.syvovio.mscreensynergy.guide;

import android.annotation.SuppressLint;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.tools.SharedPref;
import com.syvovio.mscreensynergy.tools.WifiUtils;
import com.syvovio.mscreensynergy.widget.WifiSelectedAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描到的wifi信息列表
 */
@SuppressLint("ValidFragment")
public class WifiSelectedFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private WifiSelectedAdapter adapter;
	private WifiUtils loWifiManager;
	private List<ScanResult> wifiScanResults;
	private ListView wifiListView; // wifi列表

	private SharedPref sharedPref;
	private String softap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new WifiSelectedAdapter(GuideFragementActivity.guideContext);
		loWifiManager = new WifiUtils(GuideFragementActivity.guideContext);
		sharedPref = new SharedPref(GuideFragementActivity.guideContext, "chiq_preference");
		// Defaults to an empty string when nothing has been saved under this key.
		softap = sharedPref.getString("sofap_info_guide", "");
		// Runs in onCreate, before onCreateView, so the adapter already holds data when the
		// ListView attaches it.
		initWifiListData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View wifiView = inflater.inflate(R.layout.wifi_select_layout, null);
		wifiListView = (ListView) wifiView.findViewById(R.id.wifi_list);
		wifiListView.setAdapter(adapter);
		wifiListView.setOnItemClickListener(this);
		return wifiView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	private void initWifiListData() {
		wifiScanResults = loWifiManager.getScanResults(); // 获取扫描的结果
		loWifiManager.getConfiguration(); // 获取配置好的网络连接
		deleteCHIQDeviceSoftAp(wifiScanResults);
		adapter.setWifiListInfo(wifiScanResults, true);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Collects the kept entries into a new list instead of removing them in place. On a null list
	 * it returns and leaves wifiScanResults null. Example: a scan of [HomeNet, SmartTV_1, an entry
	 * with an empty SSID] keeps only HomeNet.
	 */
	private void deleteCHIQDeviceSoftAp(List<ScanResult> list){
		if (list != null) {
			List<ScanResult> tempList = new ArrayList<ScanResult>();
			for (int i = 0; i < list.size(); i++) {
				// The BSSID is saved even when the same entry is filtered out below, so a matching
				// hotspot is remembered but not listed. If several entries match, the last one's
				// BSSID is the one stored.
				if (list.get(i).SSID.equals(softap)) {
					sharedPref.putString("softap_info_bssid", list.get(i).BSSID);			
				}
				if (!list.get(i).SSID.startsWith("SmartTV") 
						&& !list.get(i).SSID.startsWith("CHiQ")
						&& !TextUtils.isEmpty(list.get(i).SSID)) {
					tempList.add(list.get(i));
				}
				
			}
			wifiScanResults = tempList;
		}else {
			return;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the row position; it indexes the filtered list that was given to the adapter.
		pageClickListener.onSelWifiCallBack(wifiScanResults.get(arg2));
	}

	private void sendWifiInfoToTV(String wifiName, String pwd) {
		
	}


	@Override
	public void IPPCallBack(String pagename, String context) {
		
	}

	@Override
	public void registerPageClickListener(onPageClickListener listener,
			String pagenameString) {
		pageClickListener = listener;
		pageInfoStr = pagenameString;
	}

	@Override
	public void updateCurrentPageInfo(String context) {
		
	}

	@Override
	public void onIppDeviceFindService(boolean status) {
		
	}

}
