/*
 * Shows the signed-in user's bound devices. On create it reads the stored user, builds a JSON
 * request holding that user's id, encrypts it with tea.hex_en and sends it through HttpNetTask.
 * The HttpOnStatus callback decrypts the reply, fills deviceList with one map per device and
 * refreshes MyDeviceAdapter. Tapping a row passes that map's fields as string extras to
 * DeviceDetailInfoActivity. deviceList is the one list shared by the adapter, the reply parser and
 * the click handler, so initUI must run before getDeviceList. ReportInfo.setStartTime in onCreate
 * pairs with ReportSubClassUsedTime in finish.
 */
package com.syvovio.chuser.devices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.chuser.data.UserUnitInfoIpp;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.requestbroadcast.HttpNetTask;
import com.syvovio.mscreensynergy.requestbroadcast.HttpOnStatus;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.Checknet;
import com.syvovio.user.net.UserInstantInfoFrac;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javaTEA.tea;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [我的设备]
 */
public class MybindingDeviceActivity extends Activity implements AdapterView.OnItemClickListener {
	private static final String TAG = MybindingDeviceActivity.class.getSimpleName();
	private ListView deviceListView;
	private RelativeLayout noDeviceLayout;
	private Context context = null;
	/**
	 * The adapter holds this same instance, so it is cleared and refilled in place, never
	 * replaced. Every map built here has all twelve keys (id, mac and ten optional fields that
	 * default to ""). onItemClick relies on this when it calls toString on each value.
	 */
	public List<HashMap<String, Object>> deviceList = new ArrayList<HashMap<String, Object>>();
	private MyDeviceAdapter deviceListAdapter = null;
	private ChProgressDialog pDialog;
	/**
	 * Static, so it keeps the last loaded user id across instances of this activity; getDeviceList
	 * sets it.
	 */
	public static String userName = null;
	private ImageButton returnBtn;
	/**
	 * Static holder for the stored user object; getDeviceList reads it from UserInstantInfoFrac on
	 * each create.
	 */
	public static UserUnitInfoIpp data = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybandingdevices);
		// context must be set before initUI, because the adapter is built with it.
		context = this;
		initUI();
		// Runs after initUI, because the request and its callback use pDialog, deviceListView and
		// the adapter.
		getDeviceList();
		ReportInfo.setStartTime();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void finish() {
		// Both the return button and the title call finish, so leaving through either reports the
		// time measured since setStartTime under this fixed label.
		ReportInfo.ReportSubClassUsedTime("我的板块");
		super.finish();
	}

	/**
	 * 初始化页面
	 */
	private void initUI() {
		returnBtn = (ImageButton)findViewById(R.id.mydevices_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tapping the title closes the screen the same way the return button does.
		TextView title = (TextView)findViewById(R.id.mydevices_title);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		deviceListView = (ListView) findViewById(R.id.devicelist);
		deviceListView.setOnItemClickListener(this);
		deviceListAdapter = new MyDeviceAdapter(context, deviceList);
		deviceListView.setAdapter(deviceListAdapter);
		noDeviceLayout = (RelativeLayout) findViewById(R.id.devices_none);
		pDialog = new ChProgressDialog(this);
		// Lets the user dismiss the spinner while the request is pending; onResult also cancels
		// it.
		pDialog.setCancelable(true);
	}

	/**
	 * 获取我的板块列表
	 */
	private void getDeviceList() {
		// If there is no stored user, or its id is null, no request is sent and the list stays
		// empty.
		data=UserInstantInfoFrac.getInstance().getStoreUserObj();
		if(data != null){
			userName = data.getuserid();
			if (userName != null) {
				RequestForDeviceList(userName, new HttpOnStatus() {
					@Override
					public void onStart() {
					}

					@Override
					public void onResult(String result) {
						// Cancelled first, so the spinner goes away on every path, including a
						// null result.
						pDialog.cancel();
						if (result != null) {
							try {
								Config.debugPrint("MyDevices", " result=="+ result);
								// The reply is hex text decrypted with the same key and block
								// argument used for the request. An UnsupportedEncodingException
								// is only logged below, with no toast.
								String deviceinfo = tea.hex_de(result,"TEA_KEY_PLACEHOLDER",16);
								Config.debugPrint("MyDevices", " jiemi=="+ deviceinfo);
								if (deviceinfo!=null) {
									JSONObject resultAllJson;
									try {
										resultAllJson = new JSONObject(deviceinfo);
										// Expected shape:
										// {"result":{"code":...,"msg":...},"tvList":[{...}]}.
										// Without a "result" key nothing is shown at all.
										if (resultAllJson != null&& resultAllJson.has("result")) {
											JSONObject resultJson = resultAllJson.optJSONObject("result");
											// Only code "1000" together with msg "success" counts
											// as success; otherwise the server's msg is shown as a
											// toast.
											if (resultJson.getString("code").equals("1000")&& resultJson.getString("msg").equals("success")) {
												if (resultAllJson.has("tvList")&& resultAllJson.getJSONArray("tvList") != null&& !resultAllJson.getJSONArray("tvList").equals("")) {
													// The list is cleared only once a successful reply
													// with tvList has arrived, so a failed request
													// leaves the earlier entries in place.
													deviceList.clear();
													JSONArray deviceArr = resultAllJson.getJSONArray("tvList");
													Config.debugPrint("MyDevices", " tvList=="+ deviceArr);
													for (int i = 0; i < deviceArr.length(); i++) {
														HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
														// id and mac are required. If one is missing,
														// getString throws JSONException, which ends the
														// loop and shows the server-error toast without
														// calling showDeviceList.
														itemHashMap.put("id", deviceArr.getJSONObject(i).getString("id"));
														itemHashMap.put("mac", deviceArr.getJSONObject(i).getString("mac"));
														// Optional fields fall back to "" so that every map
														// carries the same keys.
														if (deviceArr.getJSONObject(i).has("devname")) {
															itemHashMap.put("devname", deviceArr.getJSONObject(i).getString("devname"));
														} else{
															itemHashMap.put("devname", "");
														}
														if (deviceArr.getJSONObject(i).has("sn")) {
															itemHashMap.put("sn", deviceArr.getJSONObject(i).getString("sn"));
														} else{
															itemHashMap.put("sn", "");
														}
														if (deviceArr.getJSONObject(i).has("system")) {
															itemHashMap.put("system", deviceArr.getJSONObject(i).getString("system"));
														} else{
															itemHashMap.put("system", "");
														}
														if (deviceArr.getJSONObject(i).has("android")) {
															itemHashMap.put("android", deviceArr.getJSONObject(i).getString("android"));
														} else{
															itemHashMap.put("android", "");
														}
														if (deviceArr.getJSONObject(i).has("kernel")) {
															itemHashMap.put("kernel", deviceArr.getJSONObject(i).getString("kernel"));
														} else{
															itemHashMap.put("kernel", "");
														}
														if (deviceArr.getJSONObject(i).has("cpu")) {
															itemHashMap.put("cpu", deviceArr.getJSONObject(i).getString("cpu"));
														} else{
															itemHashMap.put("cpu", "");
														}
														if (deviceArr.getJSONObject(i).has("fpu")) {
															itemHashMap.put("fpu", deviceArr.getJSONObject(i).getString("fpu"));
														} else{
															itemHashMap.put("fpu", "");
														}
														if (deviceArr.getJSONObject(i).has("gpu")) {
															itemHashMap.put("gpu", deviceArr.getJSONObject(i).getString("gpu"));
														} else{
															itemHashMap.put("gpu", "");
														}
														if (deviceArr.getJSONObject(i).has("resolution")) {
															itemHashMap.put("resolution", deviceArr.getJSONObject(i).getString("resolution"));
														} else{
															itemHashMap.put("resolution", "");
														}
														if (deviceArr.getJSONObject(i).has("digital")) {
															itemHashMap.put("digital", deviceArr.getJSONObject(i).getString("digital"));
														} else{
															itemHashMap.put("digital", "");
														}
														deviceList.add(itemHashMap);
													}
													// For an empty tvList array the loop adds nothing,
													// and showDeviceList switches to the no-device
													// layout.
													showDeviceList();
												} else {
													// The tvList key is absent: the user gets the
													// device_none toast and the list is not touched.
													ChToast.makeText(context,getResources().getString(R.string.device_none),Toast.LENGTH_SHORT);
												}
											} else {
												ChToast.makeText(context,resultJson.getString("msg"),Toast.LENGTH_SHORT);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// Malformed JSON, or a missing required field, ends here
										// with the generic server-error toast.
										ChToast.makeText(context,getResources().getString(R.string.oa_server_question),
												Toast.LENGTH_SHORT);
									}
				
								}else{
									// Decryption returned null, so the user gets the same
									// server-error toast.
									ChToast.makeText(context,getResources().getString(R.string.oa_server_question),
											Toast.LENGTH_SHORT);
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							
						}
					}
				});
			}
		}
	}
	
	private final String errStr = "{\"code\": \"1001\",\"message\":\"参数错误\"}";
	/**
	 * Builds {"request":{"user":{"userName":<id>}}}, encrypts it and posts it. Any exception while
	 * building shows a toast and returns, so onStatus is never called and the spinner never
	 * appears.
	 */
	private void RequestForDeviceList(String userName,HttpOnStatus onStatus) {
		JSONObject reqobj = null;
		String reqinfo="";
		try {
			JSONObject usernameobj = new JSONObject();
			usernameobj.put("userName", userName);
			JSONObject userobj = new JSONObject();
			userobj.put("user", usernameobj);
			reqobj = new JSONObject();
			reqobj.put("request", userobj);
			Config.debugPrint("MyDevices", " reqobj=="+ reqobj);
			reqinfo= tea.hex_en(reqobj.toString(), "TEA_KEY_PLACEHOLDER",16);
			Config.debugPrint("MyDevices", " enreqstr=="+ reqinfo);
		} catch (Exception e) {
			ChToast.makeText(context,getResources().getString(R.string.oa_server_question),Toast.LENGTH_SHORT);
			return;
		}
		// The base URL comes from the device.server system property if it is set; otherwise the
		// default is used. The device-list path is appended to it.
		getRequest(System.getProperty("device.server", "http://203.0.113.10:9001") + "/cdc/tv/getdevs", reqinfo, onStatus);		
	}
	private void getRequest(String url, String strJson, HttpOnStatus onStatus) {
		// When Checknet reports no network, a toast is shown and no task or spinner starts.
		if (!Checknet.checkNetError(DeviceDiscoverService.getContext())) {
			String res = "亲，没有联网哟~请检查网络设置";
			ChToast.makeText(context,res,Toast.LENGTH_SHORT);
			return;
		}
		// The task delivers the response to onStatus.onResult. The spinner is shown here and is
		// cancelled in that callback.
		HttpNetTask task = new HttpNetTask(url, strJson, onStatus);
		task.execute();
		pDialog.show();
	}

	private void showDeviceList() {
		// Only an empty list swaps in the no-device layout. notifyDataSetChanged redraws the rows
		// from the refilled deviceList.
		if (deviceList.size() == 0) {
			deviceListView.setVisibility(View.GONE);
			noDeviceLayout.setVisibility(View.VISIBLE);
		}
		deviceListAdapter.notifyDataSetChanged();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		// position indexes deviceList directly, because the adapter wraps that same list. Each
		// field is forwarded as a string extra under its own key.
		Intent intent = new Intent(context,DeviceDetailInfoActivity.class);
		intent.putExtra("id", deviceList.get(position).get("id").toString());
		intent.putExtra("mac", deviceList.get(position).get("mac").toString());
		intent.putExtra("devname",deviceList.get(position).get("devname").toString());
		intent.putExtra("sn", deviceList.get(position).get("sn").toString());
		intent.putExtra("system", deviceList.get(position).get("system").toString());
		intent.putExtra("android", deviceList.get(position).get("android").toString());
		intent.putExtra("kernel", deviceList.get(position).get("kernel").toString());
		intent.putExtra("cpu", deviceList.get(position).get("cpu").toString());
		intent.putExtra("fpu", deviceList.get(position).get("fpu").toString());
		intent.putExtra("gpu", deviceList.get(position).get("gpu").toString());
		intent.putExtra("resolution",deviceList.get(position).get("resolution").toString());
		intent.putExtra("digital", deviceList.get(position).get("digital").toString());
		startActivity(intent);
	}
}
