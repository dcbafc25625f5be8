package com.syvovio.setting.location.bean;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class CityAdapter extends ArrayAdapter<City> {

	public CityAdapter(Context context, List<City> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
