/*
 * Keeps a shared, static list of the connected TV's apps (mAppList) up to date and tells the
 * app-list and recommended-app screens through their handlers when it changes. A full list comes
 * either from the TV controller (getAllAppFromTvByIpp runs getTvAppList on a background thread) or
 * from a JSON "appList" string after a module change (updateLocalApkList). Single installs and
 * uninstalls arrive as JSON strings and replace or remove one entry matched by package name and
 * 3288 flag. Every change to the list happens under mAppListLock, and handler messages are sent
 * after the lock is released. Start, install and uninstall requests are passed to
 * LANTvControl.TvControler only while a device is connected, and any exception is printed and
 * dropped.
 */
package com.syvovio.mscreensynergy.core;

import android.os.Message;
import android.util.Log;

import com.syvovio.ippmodel.AppInfo;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.myapplications.MyAppItemInfo;
import com.syvovio.mscreensynergy.myapplications.MyApplicationActivity;
import com.syvovio.mscreensynergy.officialaccount.hwrecmdapp.RecommandAppActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 遥控相关操作控制类 (电视应用管理相关)
 */
public class LANTvControlTvAppManager {
	private static final String LOG_TAG = "LANTvControlTvAppManager";

	/**
	 * Shared list of TV apps. getTvAppList and the add, delete and module-refresh paths below take
	 * mAppListLock while they change it.
	 */
	public static List<MyAppItemInfo> mAppList = new ArrayList<MyAppItemInfo>();
    //操作应用列表同步锁对象
    private static final Object mAppListLock = new Object();
	/****************** IPP应用接口函数 ************************/
	//自连上电视应用
	public static void getAllAppFromTvByIpp() {
		Log.i(LOG_TAG, "getAllAppFromTvByIpp()");
		// When no device is connected nothing runs and no message is sent.
		if (LANTvControl.isConnectDevice()) {

			// The TV query runs on a new thread. Message RECONNECT_TV_SUCCESS is sent only after the list is
			// rebuilt, and only while the activity's handler exists.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try{
						getTvAppList();
						if (MyApplicationActivity.mHandler != null) {
							Message msg = new Message();
							msg.what = MyApplicationActivity.RECONNECT_TV_SUCCESS;
							MyApplicationActivity.mHandler.sendMessage(msg);
						}
					}
					catch(Exception e){
						// Any exception from the TV query lands here, so RECONNECT_TV_SUCCESS is
						// not sent in that case.
						e.printStackTrace();
					}
				}

			}).start();
		}
	}

	//新连接电视端时候获取电视应用
	public static void getTvAppList() {
        //测试代码，测试从电视端获取应用列表的速度
        long begin = System.currentTimeMillis();
		// Returns null when no device is connected or the controller call throws; the check below
		// treats that the same as an empty list.
		List<AppInfo> tvApps = getAppListFromTv();
        long end = System.currentTimeMillis();
        Utils.LOG(LOG_TAG, "连接电视获取电视端应用列表用时： " + (end - begin) + "  size=" + (tvApps == null ? 0 : tvApps.size()));
        // The old list is kept when the TV returns null or nothing. It is cleared and refilled
        // only when at least one app came back. Null AppInfo entries are skipped, so mAppList can
        // end up shorter than tvApps.
        synchronized (mAppListLock) {
			if (tvApps != null && tvApps.size()>0) {
				Log.i(LOG_TAG, "连接电视时获取到的应用列表不为空  总个数： " + tvApps.size());
                if (mAppList != null) {
                    mAppList.clear();
                }
                for (int index = 0; index < tvApps.size(); index++) {
                    MyAppItemInfo item = new MyAppItemInfo();
                    AppInfo appInfo = tvApps.get(index);
                    if (appInfo != null) {
                        item.setAppName(appInfo.getAppName());
                        item.setAppVersionCode(appInfo.getVersionCode());
                        item.setAppVersionName(appInfo.getVersionName());
                        item.setAppPackageName(appInfo.getPackageName());
                        item.set3288ModuleFlag(appInfo.isbFrom3288());
                        item.setUserInstallFlag(appInfo.isUserInstall());
                        mAppList.add(item);
                    }
                }
			}
		}
	}
	// app 新增 一次完成 -----
	public static void TvAppListAddOne(String appInfo) {
		Log.i(LOG_TAG, "TvAppListAddOne(String)");
		if (appInfo == null) {
			Log.i(LOG_TAG, "安装成功后返回的字符串为null");
			return;
		}
		// Defaults used when a key is missing or parsing fails. On a JSONException these values
		// are kept and the list update and messages below still run with them.
		String appName = "";
		String packageName = "";
		String apkVersion = "";
		int apkVersionCode = -1;
		Boolean isModule3288 = false;
		Boolean isUserInstall = false;

		try {
			// 建立字符串分析器
			JSONTokener jsonParser = new JSONTokener(appInfo);
			// 得出json的对象
			JSONObject info = (JSONObject) jsonParser.nextValue();
			// Expected shape:
			// {"addAppInfo":{"appName","packageName","versionName","versionCode","isModule3288","isUserInstall"}};
			// any of the inner keys may be missing.
			if (info.has("addAppInfo")) {
				JSONObject appinfo = info.getJSONObject("addAppInfo");
				if (appinfo != null) {
					if (appinfo.has("appName")) {
						appName = appinfo.optString("appName");
					}
					if (appinfo.has("packageName")) {
						packageName = appinfo.optString("packageName");
					}
					if (appinfo.has("versionName")) {
						apkVersion = appinfo.optString("versionName");
					}
					if (appinfo.has("versionCode")) {
						apkVersionCode = appinfo.optInt("versionCode");
					}
					if (appinfo.has("isModule3288")) {
						isModule3288 = appinfo.optBoolean("isModule3288");
					}
					if (appinfo.has("isUserInstall")) {
						isUserInstall = appinfo.optBoolean("isUserInstall");
					}
					Log.i(LOG_TAG, "应用名称：" + appName);
					Log.i(LOG_TAG, "包名：" + packageName);
					Log.i(LOG_TAG, "版本：" + apkVersion);
					Log.i(LOG_TAG, "版本code：" + apkVersionCode);
					Log.i(LOG_TAG, "是否3288模块应用：" + isModule3288);
					Log.i(LOG_TAG, "是否用户安装：" + isUserInstall);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		synchronized (mAppListLock) {
		// An entry is added only when the list already has items; with an empty list nothing is
		// stored, but both handlers are still notified.
		if (mAppList != null && mAppList.size() > 0) {
			for (int index = 0; index < mAppList.size(); index++) {
				String tvPackName = mAppList.get(index).getAppPackageName();
				Boolean b3288 = mAppList.get(index).is3288ModuleApp();
				// The flag test is true when both flags are equal, so an app counts as the same
				// only if package and 3288 flag both match. Only the first match is removed and
				// the new item goes to the end. Example: list [A(false), B(true)] and an install
				// of A with flag true finds no match and gives [A(false), B(true), A(true)].
				if (packageName.equals(tvPackName)
						&& ((b3288 && isModule3288) || (!b3288 && !isModule3288))) {
					mAppList.remove(index);
					break;
				}
			}
			MyAppItemInfo info = new MyAppItemInfo();
			info.setAppName(appName);
			info.setAppPackageName(packageName);
			info.setAppVersionName(apkVersion);
			info.setAppVersionCode(apkVersionCode);
			info.set3288ModuleFlag(isModule3288);
			info.setUserInstallFlag(isUserInstall);
			mAppList.add(info);
            Log.i(LOG_TAG,"电视列表大小："+mAppList.size());
			for(int k=0; k < mAppList.size(); k++){
                Log.i(LOG_TAG, "安装成功后电视端应用详情:　" + mAppList.get(k).toString());
            }
		}
		}
		// Both screens get the package name in msg.obj, whether or not the list changed.
		if (MyApplicationActivity.mHandler != null) {
			Message msg = new Message();
			msg.what = MyApplicationActivity.RECEIVE_ONE_INSTALL_APPINFO;
			msg.obj = packageName;
			MyApplicationActivity.mHandler.sendMessage(msg);
		}
		if (RecommandAppActivity.mHandler != null) {
			Message msg = new Message();
			msg.what = RecommandAppActivity.APK_INSTALL_SUCESS;
			msg.obj = packageName;
			RecommandAppActivity.mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 判断该应用是否存在
	 * 
	 * @param packagename
	 * @return 如果存在为true 不存在为 false
	 */
	private static boolean isAppExist(String packagename) {
		boolean flag = false;
		// Matches on package name alone, unlike the add and delete paths, which also compare the
		// 3288 flag. Returns false for an empty list; packagename must not be null.
		if (mAppList != null && mAppList.size() > 0) {
			for (int i = 0; i < mAppList.size(); i++) {
				if (packagename.equals(mAppList.get(i).appPackageName)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	// app 删除 一次完成（卸载成功后） -----
	public static void TvAppListDelOne(String appInfo) {
		Log.i(LOG_TAG, "TvAppListDelOne(String)");
		if (appInfo == null) {
			Log.i(LOG_TAG, "卸载成功后返回的字符串为null");
			return;
		}
		// The uninstall payload is flat, {"packageName","isModule3288"}, not nested under a key as
		// in the install payload.
		String packageName = "";
		Boolean isModule3288 = false;
		try {
			// 建立字符串分析器
			JSONTokener jsonParser = new JSONTokener(appInfo);
			// 得出json的对象
			JSONObject info = (JSONObject) jsonParser.nextValue();
			if (info != null) {
				if (info.has("packageName")) {
					packageName = info.optString("packageName");
				}
				if (info.has("isModule3288")) {
					isModule3288 = info.optBoolean("isModule3288");
				}
				Log.i(LOG_TAG, "包名：" + packageName);
				Log.i(LOG_TAG, "是否3288模块应用：" + isModule3288);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		synchronized (mAppListLock) {
		if (mAppList != null && mAppList.size() > 0) {
			for (int index = 0; index < mAppList.size(); index++) {
                MyAppItemInfo info = mAppList.get(index);
                if (info != null) {
                    String tvPackName = info.getAppPackageName();
                    Boolean tvBFrom3288 = info.is3288ModuleApp();
                    // Same matching rule as the install path: equal package and equal 3288 flag,
                    // and only the first match is removed.
                    if (packageName.equals(tvPackName)	&& ((tvBFrom3288 && isModule3288) || (!tvBFrom3288 && !isModule3288))) {
                        mAppList.remove(index);
                        break;
                    }
                }
			}
            Log.i(LOG_TAG,"电视列表大小："+mAppList.size());
            for(int k=0; k < mAppList.size(); k++){
                Log.i(LOG_TAG, "卸载成功后电视端应用详情:　" + mAppList.get(k).toString());
            }
		}
		}

		// Sent even when no entry matched, with the parsed package name (empty if parsing failed).
		if (MyApplicationActivity.mHandler != null) {
			Message msg = new Message();
			msg.what = MyApplicationActivity.RECEIVE_ONE_UNINSTALL_APPINFO;
			msg.obj = packageName;
			MyApplicationActivity.mHandler.sendMessage(msg);
		}
		if (RecommandAppActivity.mHandler != null) {
			Message msg = new Message();
			msg.what = RecommandAppActivity.APK_UNINSTALL_SUCESS;
			msg.obj = packageName;
			RecommandAppActivity.mHandler.sendMessage(msg);
		}
	}

	/****************** LAN应用接口函数 ************************/
	//----插拔模块刷新列表----
	public static void updateLocalApkList(String appListInfo) {
		Log.i(LOG_TAG, "updateLocalApkList()  str:  " + appListInfo);
		if (appListInfo == null) {
			Log.i(LOG_TAG, "3288模块插拔后更新返回的字符串为null");
			return;
		}
		//更新最新的电视端应用列表
		synchronized (mAppListLock) {
		// The old list is cleared before parsing, so a JSON error partway through leaves only the
		// entries parsed before it.
		if (mAppList != null) {
			mAppList.clear();
		}
		try {
			// 建立字符串分析器
			JSONTokener jsonParser = new JSONTokener(appListInfo);
			// 得出json的对象
			JSONObject info = (JSONObject) jsonParser.nextValue();
			// Expected shape:
			// {"appList":[{"appname","packagename","versionName","versionCode","isModule3288","isUserInstall"}]}.
			// The name and package keys are all lowercase here, unlike the install payload; a
			// missing key leaves that field unset on the item.
			if (info.has("appList")) {
				JSONArray appinfos = info.getJSONArray("appList");
				if (appinfos != null) {
					int len = appinfos.length();
                    Log.i(LOG_TAG,"更新后电视端应用列表个数:　"+len);
					for (int index = 0; index < len; index++) {
						MyAppItemInfo appinfo = new MyAppItemInfo();
						JSONObject appJson = appinfos.getJSONObject(index);
						if (appJson != null) {
							if (appJson.has("appname")) {
								appinfo.setAppName(appJson.optString("appname"));
							}
							if (appJson.has("packagename")) {
								appinfo.setAppPackageName(appJson
										.optString("packagename"));
							}
							if (appJson.has("versionName")) {
								appinfo.setAppVersionName(appJson
										.optString("versionName"));
							}
							if (appJson.has("versionCode")) {
								appinfo.setAppVersionCode(appJson
										.optInt("versionCode"));
							}
							if (appJson.has("isModule3288")) {
								appinfo.set3288ModuleFlag(appJson.optBoolean("isModule3288"));
							}
							if (appJson.has("isUserInstall")) {
								appinfo.setUserInstallFlag(appJson.optBoolean("isUserInstall"));
							}
                            Log.i(LOG_TAG, "更新后电视端应用详情:　" + appinfo.toString());
							mAppList.add(appinfo);
						}
					}
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		}
		//3288模块插拔更新应用列表UI界面消息
		if (MyApplicationActivity.mHandler != null) {
			Message msg = new Message();
			msg.what = MyApplicationActivity.RECEIVE_3288MODULE_CHANGED;
			MyApplicationActivity.mHandler.sendMessage(msg);
		}
		// The recommended-app screen gets a bare APP_UPDATE with no package name, since the whole
		// list was replaced.
		if (RecommandAppActivity.mHandler != null) {
			RecommandAppActivity.mHandler.sendEmptyMessage(RecommandAppActivity.APP_UPDATE);
		}
	}

	//自连上电视获取应用列表
	public static List<AppInfo> getAppListFromTv() {
        Log.i(LOG_TAG,"getAppListFromTv()");
		List<AppInfo> list = null;
		try {
			// Gives null rather than an empty list when not connected or on error; getTvAppList
			// relies on this to keep the previous list.
			if (LANTvControl.isConnectDevice()) {
				list = LANTvControl.TvControler.getAppListFromTv();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	// 向电视发送启动此应用
	public static void startAppFromTv(String appPakageName) {
		Log.i(LOG_TAG, "LANTvControl startAppFromTv.");
		try {
			if (LANTvControl.isConnectDevice()) {

				// The package name is passed on as given; nothing here checks that it is in
				// mAppList.
				LANTvControl.TvControler.startAppFromTv(appPakageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//向电视发送安装应用列表
	public static void installAppToTvSystemOr3288Module(String myInstallApplistInfo) {
		Log.i(LOG_TAG, "LANTvControl installAppToTvSystemOr3288Module.");
		try {
			if (LANTvControl.isConnectDevice()) {
				// The string is forwarded as is; its format is up to TvControler. Failures are
				// only printed, so callers get no result back.
				LANTvControl.TvControler.installAppToTvSystemOr3288Module(myInstallApplistInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//向电视发送应用卸载列表
	public static void uninstallAppsFromTv(String applistInfo) {
		Log.i(LOG_TAG, "LANTvControl uninstallAppsFromTv.");
		try {
			if (LANTvControl.isConnectDevice()) {
				// Same pattern as install: sent only while connected, and exceptions are printed
				// and dropped.
				LANTvControl.TvControler.uninstallAppsFromTv(applistInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
