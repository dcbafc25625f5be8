/*
 * Backs a list of scanned Wi-Fi networks. Each row shows the SSID and a lock icon chosen by
 * whether the network's capabilities mention WEP or WPA, with an extra icon shown only for secured
 * networks. Data arrives through setWifiListInfo, and rows are recycled through a view holder kept
 * in the row's tag.
 */
package com.syvovio.mscreensynergy.widget;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

import java.util.List;

public class WifiSelectedAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<ScanResult> wifiScanResults;
	private boolean releaseFlag = true;

	public WifiSelectedAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Only swaps the list reference and the flag; the list view redraws once the caller calls
	 * notifyDataSetChanged.
	 */
	public void setWifiListInfo(List<ScanResult> wifiScanResults,
			boolean releaseFlag) {
		this.wifiScanResults = wifiScanResults;
		this.releaseFlag = releaseFlag;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows appear before setWifiListInfo supplies one.
		return (wifiScanResults == null) ? 0 : wifiScanResults.size();
	}

	@Override
	public Object getItem(int position) {
		return (wifiScanResults == null) ? null : wifiScanResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewFolder viewFolder = null;
		if (convertView == null) {
			viewFolder = new ViewFolder();
			convertView = inflater.inflate(R.layout.wifi_select_item, parent,
					false);
			viewFolder.wifi_name = (TextView) convertView
					.findViewById(R.id.wifi_name);
			viewFolder.wifi_lock = (ImageView) convertView
					.findViewById(R.id.wifi_lock);
			viewFolder.wifi_info = (ImageView) convertView
					.findViewById(R.id.wifi_more);
			convertView.setTag(viewFolder);
		} else {
			viewFolder = (ViewFolder) convertView.getTag();
		}

		// The icon and visibility are reset on every bind because a recycled row may still carry
		// the state of another network.
		viewFolder.wifi_lock.setVisibility(View.VISIBLE);
		viewFolder.wifi_name.setText(wifiScanResults.get(position).SSID);
		if (!isCurrentWifiSecurity(wifiScanResults.get(position))) {
			viewFolder.wifi_lock.setImageResource(R.drawable.wifi_nopwd);
			viewFolder.wifi_info.setVisibility(View.INVISIBLE);
		} else {
			viewFolder.wifi_lock.setImageResource(R.drawable.wifi_haspwd);
			viewFolder.wifi_info.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Performs a case-insensitive substring test. Capabilities "[WPA2-PSK-CCMP][ESS]" lowercase to
	 * a string containing "wpa", so this returns true; "[ESS]" contains neither "wep" nor "wpa",
	 * so it returns false.
	 */
	public boolean isCurrentWifiSecurity(ScanResult scanResult) {
		return (scanResult.capabilities.toLowerCase().indexOf("wep") != -1 || scanResult.capabilities
				.toLowerCase().indexOf("wpa") != -1);
	}

	class ViewFolder {
		TextView wifi_name;
		ImageView wifi_lock, wifi_info;
	}

	public boolean isAdapterZoom() {
		return releaseFlag;
	}

}
