/*
 * Checks whether the connected TV's DTV channel database needs updating and lets the user apply
 * the update. checkDtvUpdate waits on a background thread for a TV connection, reads the TV's
 * location, forwards province, city and supplier to OwnerFragment, and POSTs city, supplier,
 * county, dbVersion and version as JSON through Volley's RequestManager, tagged with this object.
 * On the response, "messages" equal to "1" means an update is available, and the server's
 * "updateTime" is compared with the one stored in SharedPreferences to decide whether to show the
 * dialog. The singleton's mContext and updateTime fields are shared by the request callbacks and
 * the dialog buttons, so a context must be set before any callback runs.
 */
package com.syvovio.mscreensynergy.update.dtv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syvovio.ippmodel.CHLocationTv;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.LANTvControlSettingDTV;
import com.syvovio.mscreensynergy.mainui.OwnerFragment;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.volley.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DtvUpdate {
	private static final String UPDATE_URL = "http://203.0.113.10:8082/dtvStorager/isUpdate.action";
	public static final String TAG_PROVINCE = "province";
	public static final String TAG_CITY = "city";
	public static final String TAG_SUPPLIER = "supplier";
	/**
	 * Sent as "0" every time, since the server works out the county itself.
	 */
	public static final String TAG_CONTRY = "county";
	public static final String TAG_DB_VERSION = "dbVersion";
	public static final String TAG_VERSION = "version";
	public static final String IS_DTV_UPDATE = "messages";
	public static final String DTV_UPDATE = "1";
	public static final String UPDATE_DATA = "updata_data";
	/**
	 * The same key is used in the preferences file and in the server response, so stored and
	 * received times compare directly.
	 */
	public static final String UPDATE_DATA_TIME = "updateTime";
	/**
	 * Last update time read from a response; the dialog buttons store or clear it.
	 */
	private String updateTime = "";
	private Button updateButton, cancelButton;
	private Context mContext = null;

	public static final int VALUE_DTV_NOT_UPDATE = 0;// DTV不需要升级
	public static final int VALUE_DTV_UPDATE = 1;// DTV需要升级
	public static final int VALUE_DTV_LOCATION_CHANGE = 2;// DTV的地区发生变化
	
	public static final String ACTION_DTV_NOT_UPDATE = "dtv not update";

	private static DtvUpdate instance = null;

	/**
	 * Lazily creates one shared instance; the methods below write to this instance rather than to
	 * this.
	 */
	public static DtvUpdate getInstance() {
		if (instance == null) {
			instance = new DtvUpdate();
		}
		return instance;
	}

	public void setDtvUpdateContext(Context context) {
		instance.mContext = context;
	}

	public void showLocationInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					CHLocationTv location = LANTvControlSettingDTV
							.getLocationInfo();
					if (location != null) {
						Config.debugPrint("DtvUpdate", "省="
								+ location.province + " 市=" + location.city
								+ " 运营商=" + location.supplier);
						saveLocationUpdate(location.province, location.city,
								location.supplier);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	// *************************** check
	public void checkDtvUpdate(Context context) {
		instance.mContext = context;
		Log.i("test", "do check.");
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject tmp = new JSONObject();

				try {
					// 等待 Tv 连接
					while (true) {
						if (LANTvControl.isConnectDevice()) {
							break;
						}
					}
					CHLocationTv location = LANTvControlSettingDTV
							.getLocationInfo();
					if (location != null) {
						tmp.put(TAG_CITY, location.city);
						tmp.put(TAG_SUPPLIER, location.supplier);
						tmp.put(TAG_CONTRY, "0");// 默认为0 由后台判断
						tmp.put(TAG_DB_VERSION, location.dbVersion);
						tmp.put(TAG_VERSION, location.version);

						// 保存地区信息
						saveLocationUpdate(location.province, location.city,
								location.supplier);

						Log.i("test", "tmp is: " + tmp.toString());

						RequestManager.init(instance.mContext);
						// executeRequest tags the request with this, so stop() can cancel it.
						executeRequest(new JsonObjectRequest(Request.Method.POST,
								UPDATE_URL, tmp, responseListener(),
								errorListener()));
					} else {
						Log.i("test", "location is null.");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void stop() {
		// Cancels only requests tagged with this object, meaning those started by checkDtvUpdate.
		RequestManager.cancelAll(this);
	}

	private void executeRequest(Request<?> request) {
		RequestManager.addRequest(request, this);
	}

	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				// A network error only shows a toast; OwnerFragment gets no update status.
				ChToast.makeTextAtMiddleScreen(instance.mContext,
						instance.mContext.getString(R.string.connect_net_error),
						Toast.LENGTH_LONG);
			}
		};
	}

	private Response.Listener<JSONObject> responseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i("test", "result： " + response.toString());

				// Example: the response {"messages":"1","updateTime":"T2"} with "T1" stored shows
				// the dialog; with "T2" stored (the user cancelled earlier), no dialog appears,
				// but VALUE_DTV_UPDATE is still sent.
				if (isUpdateJson(response)) {// 需要更新
					SharedPreferences sharedata = instance.mContext
							.getSharedPreferences(UPDATE_DATA, Context.MODE_PRIVATE);
					String data = sharedata.getString(UPDATE_DATA_TIME, "");
					Log.i("test", "data = " + data);
					// A response without updateTime gives "", which matches an empty stored value
					// and so shows no dialog.
					updateTime = updateTimeFromJson(response);
					if (!data.equals(updateTime)) {
						// 显示 升级dialog
						showDtvUpdateDialog(instance.mContext);
					}
					handlerIsUpdate(VALUE_DTV_UPDATE);
				} else {// 不需更新
					// 清空记录中 升级时间 并保存
					saveUpdateInfo("");
					Log.i("test", "not update");
					handlerIsUpdate(VALUE_DTV_NOT_UPDATE);
				}
			}
		};

	}

	/**
	 * True only when "messages" is present and its string value equals "1"; a missing key, another
	 * value or a JSONException gives false.
	 */
	private boolean isUpdateJson(JSONObject jsonObj) {
		boolean isUpdate = false;
		if (jsonObj.has(IS_DTV_UPDATE)) {
			try {
				if (jsonObj.getString(IS_DTV_UPDATE).equals(DTV_UPDATE)) {
					isUpdate = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isUpdate;
	}

	/**
	 * Returns "" when the key is absent or cannot be read as a string.
	 */
	private String updateTimeFromJson(JSONObject jsonObj) {
		String updateTime = "";
		if (jsonObj.has(UPDATE_DATA_TIME)) {
			try {
				updateTime = jsonObj.getString(UPDATE_DATA_TIME);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return updateTime;
	}

	// *********************显示消息框***********
	public void showDtvUpdateDialog(Context context) {
		Log.i("test", "do show.");
		AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		// The custom layout is set on the window after show(), and it replaces the default
		// AlertDialog content.
		Window window = dlg.getWindow();

		window.setContentView(R.layout.dialog_dtv_update);
		// Only the two buttons close the dialog; touches outside it are ignored.
		dlg.setCanceledOnTouchOutside(false);
		updateButton = (Button) window.findViewById(R.id.btn_ok);
		updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a TV connection only a toast appears, and the dialog stays open for
				// another try.
				if (!LANTvControl.isConnectDevice()) {
					ChToast.makeTextAtMiddleScreen(instance.mContext,
							instance.mContext
									.getString(R.string.bind_TV_notice),
							Toast.LENGTH_SHORT);
				} else {
					// Both buttons are disabled while updateDBVersion runs, so a second press
					// cannot start another update or close the dialog meanwhile.
					updateButton.setClickable(false);
					cancelButton.setClickable(false);

					boolean result = LANTvControlSettingDTV.updateDBVersion();
					if (result) {
						ChToast.makeTextAtMiddleScreen(
								instance.mContext,
								instance.mContext
										.getString(R.string.dtv_info_update_succeed),
								Toast.LENGTH_LONG);
						// Clearing the stored time lets a later check with the same server time
						// show the dialog again; saveUpdateInfo reports VALUE_DTV_UPDATE before
						// VALUE_DTV_NOT_UPDATE is sent on the next line.
						if (!"".equals(updateTime) && !"".equals(updateTime)) {
							saveUpdateInfo("");
						}
						handlerIsUpdate(VALUE_DTV_NOT_UPDATE);
						dlg.cancel();
					} else {
						ChToast.makeTextAtMiddleScreen(
								instance.mContext,
								instance.mContext
										.getString(R.string.dtv_info_update_error),
								Toast.LENGTH_LONG);
						// On failure the buttons are enabled again so the user can retry or
						// cancel.
						updateButton.setClickable(true);
						cancelButton.setClickable(true);
					}
				}
			}
		});

		cancelButton = (Button) window.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Storing the current server time makes the equality check in the response
				// listener skip the dialog until the server sends a different time.
				if (!"".equals(updateTime)) {
					saveUpdateInfo(updateTime);
				}
				dlg.cancel();
			}
		});
	}

	/**
	 * commit() writes synchronously; whatever str is, OwnerFragment is then told VALUE_DTV_UPDATE.
	 */
	public void saveUpdateInfo(String str) {
		SharedPreferences sharedata = instance.mContext.getSharedPreferences(
				UPDATE_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putString(UPDATE_DATA_TIME, str);
		editor.commit();
		Log.i("test", "save update time: " + str);
		handlerIsUpdate(VALUE_DTV_UPDATE);
	}
	
	private void saveLocationUpdate(String province,String city,String supplier){
		 // Bundle keys must match what OwnerFragment reads. The message is queued on
		 // OwnerFragment.updateHandler's thread, and dropped while OwnerFragment has no handler.
		 Message msg=Message.obtain();
		 Bundle data=new Bundle();
		 data.putString("province", province);
		 data.putString("city", city);
		 data.putString("supplier", supplier);
		 msg.setData(data);
		 msg.what=VALUE_DTV_LOCATION_CHANGE;
		 if(OwnerFragment.updateHandler != null){
			 OwnerFragment.updateHandler.sendMessage(msg);
		 }else{
			 Log.i("test", "handler is null.");
		 }
	}
	
	/**
	 * Unlike saveLocationUpdate, which queues its message, this calls handleMessage directly, so
	 * OwnerFragment's handler runs at once on the caller's thread.
	 */
	private void handlerIsUpdate(int value) {
		
		if (OwnerFragment.updateHandler != null) {
			Message msg = Message.obtain();
			msg.what = value;
			OwnerFragment.updateHandler.handleMessage(msg);
		} else {
			Log.i("test", "handler1 is null.");
		}
	}
}
