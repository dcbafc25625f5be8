package com.syvovio.setting.location.bean;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class OperatorAdapter extends ArrayAdapter<String> {

	public OperatorAdapter(Context context, List<String> list) {
		super(context, android.R.layout.simple_list_item_1, list == null ? new ArrayList<String>() : new ArrayList<String>(list));
	}

	public void refreshData(List<String> list) {
		setNotifyOnChange(false);
		clear();
		addAll(list);
	}
}
