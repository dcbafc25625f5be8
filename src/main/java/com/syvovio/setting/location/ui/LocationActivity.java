/*
 * Lets the user pick a province, then a city, then an operator from three stacked lists, and
 * applies the chosen region to the DTV settings. Only one list is visible at a time. Picking a
 * province loads its cities, picking a city reveals the operator-query button, and picking an
 * operator reveals the set button, which asks for confirmation before calling setLocationDtv. The
 * selections travel as the text of the three header views, which later calls read back as query
 * values, while currentProvince holds the province whose city list is showing. Usage time starts
 * in onCreate and is reported when finish runs.
 */
package com.syvovio.setting.location.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControlSettingDTV;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.update.dtv.DtvUpdate;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.setting.loaction.parse.ProvinceParse;
import com.syvovio.setting.location.bean.City;
import com.syvovio.setting.location.bean.CityAdapter;
import com.syvovio.setting.location.bean.OperatorAdapter;
import com.syvovio.setting.location.bean.Province;
import com.syvovio.setting.location.bean.ProvinceAdapter;

import java.util.List;

public class LocationActivity extends Activity {

	private ListView provinceListView;
	private ListView cityListView;
	private ListView operatorListView;

	private TextView provinceTextView;
	private TextView cityTextView;
	private TextView operatorTextView;

	private Button getOperatorList;
	private Button setLocationInfo;

	private CityAdapter cityAdapter;
	private ProvinceAdapter provinceAdapter;
	private OperatorAdapter operatorAdapter;

	private Context myContext = null;

	/**
	 * Set by a province click and read by city clicks to map a row position to a City; it stays
	 * null until the first province is picked.
	 */
	private Province currentProvince;
	private City currentCity;

	private ProvinceParse parse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);
		myContext = LocationActivity.this;
		init();
		// Starts the usage timer that finish reports, after the views and lists are ready.
		ReportInfo.setStartTime();
	}

	private void init() {
		parse = ProvinceParse.build(this, R.raw.province, R.raw.cities);
		provinceTextView = (TextView) findViewById(R.id.txt_province);
		cityTextView = (TextView) findViewById(R.id.txt_city);
		operatorTextView = (TextView) findViewById(R.id.txt_operators);
		// 初始化通用title栏控件
		initTittleBarButton();

		provinceListView = (ListView) findViewById(R.id.lv_province);
		provinceAdapter = new ProvinceAdapter(this, parse.getProvinces());
		provinceListView.setAdapter(provinceAdapter);
		provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes the parser's list directly, which matches the adapter built from that
				// same list.
				currentProvince = parse.getProvinces().get(position);
				provinceTextView.setText(currentProvince.toString());
				provinceTextView.setTextColor(getResources().getColor(R.color.color_red));
				onProvinceChange();
			}
		});

		cityListView = (ListView) findViewById(R.id.lv_city);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The city adapter is built from currentProvince.getCities() in onProvinceChange,
				// so the same position selects the same City.
				currentCity = currentProvince.getCities().get(position);
				cityTextView.setText(currentProvince.getCities().get(position).toString());
				cityTextView.setTextColor(getResources().getColor(R.color.color_red));
				onCityChange();
			}
		});

		operatorListView = (ListView) findViewById(R.id.lv_operator);
		operatorAdapter = new OperatorAdapter(this, null);
		operatorListView.setAdapter(operatorAdapter);
		operatorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows for which the adapter returns null leave the operator text unchanged, but
				// the set button is shown either way.
				if((operatorAdapter.getItem(position)) != null){	
					operatorTextView.setText(operatorAdapter.getItem(position).toString());
					operatorTextView.setTextColor(getResources().getColor(R.color.color_red));
				}
				getOperatorList.setVisibility(View.GONE);
				setLocationInfo.setVisibility(View.VISIBLE);
			}
		});
		// Tapping the province header returns to the province list and resets the city and
		// operator headers to their placeholders, since a new province invalidates both.
		provinceTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListView(provinceListView);
				cityTextView.setText(R.string.location_city);
				cityTextView.setTextColor(getResources().getColor(R.color.color_black_half));
				operatorTextView.setText(R.string.location_operators);
				operatorTextView.setTextColor(getResources().getColor(R.color.color_black_half));
				getOperatorList.setVisibility(View.GONE);
				setLocationInfo.setVisibility(View.GONE);
			}
		});
		// Applies the same reset one level down: the chosen province stays, and only the operator
		// choice is cleared.
		cityTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListView(cityListView);
				operatorTextView.setText(R.string.location_operators);
				operatorTextView.setTextColor(getResources().getColor(R.color.color_black_half));
				getOperatorList.setVisibility(View.GONE);
				setLocationInfo.setVisibility(View.GONE);
			}
		});

		// Both buttons are assigned here, after the listeners above that use them; those listeners
		// only run on clicks, which come after init has returned.
		getOperatorList = (Button) findViewById(R.id.btn_get_operator);
		getOperatorList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Queries with the header texts, not the City object, so the values sent are
				// whatever the two headers currently display. When the result is null, the
				// previous operator rows are kept and the list is still shown.
				List<String> list = LANTvControlSettingDTV.getSupplierList(provinceTextView.getText().toString(), cityTextView.getText().toString());
				if (null != list) {
					operatorAdapter.refreshData(list);
					operatorAdapter.notifyDataSetInvalidated();
				}
				showListView(operatorListView);
				getOperatorList.setVisibility(View.GONE);
			}
		});

		setLocationInfo = (Button) findViewById(R.id.btn_set_location);
		setLocationInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDtvUpdateDialog(myContext);
			}
		});
	}

	/**
	 * 点击地域设置显示更改提示
	 */
	public void showDtvUpdateDialog(Context context) {
		Log.i("test", "do show.");
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// show() comes first because an AlertDialog builds its own layout when first shown;
		// setting the window content afterwards replaces that layout with the custom one.
		dlg.show();

		Window window = dlg.getWindow();
		// 设置窗口的内容页面,dialog_dtv_update.xml文件中定义view内容
		window.setContentView(R.layout.dialog_dtv_update);
		dlg.setCanceledOnTouchOutside(false);
		TextView msgTextView = (TextView) window.findViewById(R.id.msg_textview);
		msgTextView.setText(context.getResources().getString(R.string.alert_change_local));

		// 为确认按钮添加事件,执行地域设置操作
		Button updateButton = (Button) window.findViewById(R.id.btn_ok);
		updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 更新DTV
				doSetingLocalinfo();
				dlg.cancel();

			}
		});

		// 关闭alert对话框架
		Button cancelButton = (Button) window.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * 设置地域信息
	 */
	private void doSetingLocalinfo() {
		// Sends the three header texts as province, city and operator. On success a toast confirms
		// it and the location display update is scheduled; on failure only a toast is shown.
		boolean result = LANTvControlSettingDTV.setLocationDtv(provinceTextView.getText().toString(),
				cityTextView.getText().toString(), operatorTextView.getText().toString());
		if (result) {
			ChToast.makeTextAtMiddleScreen(this, getString(R.string.location_set_value_succeed),
					Toast.LENGTH_LONG);
			sendUpdateLocalInfoMsg();
		} else {
			ChToast.makeTextAtMiddleScreen(this, getString(R.string.location_set_value_failed),
					Toast.LENGTH_LONG);
		}

	}

	private void sendUpdateLocalInfoMsg() {
		// A Handler created on the UI thread runs the task on that thread, 2000 ms after this
		// call.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				DtvUpdate.getInstance().showLocationInfo();
			}
		}, 2000);
	}

	/**
	 * 初始化通用title栏控件，点击后退出当前界面
	 */
	private void initTittleBarButton() {
		// 初始化view，当前界面的标题显示
		TextView typeNameTextView = (TextView) findViewById(R.id.nameTextView);
		typeNameTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 初始化view，返回按钮
		ImageButton returnButton = (ImageButton) findViewById(R.id.btn_back);
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void onProvinceChange() {
		showListView(cityListView);
		// A new adapter is created for each province, so the city list always reflects
		// currentProvince.
		cityAdapter = new CityAdapter(this, currentProvince.getCities());
		cityListView.setAdapter(cityAdapter);
	}

	public void onCityChange() {
		getOperatorList.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides all three lists with INVISIBLE, which keeps their layout space, then shows the one
	 * asked for, so exactly one list is visible afterwards.
	 */
	private void showListView(ListView view) {
		provinceListView.setVisibility(View.INVISIBLE);
		cityListView.setVisibility(View.INVISIBLE);
		operatorListView.setVisibility(View.INVISIBLE);
		view.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void finish() {
		ReportInfo.ReportSubClassUsedTime("我的板块");
		super.finish();
	}
}
