/*
 * List adapter over Wi-Fi scan results, with one row per result showing its SSID in a recycled
 * wifi_select_item view. setWifiResults keeps the caller's list reference and redraws the list. A
 * null list counts as zero rows.
 */
package com.syvovio.mscreensynergy.menu.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

import java.util.ArrayList;
import java.util.List;

public class ItemNetWIfiAdapter extends BaseAdapter {
	private Context mContext;
	private List<ScanResult> wifiResults;

	/**
	 * Starts with an empty list so getCount and getView work before any results are set.
	 */
	public ItemNetWIfiAdapter(Context context) {
		mContext = context;
		if (wifiResults == null) {
			wifiResults = new ArrayList<ScanResult>();
		} else {
			wifiResults.clear();
		}
	}
	/**
	 * 设置wifi结果
	 * @param wifiScanResults
	 */
	public void setWifiResults(List<ScanResult> wifiScanResults) {
		wifiResults = wifiScanResults;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return wifiResults == null ? 0 : wifiResults.size();
	}

	@Override
	public Object getItem(int position) {
		return wifiResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewFolder folder = null;
		// A row view is inflated only when no recycled one is passed in. Its child views are
		// looked up once and kept in the tag, so reuse skips findViewById.
		if (contentView == null) {
			folder = new ViewFolder();
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.wifi_select_item, parent, false);
			folder.wifiSSIDTextView = (TextView) contentView
					.findViewById(R.id.wifi_name);
			folder.lockImageView = (ImageView) contentView
					.findViewById(R.id.wifi_lock);
			folder.wifiStrengthImageView = (ImageView) contentView
					.findViewById(R.id.wifi_more);
			contentView.setTag(folder);
		} else {
			folder = (ViewFolder) contentView.getTag();
		}
		// Only the SSID is bound. The lock and strength image views are looked up but left as the
		// layout sets them.
		folder.wifiSSIDTextView.setText(wifiResults.get(position).SSID);
		return contentView;
	}

	/**
	 * Holds one row's child views and is stored as that row's tag.
	 */
	class ViewFolder {
		public TextView wifiSSIDTextView;
		public ImageView lockImageView;
		public ImageView wifiStrengthImageView;
	}
}
