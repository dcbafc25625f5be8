/*
 * Runs the screen where the user reorders home modules by dragging and picks their entries with
 * check boxes. ParseConfigUI loads the module list from the cache or from defaults, ModuleAdapter
 * shows it, and the drop listener reorders it in place. The complete button turns the list into
 * JSON and stores it under a per-user or default cache key. For signed-in users it also uploads
 * the JSON. It then asks the watch-TV screen to refresh, reports the checked entries and closes.
 */
package com.syvovio.mscreensynergy.mainpagedesign;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.mainui.WatchTVFragment;
import com.syvovio.mscreensynergy.requestbroadcast.DataCache;
import com.syvovio.mscreensynergy.sync.SyncData;
import com.syvovio.mscreensynergy.sync.SyncManager;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.user.net.UserInstantInfoFrac;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleDragSort extends Activity implements OnClickListener {
	private ModuleAdapter adapter;
	private List<ShowModuleItem> moduleList = new ArrayList<ShowModuleItem>();
	private DragSortListView listView;

	/**
	 * These values are written as each module's "type" in the saved JSON and matched again when
	 * parsing it back.
	 */
	public static String type_direct = "direct_broadcast";
	public static String type_recoder = "recoder";
	public static String type_request = "request_broadcast";

	public static final int CLOSE_REQUESTBROADCAST = 1;
	
	/**
	 * Static so other code can post to the live instance; it is set in onCreate and cleared in
	 * onDestroy only by the activity that owns it.
	 */
	public static SortHandler mySortHandler = null;
	private Button compBtn;
	private String reportString = "";
	
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Removing and then inserting at to moves the item within the adapter's list, which is
			// moduleList itself, so the saved order follows the drag.
			ShowModuleItem item = adapter.getItem(from);

			adapter.remove(item);
			adapter.insert(item, to);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_main);
		mySortHandler = new SortHandler();
		// initData must run before initUI, because it replaces moduleList and the adapter has to
		// wrap the new list.
		initData();
		initTitle();
		initUI();
	}

	private void initTitle() {
		ImageButton imgBtn = (ImageButton) findViewById(R.id.returnBtn);
		TextView titleText = (TextView) findViewById(R.id.typeNameTextView);
		titleText.setOnClickListener(this);
		imgBtn.setOnClickListener(this);
	}

	private void initUI() {
		listView = (DragSortListView) findViewById(R.id.list);
		//设置分割线颜色
		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.bg_grey)));
		//设置纵向行间距
		listView.setDividerHeight((int) getResources().getDimension(
				R.dimen.vdetail_js_leftmargin));
		listView.setDropListener(onDrop);

		adapter = new ModuleAdapter(this, moduleList);
		listView.setAdapter(adapter);
		compBtn = (Button) findViewById(R.id.completebtn);
		compBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainActivity.datacache == null)
					MainActivity.datacache = new DataCache(ModuleDragSort.this);
				// A non-empty part id selects the per-user key and the cloud upload; otherwise
				// only the shared default key is written.
				String actionRole = UserInstantInfoFrac.getInstance().getUserPartId(); 
				// This call also fills reportString, which the report step below depends on.
				String params=ReportUILayoutParams().toString();
				if(!TextUtils.isEmpty(actionRole)){
					MainActivity.datacache.putJson("configUI" + actionRole, params);
					SyncManager.getInstance().uploadRecords(SyncData.ACTION_UPLOAD_CONFIG, SyncData.TYPE_CONFIG, params); 
				}else{
					MainActivity.datacache
					.putJson("configUIdefault", params);
				}
				if (WatchTVFragment.watchTvHandler != null) {
					WatchTVFragment.watchTvHandler
							.sendEmptyMessage(WatchTVFragment.REFRESH_UI);
				}
				if(!TextUtils.isEmpty(reportString)){
					ReportInfo.reportPersonalSetting(reportString);
				}
				finish();
			}
		});
	}

	private void initData() {
		moduleList  = new ParseConfigUI(this).getUISettingDataForLocal();
	}

	/**
	 * Each module becomes {updateTime, type, module:{label:checked}}, and all modules share one
	 * timestamp. As a side effect, reportString collects the checked labels except "在线影视", joined
	 * by "&". For example, with A checked, B unchecked and C checked it becomes "A&C".
	 */
	private JSONArray ReportUILayoutParams() {
		JSONArray array = new JSONArray();
		StringBuffer reportStr = new StringBuffer();
		try {
			long updateTime = System.currentTimeMillis();
			for (ShowModuleItem item : moduleList) {
				JSONObject jsonItem = new JSONObject();
				JSONObject jsoninfor = new JSONObject();
				for (ShowIfCheckedInfo info : item.list) {

					jsoninfor.put(info.ifCheckedtext, info.ifChecked);
					if(info.ifChecked&&!info.ifCheckedtext.equals("在线影视")){
						reportStr.append(info.ifCheckedtext+"&");
					}
				}
				jsonItem.put("updateTime", updateTime);
				jsonItem.put("type", item.type);
				jsonItem.put("module", jsoninfor);
				array.put(jsonItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		reportString = reportStr.toString();
		if(!TextUtils.isEmpty(reportString)){
			// Drops the trailing "&" left by the last append.
			reportString = reportString.substring(0, reportString.length()-1);
		}
		return array;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
		case R.id.typeNameTextView:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static handler, so only its owner clears
		// it.
		if (mySortHandler != null && mySortHandler.isFor(this)) {
			mySortHandler.removeCallbacksAndMessages(null);
			mySortHandler = null;
		}
		super.onDestroy();
	}

	public class SortHandler extends Handler {

		private boolean isFor(ModuleDragSort activity) {
			return ModuleDragSort.this == activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSE_REQUESTBROADCAST:
				ChToast.makeTextAtMiddleScreen(ModuleDragSort.this, getString(R.string.notice_fold_requestbroadcast),
						Toast.LENGTH_LONG);
				break;
			}
			super.handleMessage(msg);
		}

	}
}
