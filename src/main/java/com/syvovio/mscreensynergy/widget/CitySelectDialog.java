/*
 * Two-spinner dialog for choosing a province and then a city from the AreaLists table. onCreate
 * builds a province list with one AreaMode per distinct first name. Picking a province rebuilds
 * the city list from that province's entries, one per distinct second name, and rebinds the city
 * spinner. Picking a city stores its model in nowAreaModel. OK reports that model's two names to
 * the listener and Cancel reports two nulls, each after dismissing the dialog.
 */
package com.syvovio.mscreensynergy.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.basedata.AreaLists;
import com.syvovio.mscreensynergy.basedata.AreaMode;

import java.util.ArrayList;
import java.util.List;

public class CitySelectDialog extends Dialog implements
		android.view.View.OnClickListener {

	private ArrayAdapter<String> provinceAdapter;
	private ArrayAdapter<String> cityAdapter;
	/**
	 * Each list keeps the first AreaMode met for each distinct name, so lookups by name return
	 * that entry.
	 */
	private ArrayList<AreaMode> provinceList = new ArrayList<AreaMode>();
	private ArrayList<AreaMode> cityList = new ArrayList<AreaMode>();
	private ArrayList<AreaMode> areaModels;
	/**
	 * The current choice. It is read when the spinners are bound, to preselect entries, and is
	 * overwritten on every city selection.
	 */
	private AreaMode nowAreaModel;
	private Context mContext;

	private TextView txt_view;
	private LinearLayout add_address_ok, add_address_cancle;
	private Spinner add_province_box, add_city_box;

	// 定义字体
	private static Typeface typefacenormal = Typeface.create("\u03a2\ufffd\ufffd\ufffd\u017a\ufffd", Typeface.NORMAL);
	private onSelectCityListener selectCityListener;
	
	public CitySelectDialog(Context context, onSelectCityListener listener) {
		super(context);
		this.mContext = context;
		this.selectCityListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertdialog_sel_city);

		areaModels = AreaLists.GetList();

		txt_view = (TextView) findViewById(R.id.AlertDialogTitle);
		add_address_ok = (LinearLayout) findViewById(R.id.ok_btn_layout);
		add_address_ok.setOnClickListener(this);
		add_address_cancle = (LinearLayout) findViewById(R.id.cancle_btn_layout);
		add_address_cancle.setOnClickListener(this);
		txt_view.setTypeface(typefacenormal);
		txt_view.setText(mContext.getResources().getString(R.string.choose_city));

		add_province_box = (Spinner) findViewById(R.id.add_province_box);
		add_city_box = (Spinner) findViewById(R.id.add_city_box);

		// The province list must be built before BindProvince, which reads it.
		initProvinceList();
		if (nowAreaModel != null) {
			BindProvince(nowAreaModel.areaname1());
		} else {
			BindProvince(null);
		}
		// The city spinner is filled only from this callback; onCreate itself never binds cities.
		add_province_box
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						String name = (String) add_province_box
								.getSelectedItem();
						AreaMode model = GetProvinceByName(name);
						if (model != null) {
							GetCityList(model.areaname1());
							// When a city was chosen earlier, its name is looked up in the new
							// list and selected if found.
							if (nowAreaModel != null) {
								BindCity(nowAreaModel.areaname2());
							} else {
								BindCity(null);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		add_city_box.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String name = (String) add_city_box.getSelectedItem();
				AreaMode model = GetCityByName(name);
				// A name missing from cityList gives null here, which clears the current choice.
				nowAreaModel = model;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Example: entries (A,x), (A,y) and (B,z) give a two-entry provinceList holding the (A,x) and
	 * (B,z) models.
	 */
	private void initProvinceList() {
		provinceList = new ArrayList<AreaMode>();
		for (AreaMode item : areaModels) {
			if (!checkProvince(item.areaname1())) {
				provinceList.add(item);
			}
		}
	}

	/**
	 * Linear scan, so building either list takes time quadratic in the number of entries.
	 */
	private boolean checkProvince(String name) {
		boolean found = false;
		for (AreaMode item : provinceList) {
			if (item.areaname1().equals(name)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Rebuilds the adapter from provinceList on each call. A null name selects index 0, while a
	 * name not in the list leads to no setSelection call.
	 */
	private void BindProvince(String provincename) {
		List<String> list = new ArrayList<String>();
		for (AreaMode item : provinceList) {
			list.add(item.areaname1());
		}
		provinceAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, list);
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		add_province_box.setAdapter(provinceAdapter);
		if (provincename != null) {
			for (int i = 0; i < provinceList.size(); i++) {
				if (provincename.equals(provinceList.get(i).areaname1())) {
					add_province_box.setSelection(i);
					break;
				}
			}
		} else {
			add_province_box.setSelection(0);
		}
	}

	private void BindCity(String cityname) {
		List<String> list = new ArrayList<String>();
		for (AreaMode item : cityList) {
			list.add(item.areaname2());
		}
		cityAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, list);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		add_city_box.setAdapter(cityAdapter);
		if (cityname != null) {
			for (int i = 0; i < cityList.size(); i++) {
				if (cityname.equals(cityList.get(i).areaname2())) {
					add_city_box.setSelection(i);
					break;
				}
			}
		} else {
			add_city_box.setSelection(0);
		}
	}

	/**
	 * Keeps entries whose first name equals pname and drops repeated second names; for A in the
	 * example above it yields the (A,x) and (A,y) models.
	 */
	private void GetCityList(String pname) {
		cityList = new ArrayList<AreaMode>();
		for (AreaMode item : areaModels) {
			if (item.areaname1().equals(pname)) {
				if (!checkCity(item.areaname2())) {
					cityList.add(item);
				}
			}
		}
	}

	private boolean checkCity(String name) {
		boolean found = false;
		for (AreaMode item : cityList) {
			if (item.areaname2().equals(name)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Returns null when no province has the name, and the province listener then rebinds nothing.
	 */
	private AreaMode GetProvinceByName(String name) {
		AreaMode model = null;
		for (AreaMode item : provinceList) {
			if (item.areaname1().equals(name)) {
				model = item;
				break;
			}
		}
		return model;
	}

	private AreaMode GetCityByName(String name) {
		AreaMode model = null;
		for (AreaMode item : cityList) {
			if (item.areaname2().equals(name)) {
				model = item;
				break;
			}
		}
		return model;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Dismisses first, then reports both names from the city selected last.
		case R.id.ok_btn_layout:
			this.dismiss();
			selectCityListener.onCallback(nowAreaModel.areaname1(), nowAreaModel.areaname2());
			break;
		case R.id.cancle_btn_layout:
			this.dismiss();
			selectCityListener.onCallback(null, null);
			break;
		}
	}
	
	/**
	 * Receives the province and city names on OK, or two nulls on Cancel.
	 */
	public interface onSelectCityListener {
		public void onCallback(String PName, String CName);
	}
}
