package com.syvovio.chuser.devices;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * The devices bound to the account: name (or SN when it has none) and MAC address.
 */
public class MyDeviceAdapter extends BaseAdapter {
	private final Context context;
	private final List<HashMap<String, Object>> deviceList;

	public MyDeviceAdapter(Context context, List<HashMap<String, Object>> deviceList) {
		this.context = context;
		this.deviceList = deviceList;
	}

	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> item = deviceList.get(position);
		String name = item.get("devname") == null ? "" : String.valueOf(item.get("devname"));
		TextView view = new TextView(context);
		view.setPadding(24, 24, 24, 24);
		view.setText((name.isEmpty() ? String.valueOf(item.get("sn")) : name) + "\n" + item.get("mac"));
		return view;
	}
}
