package com.syvovio.setting.location.bean;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class ProvinceAdapter extends ArrayAdapter<Province> {

	public ProvinceAdapter(Context context, List<Province> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
