/*
 * Builds the per-module entry lists for the home layout settings from three string-array
 * resources, using either saved JSON or built-in defaults. Local reads pick the cache key by the
 * user's part id and fall back to the defaults when nothing usable is stored. Network data is
 * parsed the same way. It is written over the local copy only when its first module has a newer
 * updateTime, and that write also uploads it and silently refreshes the watch-TV screen. Entry
 * labels come from the resources; the JSON only supplies each label's checked flag.
 */
package com.syvovio.mscreensynergy.mainpagedesign;

import android.content.Context;
import android.text.TextUtils;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.mainui.WatchTVFragment;
import com.syvovio.mscreensynergy.requestbroadcast.DataCache;
import com.syvovio.mscreensynergy.sync.SyncData;
import com.syvovio.mscreensynergy.sync.SyncManager;
import com.syvovio.user.net.UserInstantInfoFrac;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseConfigUI {

	public String[] direct_broadcast_String;// 直播调整
	public String[] request_broadcast_String;// 开机导播调整
	public String[] recoder_String;// 录制调整

	private Context mContext = null;

	public ParseConfigUI(Context context) {
		// With a null context the label arrays stay null and the local loader skips the cache.
		mContext = context;
		if (mContext != null) {
			direct_broadcast_String = mContext.getResources().getStringArray(
					R.array.direct_broadcast);
			request_broadcast_String = mContext.getResources()
					.getStringArray(R.array.request_broadcast);
			recoder_String = mContext.getResources().getStringArray(
					R.array.record);
		}

	}

	/**
	 * 获取本地的界面更新设置
	 * **/
	public ArrayList<ShowModuleItem> getUISettingDataForLocal() {
		ArrayList<ShowModuleItem> moduleList = null;
		if (mContext != null) {
			if (MainActivity.datacache == null)
				MainActivity.datacache = new DataCache(mContext);
			String actionRole = UserInstantInfoFrac.getInstance().getUserPartId();
			if (MainActivity.datacache != null) {
				String data;
				// The key choice matches the one used when saving: "configUI" plus the part id, or
				// "configUIdefault" when there is no part id.
				if(TextUtils.isEmpty(actionRole)){
					data = MainActivity.datacache.getData("configUIdefault");
				}else{
					data = MainActivity.datacache.getData("configUI" + actionRole);
				}
				if (!TextUtils.isEmpty(data)) {
					moduleList = doParseConfigUI(data);
				}
			}
		}
		// Missing, unparsable or empty data all fall back to the three default modules.
		if (moduleList == null||moduleList.size() == 0) {
			moduleList = getDefaultUISetting();
		}
		return moduleList;
	}

	/**
	 * 从网络获取的配置结果进行解析
	 * **/
	public ArrayList<ShowModuleItem> parseNetConfigUIData(
			String configDataFromNetwork) {

		Config.debugPrint("parseConfigUI", "tmp = " + configDataFromNetwork);
		ArrayList<ShowModuleItem> ModuleList = null;
		// With a null context or empty input, null is returned.
		if (mContext != null&&!TextUtils.isEmpty(configDataFromNetwork)) {
			ModuleList = doParseConfigUI(configDataFromNetwork);
			ArrayList<ShowModuleItem> localModuleList = getUISettingDataForLocal();
			// Only the first module's updateTime is compared, since a save stamps all modules
			// alike. Defaults carry 0, so network data with any positive time replaces an empty
			// cache; equal times keep the local copy.
			if(localModuleList.size()>0&&ModuleList.size()>0&&ModuleList.get(0).updateTime>localModuleList.get(0).updateTime){
				Config.debugPrint("parseConfigUI", "downloadConfig 更新本地" +" tmp = " + configDataFromNetwork);
				// The raw network string is cached as received, not a re-serialized list.
				upateLocalSetting(configDataFromNetwork);
			}else{
				Config.debugPrint("parseConfigUI", "downloadConfig 本地的新");
			}
		}
		return ModuleList;
	}

	/**
	 * 对获取的结果进行解析
	 * **/
	private ArrayList<ShowModuleItem> doParseConfigUI(String configData) {
		// Invalid JSON or an empty array gives an empty list.
		ArrayList<ShowModuleItem> ModuleList = new ArrayList<ShowModuleItem>();
		JSONArray arr = null;
		try {
			arr = new JSONArray(configData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (arr == null||arr.length()==0) {
			return ModuleList;
		}
		for (int i = 0; i < arr.length(); i++) {
			JSONObject jsonItem = arr.optJSONObject(i);
			ShowModuleItem moduleItem = new ShowModuleItem();
			moduleItem.type = jsonItem.optString("type");
			moduleItem.updateTime = jsonItem.optLong("updateTime");
			JSONObject jsoninfor = jsonItem.optJSONObject("module");
			if (jsoninfor == null) {
				jsoninfor = new JSONObject();
			}
			ArrayList<ShowIfCheckedInfo> list = new ArrayList<ShowIfCheckedInfo>();
			// Entries come from the resource array for the module's type and are looked up in
			// jsoninfor by label, so a label absent from the JSON reads as false. Types other than
			// the three known ones get an empty entry list.
			if (moduleItem.type.equals(ModuleDragSort.type_direct)) {
				for (int j = 0; j < direct_broadcast_String.length; j++) {
					ShowIfCheckedInfo ifchecked = new ShowIfCheckedInfo();
					ifchecked.ifCheckedtext = direct_broadcast_String[j];
					ifchecked.ifChecked = jsoninfor
							.optBoolean(ifchecked.ifCheckedtext);
					list.add(ifchecked);
				}
			} else if (moduleItem.type.equals(ModuleDragSort.type_recoder)) {
				for (int j = 0; j < recoder_String.length; j++) {
					ShowIfCheckedInfo ifchecked = new ShowIfCheckedInfo();
					ifchecked.ifCheckedtext = recoder_String[j];
					ifchecked.ifChecked = jsoninfor
							.optBoolean(ifchecked.ifCheckedtext);
					list.add(ifchecked);
				}
			} else if (moduleItem.type.equals(ModuleDragSort.type_request)) {
				// flag is 0 when isTvPlatform5508 is supported, otherwise 1 when isTvPlatform628
				// is, otherwise -1.
				int flag = -1;
				if (mContext != null) {
					if (VersionCompatibility.isTvSupport(VersionCompatibility.isTvPlatform5508, mContext)) {
						flag = 0;
					} else if (VersionCompatibility.isTvSupport(VersionCompatibility.isTvPlatform628, mContext)) {
						flag = 1;
					}
				}
				for (int j = 0; j < request_broadcast_String.length; j++) {
					ShowIfCheckedInfo ifchecked = new ShowIfCheckedInfo();
					// 第6项需要flag为0或1，第7项需要flag为0，其余项都保留
					if (j == 5
							? (flag == 0 || flag == 1)
							: (j != 6 || flag == 0)) {
						// For example, with flag 1, index 5 is kept and 6 dropped; with flag -1
						// both are dropped. Because of the drops, list positions can differ from
						// resource indexes.
						ifchecked.ifCheckedtext = request_broadcast_String[j];
						ifchecked.ifChecked = jsoninfor
								.optBoolean(ifchecked.ifCheckedtext);
						list.add(ifchecked);
					}
				}
			}
			moduleItem.list = list;
			ModuleList.add(moduleItem);
		}
		return ModuleList;
	}

	private void upateLocalSetting(String configData) {
		String actionRole = UserInstantInfoFrac.getInstance().getUserPartId();
		if(!TextUtils.isEmpty(actionRole)){
			// Relies on MainActivity.datacache, which getUISettingDataForLocal has already created
			// earlier in parseNetConfigUIData.
			MainActivity.datacache.putJson("configUI" + actionRole, configData);
			SyncManager.getInstance().uploadRecords(SyncData.ACTION_UPLOAD_CONFIG, SyncData.TYPE_CONFIG, configData); 
		}else{
			MainActivity.datacache
			.putJson("configUIdefault", configData);
		}
		// Unlike the complete button, this asks for a refresh without an alert.
		if (WatchTVFragment.watchTvHandler != null) {
			WatchTVFragment.watchTvHandler
					.sendEmptyMessage(WatchTVFragment.REFRESH_UI_NO_ALERT);
		}
	}

	/**
	 * 默认配置设置，防止客户端及服务器数据为空
	 * **/
	private ArrayList<ShowModuleItem> getDefaultUISetting() {
		// Builds three modules in the order direct, recoder, request, each with updateTime 0.
		ArrayList<ShowModuleItem> ModuleList = new ArrayList<ShowModuleItem>();
		for (int i = 0; i < 3; i++) {
			ShowModuleItem moduleItem = new ShowModuleItem();
			if (i == 0) {
				moduleItem.type = ModuleDragSort.type_direct;
				ArrayList<String> list = new ArrayList<String>(
						Arrays.asList(direct_broadcast_String));
				for (int j = 0; j < list.size(); j++) {
					ShowIfCheckedInfo item = new ShowIfCheckedInfo();
					item.ifCheckedtext = list.get(j);
					// All direct entries start checked, while all recoder entries below start
					// unchecked.
					item.ifChecked = true;
					moduleItem.list.add(item);
				}
			} else if (i == 1) {
				moduleItem.type = ModuleDragSort.type_recoder;
				ArrayList<String> list = new ArrayList<String>(
						Arrays.asList(recoder_String));
				for (int j = 0; j < list.size(); j++) {
					ShowIfCheckedInfo item = new ShowIfCheckedInfo();
					item.ifCheckedtext = list.get(j);
					item.ifChecked = false;
					moduleItem.list.add(item);
				}

			} else {
				moduleItem.type = ModuleDragSort.type_request;
				ArrayList<String> list = new ArrayList<String>(
						Arrays.asList(request_broadcast_String));
				int flag = -1;
				if (mContext != null) {
					if (VersionCompatibility.isTvSupport(VersionCompatibility.isTvPlatform5508, mContext)) {
						flag = 0;
					} else if (VersionCompatibility.isTvSupport(VersionCompatibility.isTvPlatform628, mContext)) {
						flag = 1;
					}
				}
				for (int j = 0; j < list.size(); j++) {
					ShowIfCheckedInfo item = new ShowIfCheckedInfo();
					item.ifCheckedtext = list.get(j);
					// Request defaults have indexes 0 to 4 checked. Indexes 5 and 6 follow the
					// same flag rule as parsing and are skipped with continue. Later entries start
					// unchecked.
					if (j < 5) {
						item.ifChecked = true;
					} else {
						if (j == 5) {
							if (flag == 0 || flag == 1) {
								item.ifChecked = true;
							} else {
								continue;
							}
						} else if (j == 6) {
							if (flag == 0) {
								item.ifChecked = true;
								item.ifChecked = true;
							} else {
								continue;
							}
						} else {
							item.ifChecked = false;
						}
					}
					moduleItem.list.add(item);
				}
			}
			ModuleList.add(moduleItem);
		}
		return ModuleList;
	}
}
