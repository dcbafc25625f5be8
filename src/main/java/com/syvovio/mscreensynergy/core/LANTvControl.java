/*
 * Keeps one connected TV for the whole app and sends every remote command, playback request and
 * settings query to it. setConnectedTv installs a new IppTelevision, clears the previous TV's
 * state through clearPreTvData, and notifies several screen handlers and sync managers.
 * DisConnectTv drops the handle and resets the same state. Most wrappers check the connection,
 * catch exceptions and return a fallback value (-1, 0, false, null or ""). Channel and programme
 * plays are built as JSON and handed to startPlay or changeChannel, which call the TV on new
 * threads, so callers learn of sending but not of the outcome. The channel caches below are shared
 * with other screens and are emptied on every connect and disconnect.
 */
package com.syvovio.mscreensynergy.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.ippmodel.AppInfo;
import com.syvovio.ippmodel.IPPVideoPlayerStatus;
import com.syvovio.ippmodel.IppTelevision;
import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.collect.RequestCollectFileManager;
import com.syvovio.mscreensynergy.constant.CHUtil;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.constant.ConstantData;
import com.syvovio.mscreensynergy.constant.CustomKeyEvent;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.directbroadcast.DRecommendDetailActivity;
import com.syvovio.mscreensynergy.directbroadcast.DirectHomePageActivity;
import com.syvovio.mscreensynergy.directbroadcast.DirectPlayItem;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.HWProgrammeItem;
import com.syvovio.mscreensynergy.directbroadcast.programlist.ProgramActivity;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProManager;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProgamItem;
import com.syvovio.mscreensynergy.guide.GuideFragementActivity;
import com.syvovio.mscreensynergy.history.HistoryManager;
import com.syvovio.mscreensynergy.huanwang.ChannelCodeInfo;
import com.syvovio.mscreensynergy.huanwang.GetHuanChannelInfo;
import com.syvovio.mscreensynergy.huanwang.HttpUtilForJson;
import com.syvovio.mscreensynergy.huanwang.HuanChannelInfo;
import com.syvovio.mscreensynergy.localmedia.LocalMediaPlayCtrlBar;
import com.syvovio.mscreensynergy.localmedia.MediaIppSet;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.mainui.WatchTVFragment;
import com.syvovio.mscreensynergy.mainui.search.HWMatchesProgramsItem;
import com.syvovio.mscreensynergy.officialaccount.hwrecmdapp.RecommandAppActivity;
import com.syvovio.mscreensynergy.officialaccount.video.OAPlayControlBar;
import com.syvovio.mscreensynergy.requestbroadcast.Constant;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.service.OrderAlarmReceiver;
import com.syvovio.mscreensynergy.sync.SyncData;
import com.syvovio.mscreensynergy.sync.SyncManager;
import com.syvovio.mscreensynergy.tools.PowerUtils;
import com.syvovio.mscreensynergy.whonow.WhoNow;
import com.syvovio.mscreensynergy.widget.PlayControlBar;
import com.syvovio.user.net.UserInstantInfoFrac;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the whole process shares one connection. TvControler is the only
 * handle, and isConnectDevice just tests that it is non-null.
 */
public class LANTvControl {

	public static final int mainPageMode = 0, dtvMode = 1, stbMode = 2;
	public static final int updateDTVProgramme = 4, updateSTBProgramme = 3, bundingTV = 6;

	public static int mute = 1, cancelMute = 0;
	/**
	 * sendOrderListToTv treats null as not yet loaded: it asks
	 * ReserveProManager.readHwOrderToMemory to fill the list and then checks the field again
	 * before sending.
	 */
	public static ArrayList<ReserveProgamItem> hwOrderList = null;
	/**
	 * These channel lookups and the four below are emptied together in cleanEPGData, so after a
	 * connect or disconnect they hold nothing from the previous TV until other code fills them
	 * again.
	 */
	public static Map<String, Integer> channelNameToIndexMap = new HashMap<String, Integer>();
	public static Map<String, HuanChannelInfo> huanChannelInfoMap = new HashMap<String, HuanChannelInfo>(); // channelName,ChannelInfo
	public static Map<String, String> channelAliasNameMap = new HashMap<String, String>(); // alias,name
	public static Map<String, List<HWProgrammeItem>> channelDateProgrammeMap = new HashMap<String, List<HWProgrammeItem>>();// <channelName,date>,proList
	public static List<ChannelCodeInfo> myCodeList = new ArrayList<ChannelCodeInfo>();
	public static Map<String, ChannelCodeInfo> codeInfoMap = new HashMap<String, ChannelCodeInfo>();// channelname,codeInfo
	/**
	 * Guards codeInfoMap only. changeChannel, both directPlay lookups and cleanEPGData take this
	 * lock around codeInfoMap. The other maps here are cleared without it.
	 */
	public static Object codeInfoMapLock = new Object();
	/**
	 * Set by setConnectedTv and set to null by DisConnectTv. Wrappers read it without locking, and
	 * threads started here read it when they run, which can be after a reconnect or disconnect.
	 */
	public static IppTelevision TvControler = null;
	public static final String defaultChannelName = "用户未观看数字电视节目";
	public static final String defaultProgrammeName = "无节目";
	/**
	 * Holds defaultChannelName and defaultProgrammeName in a now/next layout. clearPreTvData
	 * resets watchingChannelJson to an empty string, not to this text.
	 */
	public static String defaultWatchingChannelJson = "{\"tv_name\": \"用户未观看数字电视节目\", \"now\": {\"end_time\": \"1394601660\", \"start_time\": \"1394601300\", \"title\": \"无节目\" }, \"next\": { \"end_time\": \"1394605920\", \"start_time\": \"1394601660\", \"title\": \"\" } }";
	public static final String EPGTimeTag = "epgTimeTag";
	/**
	 * Single listener slot set by registerDeviceOffHandler. clearPreTvData posts
	 * DEVICE_OFF_CALLBACK to it on every connect and disconnect.
	 */
	public static Handler onDeviceOffHandler;
	public static String ip_3288_mode;
	
	private static final String LOG_TAG ="LANTvControl RecommandAppActivity  RequestBroadcastCyf";

	/**
	 * Runs the connect sequence: remember the old name, swap the handle, clear old state, then
	 * query and register the new TV and notify listeners. Passing null only swaps the handle and
	 * runs clearPreTvData. Unlike DisConnectTv, it does not empty the MediaIppSet renderer list.
	 */
	public static void setConnectedTv(IppTelevision currentTv) {
		Config.debugPrint("LANTvControl", "-----setConnectedTv---begin--11");
		try {
			String oldTvName = "";
			if (TvControler != null && TvControler.mName != null) {
				oldTvName = TvControler.mName;
			}
			// The handle is swapped before clearPreTvData, so closePlayControlBar inside it
			// compares the new TV's name with lostdeviceName. When the lost TV comes back, the
			// play bars stay open.
			TvControler = currentTv;
			clearPreTvData();
			if (currentTv != null) {
				final String curTvName = currentTv.mName;
				Utils.LOG(LOG_TAG,"旧电视名字："+oldTvName+"  新电视名字："+curTvName);
				// oldTvName is "" when nothing was connected before, so the first connection to a
				// named TV also stops local media. Reconnecting the same TV keeps local playback
				// running.
				if(!oldTvName.equals(curTvName)){
					MediaIppSet.getInstance().stop();
				
					if(!LocalMediaPlayCtrlBar.isWholeClosed){
				
						closeLocalMediaBar();
					}
				}
				// getTvPlayingChannelName only starts a thread, so the channel name query may
				// finish after the rest of this method.
				currentTv.readFunctionDescription();
				getTvPlayingChannelName();
				TvBaceInfo.getTvVersionInfo();
				MainActivity.currentTvDeviceID = currentTv.getDeviceID();
				TvBaceInfo.setTvIp(currentTv.getDeviceIP());
				// the connected TV is the renderer that local media is pushed to
				MediaIppSet.delIppDmr(currentTv.getDeviceID());
				// Deleting by device ID before adding means a TV that reconnects gets only one
				// renderer entry.
				MediaIppSet.addIppDmr(currentTv);
				TvBaceInfo.setTvScreenWidth(currentTv.mScreenWidth);
				TvBaceInfo.setTvScreenHeigh(currentTv.mScreenHeigh);

				// The registered handler receives CONNECT_TV_HANDLER, with the new IppTelevision
				// as the message object.
				if (onDeviceEventUpdateHandler != null) {
					Message msMessage = onDeviceEventUpdateHandler.obtainMessage();
					msMessage.what = ConstantData.CONNECT_TV_HANDLER;
					msMessage.obj = currentTv;
					onDeviceEventUpdateHandler.sendMessage(msMessage);
				}
				if (MainActivity.mainActivityHandler != null) {
					
					MainActivity.mainActivityHandler.sendEmptyMessage(MainActivity.CONNECT_DEVICE);
				}
				// The install report goes out once. The first-open flag is set right after, so
				// later connections skip it.
				if( LocalSharedPreferences.isFirstOpen() ){
					
					ReportInfo.reportInstallVersion();
					LocalSharedPreferences.setFirstOpenFlag();
				}
				LocalSharedPreferences.saveCurrentConnectedTvName(currentTv.mName);
				if (DeviceDiscoverService.backThreadHandler != null) {
					DeviceDiscoverService.backThreadHandler.sendEmptyMessage(1202);
				}

				// isRoleChanged also stores device info and records the new role ID. The user data
				// is downloaded only when the role really switched.
				if (isRoleChanged()) {
					downloadUserData();
				}

				// With no role ID, favourites are pushed to the TV here. With an unchanged role,
				// isRoleChanged pushes them instead. A changed role downloads instead of pushing.
				if (TextUtils.isEmpty(SyncManager.getInstance().userRoleID)) {
					RequestCollectFileManager.getInstance(null).syncCollectToTV();

				}
				
				if (WatchTVFragment.watchTvHandler != null) {

					WatchTVFragment.watchTvHandler.sendEmptyMessage(WatchTVFragment.REFRESH_UI_NO_ALERT);
				}
				// The app list is requested only from TVs that pass isTvSupport(tvSoftManager).
				if (VersionCompatibility.isTvSupport(VersionCompatibility.tvSoftManager, null)) {
					LANTvControlTvAppManager.getAllAppFromTvByIpp();
				
				}

				// The periodic connection report starts last. clearPreTvData and DisConnectTv both
				// cancel it.
				ReportInfo.doSchedueReportConn();
			}
		} catch (Exception e) {

			// An exception at any step skips the remaining steps and only prints a trace, even
			// though TvControler already points at the new TV.
			e.printStackTrace();
		}

	}

	/**
	 * Resets the bar's type and both send tokens to -1 and re-enables the play button before
	 * dismissing. This way the next push starts from a clean state, and the music and video icons
	 * are both switched off.
	 */
	private static void closeLocalMediaBar() {
		LocalMediaPlayCtrlBar.mType = -1;
		LocalMediaPlayCtrlBar.musicSendToken = -1;
		LocalMediaPlayCtrlBar.videoSendToken = -1;
		LocalMediaPlayCtrlBar.canPlayBtnPressed = true;

		LocalMediaPlayCtrlBar.dismiss();
		LocalMediaPlayCtrlBar.setMusicPlayingIconOff();
		LocalMediaPlayCtrlBar.setVideoPlayingIconOff();
	}

	/**
	 * 判断角色是否已经改变
	 **/
	private static boolean isRoleChanged() {
		// Returns true only when both IDs are non-null and differ. A null on either side returns
		// false and changes nothing, so a first-time role is never treated as a change.
		boolean res = false;

		UserInstantInfoFrac.getInstance().storeDeviceInfo();

		String lastRoleID = SyncManager.getInstance().userRoleID;
		String newRoleID = UserInstantInfoFrac.getInstance().getUserPartId();
		// 如果角色ID不相同，说明角色已经改变，需要从电视上重新下载相关数据
		if (lastRoleID != null && newRoleID != null && !lastRoleID.equals(newRoleID)) {
			// The new ID is stored before returning true, because downloadUserData reads
			// SyncManager's role ID right after.
			SyncManager.getInstance().setUserRoleID(newRoleID);
			res = true;
		}else if (lastRoleID != null && newRoleID != null && lastRoleID.equals(newRoleID)) {
			// When the role is unchanged, the local favourites are pushed to the TV instead of
			// downloading anything.
			RequestCollectFileManager.getInstance(null).syncCollectToTV();
		}
		return res;
	}

	/**
	 * Empties the in-memory history and refreshes that screen first, so the previous role's
	 * entries are not shown while the new ones download. Requests for history, favourites, common
	 * channels and configuration go out only when the role ID is non-empty.
	 */
	private static void downloadUserData() {
		String roleID = SyncManager.getInstance().userRoleID;
		if(HistoryManager.mHistoryItemList.size()>0){
			HistoryManager.mHistoryItemList.clear();
			if(WatchTVFragment.watchTvHandler!=null){
				WatchTVFragment.watchTvHandler.sendEmptyMessage(WatchTVFragment.REFRESH_HISTORY);
			}
		}
		if (!TextUtils.isEmpty(roleID)) {
			//每次连上电视请求历史数据
			Log.v("", "switch tv get userRoleID====>"+ SyncManager.getInstance().userRoleID);

			Config.debugPrint("SyncManager" , "---downloadCommonChannel-setConnectedTv-userRoleID=" + SyncManager.getInstance().getUserRoleID());
			SyncManager.getInstance().downloadRecords(SyncData.ACTION_DOWNLOAD_RECORDS, SyncData.TYPE_HISTORY);// 获取历史纪录时间戳
			SyncManager.getInstance().downloadRecords(SyncData.ACTION_DOWNLOAD_RECORDS, SyncData.TYPE_COLLECT);// 获取历史纪录的主题


			// 获取常用频道
			String phoneNumber = UserInstantInfoFrac.getInstance().getUserId();
			SyncManager.getInstance().setPhoneNumber(phoneNumber);
			SyncManager.getInstance().downloadCommonChannel(SyncData.ACTION_DOWNLOAD_COMMONE_CHANNEL);
			//获取配置
			SyncManager.getInstance().downloadConfig(SyncData.ACTION_DOWNLOAD_CONFIG);
		} else if (TextUtils.isEmpty(roleID)) {
			Log.v("", "switch tv get userRoleID====>null");
		}
	}

	/**
	 * Sends reservations as JSON arrays through LANTvControlEPG.addOrder. Up to 51 go in one call,
	 * and larger lists go in batches. A list that is still null or empty after loading sends
	 * nothing. For example, 51 orders give one call, and 52 give batches of 51 and 1.
	 */
	private static void sendOrderListToTv() {
		System.out.println("发送预约数据给电视，开始");
		if (hwOrderList == null) {

			// This loads the stored reservations first. The null check is repeated below, so
			// nothing is sent if loading leaves the list null.
			ReserveProManager.getInstance().readHwOrderToMemory(null, false);
		}

		if (hwOrderList != null && hwOrderList.size() > 0) {
			// 每次电视发送预约的数目
			final int sendOrderMaxNumberInOneTime = 51;
			if (hwOrderList.size() <= sendOrderMaxNumberInOneTime) {

				JSONArray orderObject = HttpUtilForJson.getJSONArrayByListRPI(hwOrderList);
				// The single-call path also needs a live connection and TV support for
				// directOrderSendToTv. Otherwise nothing is sent, and no error is reported.
				if (orderObject != null && isConnectDevice() && VersionCompatibility.isTvSupport(VersionCompatibility.directOrderSendToTv, null)) {

					String myOrderList = orderObject.toString();
					Config.debugPrint("LANTvControl", " myOrderList=" + myOrderList);
					LANTvControlEPG.addOrder(myOrderList);
				}
			} else {
				// Orders go out in batches of at most 51. For example, 120 orders give 3 batches
				// of 51, 51 and 18.
				final int sendTime = (hwOrderList.size() + sendOrderMaxNumberInOneTime - 1) / sendOrderMaxNumberInOneTime;

				for (int i = 0; i < sendTime; i++) {
					Config.debugPrint("LANTvControl", "sendTime = " + i + " sendTime=" + sendTime);
					ArrayList<ReserveProgamItem> tmpOrderList = new ArrayList<ReserveProgamItem>();
					// For batch i the range is i*51 up to, but not including, (i+1)*51, cut at the
					// list size. With 120 orders, i = 2 copies indexes 102 to 119, which is 18
					// items.
					for (int j = i * sendOrderMaxNumberInOneTime; (j < (i + 1) * sendOrderMaxNumberInOneTime)&& (j < hwOrderList.size()); j++) {

						tmpOrderList.add(hwOrderList.get(j));
					}
					Config.debugPrint("LANTvControl", "tmpOrderList size=" + tmpOrderList.size());
					JSONArray orderObject = HttpUtilForJson.getJSONArrayByListRPI(tmpOrderList);
					// Connection and isTvSupport(directOrderSendToTv) are checked again for each batch, so a
					// disconnect partway through skips the remaining batches.
					if (orderObject != null && isConnectDevice() && VersionCompatibility.isTvSupport(VersionCompatibility.directOrderSendToTv, null)) {

						String myOrderList = orderObject.toString();
						Config.debugPrint("LANTvControl", "sendTime = " + i + " myOrderList=" + myOrderList);
						LANTvControlEPG.addOrder(myOrderList);
					}

				}

			}
		}

		System.out.println("发送预约数据给电视，结束");
	}

	/**
	 * Returns true only when the TV asks for the login UI and MainActivity's handler exists. The
	 * switch itself happens later, when that handler processes TURN_TO_LOGIN.
	 */
	public static boolean turnToLogin() {

		boolean res = false;
		boolean isNeedTurnToLogin =  TvBaceInfo.isNeedTurnToLoginUI();
		Config.debugPrint("LANTvControl", "-----turnToLogin-----isNeedTurnToLogin="+isNeedTurnToLogin);
		if (isNeedTurnToLogin&&MainActivity.mainActivityHandler != null) {
			MainActivity.mainActivityHandler.sendEmptyMessage(MainActivity.TURN_TO_LOGIN);
			res = true;
		}
		return res;
	}
	/**
	 * Posts STARTE_GIDE_ACTIVITY to MainActivity. When its handler is null, the request is only
	 * logged and dropped.
	 */
	public static void turnToGuidActivity(){
		
		if(MainActivity.mainActivityHandler != null){
			MainActivity.mainActivityHandler.sendEmptyMessage(MainActivity.STARTE_GIDE_ACTIVITY);
		}else{
			Config.debugPrint("LANTvControl", "-turnToGuidActivity----MainActivity.mainActivityHandler==null-");
		}
	}
	/**
	 * Keeps the play bars when the connected TV's name equals lostdeviceName, meaning the lost TV
	 * is back. In every other case, including no TV at all, both PlayControlBar and
	 * OAPlayControlBar are dismissed.
	 */
	public static void closePlayControlBar() {
		if ((LANTvControl.getConnectDevice() != null)&&(LANTvControl.getConnectDevice().mName != null)&& LANTvControl.getConnectDevice().mName.equals(lostdeviceName)) {
			Log.d("PlayControl", lostdeviceName + "设备连接恢复！");
		} else {
			PlayControlBar.dismiss();
			OAPlayControlBar.dismiss();
			Log
					.d("PlayControl", lostdeviceName
							+ "设备丢失超过10s或者手动连接了其它设备,关闭播控条");
		}
	}
	/**
	 * Name of the TV whose connection was lost. closePlayControlBar compares it with the current
	 * TV's name.
	 */
	public static String lostdeviceName = "";
	/**
	 * 注册监听器
	 */
	private static Handler onDeviceEventUpdateHandler;

	/**
	 * One handler slot: a new registration replaces the previous one. setConnectedTv is the only
	 * place here that posts to it.
	 */
	public static void regesiterCallBackHandler(Handler handler) {

		onDeviceEventUpdateHandler = handler;
	}

	/**
	 * Also a single slot, replaced on each call.
	 */
	public static void registerDeviceOffHandler(Handler han) {
		onDeviceOffHandler = han;
	}

	/**
	 * Cancels the connection report, drops the handle, empties the renderer list, then resets
	 * per-TV state. Because TvControler is already null when clearPreTvData runs,
	 * closePlayControlBar always dismisses the bars on disconnect.
	 */
	public static void DisConnectTv() {

		System.out.println("======断开电视=======");
		try {
			ReportInfo.cancelSchedueReportConn();
			TvControler = null;
			MediaIppSet.clearIppDmr();
			clearPreTvData();
		} catch (Exception e) {
			System.out.println("========断开电视出错：" + e);
			e.printStackTrace();
		}
	}

	public static IppTelevision getConnectDevice() {
		return TvControler;
	}

	/**
	 * True whenever a handle is held. It does not contact the TV, so a stale handle still counts
	 * as connected.
	 */
	public static boolean isConnectDevice() {

		boolean res = false;
		if (TvControler != null) {
			res = true;
		}
		return res;
	}

	public static List<AppInfo> appListInfo = null;

	/**
	 * Wakes the previously connected TV using MAC addresses saved on the phone. It does not need a
	 * current connection. Both the Ethernet and the Wi-Fi address are used when both are saved,
	 * and nothing is sent when neither is.
	 */
	public static void tvPowerOn() {
		String tvEtherMac = LocalSharedPreferences.getPreConnectTvEtherMac();
		String tvWifiMac = LocalSharedPreferences.getPreConnectTvWifiMac();

		Config.debugPrint("LANTvControl", " tvPowerOn tvEtherMac " + tvEtherMac);
		Config.debugPrint("LANTvControl", " tvPowerOn tvWifiMac " + tvWifiMac);

		if (tvEtherMac != null && !tvEtherMac.equals("")) {
			PowerUtils.powerOn(tvEtherMac);
		}
		if (tvWifiMac != null && !tvWifiMac.equals("")) {
			PowerUtils.powerOn(tvWifiMac);
		}
	}

	/**
	 * Parses the TV's function description JSON on every call. The result is false when nothing is
	 * connected, when the description is empty or lacks the key, or when the value is not a
	 * boolean (the JSONException is caught). For example, a description {"k": true} with key "k"
	 * gives true.
	 */
	public static boolean isTvSuportThisFunction(String key) {

		boolean res = false;
		try {
			if (isConnectDevice() && TvControler.mTVFunctionDescription != null &&!TvControler.mTVFunctionDescription.equals("")) {
				JSONObject jobj = new JSONObject(TvControler.mTVFunctionDescription);
				if (jobj != null) {
					if (jobj.has(key)) {
						res = jobj.getBoolean(key);
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Returns the TV's server list reply as it is, or null when no TV is connected or the call
	 * throws. isForce is passed through unchanged.
	 */
	public static String getCifsServerlist(String isForce){
		try {
			 if(isConnectDevice()){
				String cifsServerlist =  TvControler.getCifsServerlist(isForce);
				LogUtils.Logger.log(" cifs LANTvcontrol", "return from tv",  cifsServerlist, null);

				return  cifsServerlist;
			 }else{
				LogUtils.Logger.log("cifs LANTvcontrol", "未连接设备", null, null);
				 
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the TV's reply to the logon request, or null when nothing is connected or the call
	 * fails.
	 */
	public static String requestTVLogonServer(String logonInfo){
	
		try {
			 if(isConnectDevice()){
					String logonResult =  TvControler.requestTVLogonServer(logonInfo);
					LogUtils.Logger.log(" cifs LANTvcontrol", "return from tv",  logonResult, null);
					return logonResult;
			 }
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Same pattern as requestTVLogonServer: the TV's reply, or null when there is no connection or
	 * an exception.
	 */
	public static String requestTVPlay(String requestPlayInfo) {
		try {
			 if(isConnectDevice()){
					String playResult =  TvControler.requestTVPlay(requestPlayInfo);
					LogUtils.Logger.log(" cifs LANTvcontrol", "return from tv",  playResult, null);
					return playResult;
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Shows the name on every discovered TV, not just the connected one, from a background thread.
	 * The size is read once before the loop, and an exception from any device ends the loop for
	 * the rest.
	 */
	public static void showTvName() {

		new Thread() {
			public void run() {
				try {
					int size = DeviceDiscoverService.tvDeviceList.size();
					for (int i = 0; i < size; i++) {
						IppTelevision tvDevice = DeviceDiscoverService.tvDeviceList.get(i);
						if (tvDevice != null) {
							tvDevice.showTV();
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		}.start();
	}

	/**
	 * Hides the name on every discovered TV from a background thread. The list size is read again
	 * on each pass.
	 */
	public static void dismisstvName() {
		new Thread() {
			public void run() {
				try {
					for (int i = 0; i < DeviceDiscoverService.tvDeviceList.size(); i++) {
						IppTelevision dev = DeviceDiscoverService.tvDeviceList.get(i);
						if (dev != null) {
							dev.dismissShowingTvName();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	/**
	 * Returns -2 when no TV is connected or the query fails. changeChannel and startPlay power the
	 * TV on only when this returns 0, so -2 takes their normal path.
	 */
	public static int getTvPowerMode() {

		return getTvStaticPowerMode();
	}

	/**
	 * Returns -1 without a connection. Exceptions from the TV are not caught here.
	 */
	public static int getMute() {
		return isConnectDevice() ? TvControler.getMute() : -1;
	}

	/**
	 * Returns -1 when nothing is connected or the query throws.
	 */
	public static int getDeviceID() {

		int result = -1;

		try {
			if (isConnectDevice()) {

				result = TvControler.getDeviceID();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns "" rather than null when nothing is connected or the call fails.
	 */
	public static String getUUID() {

		String uuid = "";

		try {
			if (isConnectDevice()) {

				uuid = TvControler.getUUID();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return uuid;

	}

	/**
	 * Sends KEYCODE_SYVOVIO_NO_STANDBY before the rename, as the power, channel and VOD commands
	 * below also do. The key's own result is ignored, and only the rename result is returned.
	 */
	public static boolean setDeviceName(String newName) {

		boolean res = false;

		try {
			if (isConnectDevice()) {

				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				res = TvControler.setDeviceName(newName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * True only when a TV is connected and its device ID equals deviceId. A failing ID query gives
	 * false.
	 */
	public static boolean isConnectThisDevice(int deviceId) {
		boolean isConnectThisDevice = false;
		try {
			if (isConnectDevice() && TvControler != null && TvControler.getDeviceID() == deviceId) {
				isConnectThisDevice = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isConnectThisDevice;
	}

	/**
	 * Created on the first AddOrderAlarm. cancelOrderAlerm cannot reach it earlier, because its
	 * index check fails while the list below is empty.
	 */
	static AlarmManager orderAlarmMgr;
	/**
	 * cancelOrderAlerm reads its argument as a position in this list, while AddOrderAlarm uses its
	 * code as the PendingIntent request code. The two refer to the same alarm only when alarms are
	 * added with codes 0, 1, 2 in that order. Cancelling does not remove entries.
	 */
	static List<PendingIntent> orderPendIntentList = new ArrayList<PendingIntent>();

	/**
	 * 发送手机信息给已经连接上的电视
	 */
	public static void sendPhoneInfoToConnectTv() {

		// The model string is built before the connection check but is used only when a TV is
		// connected. Any exception from the TV, including one while sending orders, is only
		// printed.
		String info = getTelType();
		try {
			if (isConnectDevice()) {

				System.out.println("发送手机信息给电视！" + info);

				// TVs passing isTvSupport(connectTv) also get the phone's IP, ID and Android ID as JSON,
				// and older ones get only the model string. The order list is then sent on this
				// same thread.
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				if (VersionCompatibility.isTvSupport(VersionCompatibility.connectTv, null)) {
					JSONObject deviceInfoJson = new JSONObject();
					deviceInfoJson.put("phoneIP", PhoneBaceInfo.getPhoneIP());
					deviceInfoJson.put("phoneID", PhoneBaceInfo.getPhoneID());
					deviceInfoJson.put("phoneDeviceID", PhoneBaceInfo.getPhoneANDROID_ID());
					TvControler.showPhoneConnected(info, deviceInfoJson.toString());
				} else {
					System.out.println("发送手机信息给电视！使用1期接口");
					TvControler.showPhoneCtrl(info);
				}
				// The reservations go out after the phone is shown on the TV, on the caller's
				// thread, and may take several batches.
				sendOrderListToTv();
			} else {

				System.out.println("手机未连接电视！");
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns whatever the asynchronous sensor call reports, or false with no connection or on an
	 * exception.
	 */
	public static boolean sendVirtualSensorEvent(int sensorType, float x, float y, float z) {
		boolean result = false;
		try {
			if (isConnectDevice()) {
				result = LANTvControl.TvControler.sendVirtualSensorEventAsyn(sensorType, x, y, z);
			} else {
				System.out.println("手机未连接电视！");
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 重新连接新的电视时，再广播一次，确保相应的状态可以及时更新
	 */

	public static void clearPreTvData() {
		// whonow关闭，发送关闭广播
		ip_3288_mode = null;
		// Runs on every connect, after the handle is replaced, and on every disconnect. In order,
		// it resets the mirror flag, the audio-only mode, the recorder, the device-off listener,
		// the app lists, the EPG caches, the watching and playing channel strings and the TV
		// version info, then the report schedule and the play bars.
		WhoNow.req_exitmirror_in_whonow = false;
		System.out.println("=========关闭带走听"+getAvMode());
		
		if( getAvMode()==Config.AUDIO_ONLY){

			DeviceDiscoverService.deviceDiscoverHandler.sendEmptyMessage(20012);
		}
		
		// Stops an active recording, so it does not continue against the TV that is being
		// replaced.
		if (Config.record_flag) {
			PlayControlBar.stopRecorder();
		}

		if (onDeviceOffHandler != null) {
			onDeviceOffHandler.sendEmptyMessage(ConstantData.DEVICE_OFF_CALLBACK);
		}
		// 清空删除软件时已记录的包名、电视端系统app数据
		if(RecommandAppActivity.mPackageNameBInstal != null){
			RecommandAppActivity.mPackageNameBInstal.clear();
		}
		
		if(LANTvControlTvAppManager.mAppList != null){
			LANTvControlTvAppManager.mAppList.clear();
		}
		
		// The EPG caches and the screens showing them are reset before the channel strings. The
		// next TV therefore starts with no channel data from the previous one.
		cleanEPGData();
		watchingChannelJson = "";
		//置空，"跟我看"回电视重连后，获取TV播放的频道名
		IppCallback.TVPlayingChannel = "";
		// The version codes, platform, user ID and version string are reset to -1, -1.0 and empty
		// values, so the previous TV's versions are not used for the next one.
		TvBaceInfo.setTvapkVersionCode(-1);
		TvBaceInfo.setTvpkgVersionCode(-1.0);
		TvBaceInfo.setTvPlatform("");
		TvBaceInfo.setUserId("");
		TvBaceInfo.setChiqVersion("");
		ReportInfo.cancelSchedueReportConn();
		// Runs last, after the handle has its final value, because closePlayControlBar decides
		// from the connected TV's name.
		closePlayControlBar();

	}
	
	//把本地缓存的频道数据清空，频道icon获取状态清空
	public static void cleanEPGData(){
		
		// Posts message 20007 to four screens that may hold channel data, then empties the shared
		// channel caches. codeInfoMap is cleared under codeInfoMapLock, because changeChannel and
		// directPlay read it under the same lock. An exception stops the remaining clears and is
		// only printed.
		try {
			if (DirectHomePageActivity.directHomeHandler != null) {
				DirectHomePageActivity.directHomeHandler.sendEmptyMessage(20007);
			}

			if (DRecommendDetailActivity.recommendHandler != null) {
				DRecommendDetailActivity.recommendHandler.sendEmptyMessage(20007);
			}

			if (ProgramActivity.programActivityHandler != null) {
				ProgramActivity.programActivityHandler.sendEmptyMessage(20007);
			}

			if (GuideFragementActivity.guideHandler != null) {
				GuideFragementActivity.guideHandler.sendEmptyMessage(20007);
			}
			channelNameToIndexMap.clear();
			channelAliasNameMap.clear();
			channelDateProgrammeMap.clear();
			myCodeList.clear();
			huanChannelInfoMap.clear();

			//清空频道icon状态
			GetHuanChannelInfo.myChannelName.clear();
			synchronized (codeInfoMapLock) {
				codeInfoMap.clear();
			}
			GetHuanChannelInfo.CopyOfmyChannelName.clear();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Sends the mode value straight to the TV, without the NO_STANDBY key that openTv and closeTv
	 * send first.
	 */
	public static void saveTvPowerMode(int statue) {

		try {
			if (isConnectDevice()) {

				TvControler.setPowerMode(statue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Power mode 1 is sent after the NO_STANDBY key. The result is false with no connection or on
	 * an exception.
	 */
	public static boolean openTv() {

		boolean res = false;

		try {
			if (isConnectDevice()) {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				res = TvControler.setPowerMode(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Same as openTv, but sends power mode 0.
	 */
	public static boolean closeTv() {

		boolean res = false;

		try {
			if (isConnectDevice()) {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				Log.v("system_mode", "setPowerMode(0)");
				res = TvControler.setPowerMode(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	// 返回主机的ip,如果返回null，则说明不是网络直播电视
	public static String get3288DeviceIP() {
		// Exceptions from the TV are not caught here and reach the caller. Without a connection
		// the result is null.
		String ip = null;

		if (LANTvControl.isConnectDevice())
			ip = LANTvControl.TvControler.get3288DevceIP();

		return ip;

	}
	
	/**
	 * Schedules a wake-up reminder 180000 ms (three minutes) before time. For example, time =
	 * 1000000 gives a trigger at 820000. The broadcast carries "programe(channel)", such as
	 * "News(Ch1)". Nothing is scheduled when no TV is connected.
	 */
	public static void AddOrderAlarm(Context context, long time, int code, String programe, String channel) {

		
		try {
			if (isConnectDevice()) {
				
				orderAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(context.getApplicationContext(), OrderAlarmReceiver.class)
						.setAction("order.program").putExtra("programe",
								programe + "(" + channel + ")");
				PendingIntent pendIntent = PendingIntent.getBroadcast(context.getApplicationContext(), code,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// 提前三分钟提醒
				long triggerAtTime = time - 180000;

				// FLAG_UPDATE_CURRENT means a second alarm with the same code reuses the same
				// PendingIntent with updated extras. The list still gets one more entry.
				orderAlarmMgr.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendIntent);
				orderPendIntentList.add(pendIntent);

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * A negative or too-large index, or no connection, does nothing.
	 */
	public static void cancelOrderAlerm(int code) {

		try {
			if (isConnectDevice()) {

				if (code >= 0 && code < orderPendIntentList.size()) {

					orderAlarmMgr.cancel(orderPendIntentList.get(code));
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sends the NO_STANDBY key, then the detail request. The result is false with no connection or
	 * on an exception.
	 */
	public static boolean sendiCNTVDetails(String epgid, String proid) {

		boolean res = false;

		try {
			if (isConnectDevice()) {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				res = TvControler.sendiCNTVDetails(epgid, proid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Same pattern: the NO_STANDBY key first, then the VOD connect with keyCode; false on failure.
	 */
	public static boolean startVODConnect(int keyCode) {

		boolean res = false;

		try {
			if (isConnectDevice()) {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				res = TvControler.startVODConnect(keyCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Mouse events skip the NO_STANDBY key, so each move goes out as a single call.
	 */
	public static boolean setMouse(int x, int y, int action) {

		boolean res = false;

		try {
			if (isConnectDevice()) {

				res = TvControler.setTVMouse(x, y, action);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * The second argument is always -1 here. Returns false when nothing is connected or the call
	 * throws.
	 */
	public static boolean setTVKey(int keyValue) {

		boolean res = false;
		try {
			if (isConnectDevice()) {

				res = TvControler.setTVKey(keyValue, -1);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Absolute coordinates are passed through unchanged. The result is false without a connection.
	 */
	public static boolean touchScreen(float absX, float absY) {

		boolean res = false;
		try {
			if (isConnectDevice()) {

				res = TvControler.touchScreen(absX, absY);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return res;
	}

	/**
	 * addNumber is a relative step handed to addVolume after the NO_STANDBY key.
	 */
	public static boolean setVolume(int addNumber) {

		boolean res = false;
		try {
			if (isConnectDevice()) {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				res = TvControler.addVolume(addNumber);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Returns -1 when nothing is connected or the query fails. type is passed through unchanged.
	 */
	public static int getVolume(int type) {

		int result = -1;
		try {
			if (isConnectDevice()) {

				result = TvControler.getVolume(type);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Powers on from the caller's thread, then waits 3000 ms on a new thread before changing the
	 * channel. Each call makes a new playToken for the control bar. The report always uses the
	 * source "频道" and the mode "网络直播". An interrupt during the wait skips the channel change.
	 */
	private static void openTvAndChangeChannel(final String channelName, final int ChannelIndex,final String programmeName) {

		openTv();

		if (isConnectDevice()) {
			new Thread() {

				public void run() {
					try {
						// 等待电视开机后再换台
						Thread.sleep(3000);

						TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
						PlayControlBar.playToken = CHUtil.getRandomString();
						TvControler.changeChannel(channelName, String.valueOf(ChannelIndex));
						ReportInfo.reportStartDirect("频道", "网络直播",channelName, "", programmeName);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}

				};
			}.start();
		}

	}

	/**
	 * Same as the private overload, with an empty programme name for the report.
	 */
	public static void openTvAndChangeChannel(String channelName, int channelIndex) {
		openTvAndChangeChannel(channelName, channelIndex, "");
	}

	/**
	 * Uses comeFromDirectChannel as the report source and an empty programme name.
	 */
	public static void changeChannel(String channelName, int channelIndex) {
		changeChannel(ReportInfo.comeFromDirectChannel, channelName, channelIndex, "");
	}

	/**
	 * Delegates everything to directPlay(HuanChannelInfo).
	 */
	public static void changeChannel(HuanChannelInfo item) {
		directPlay(item);
	}

	/**
	 * Reports the change as coming from search and passes the item's playing programme as the
	 * report title.
	 */
	public static void changeChannel(HWMatchesProgramsItem item) {
		changeChannel(ReportInfo.comeFromSearch, item.getChannelName(), item.getChannelIndex(), item.getPlayingProgram());
	}

	/**
	 * Plays item live through directPlay with the type "directplay".
	 */
	public static void changeChannel(HWProgrammeItem item, HWProgrammeItem nextItem) {
		directPlay(item, "directplay");
	}

	/**
	 * Cleared to "" in clearPreTvData whenever the TV changes.
	 */
	public static String watchingChannelJson = "";
	/**
	 * Uploads a click only when codeInfoMap gives a non-empty logo path for channelName, so
	 * channels missing from the map are not uploaded. A TV in power mode 0 goes through
	 * openTvAndChangeChannel, which ignores trance. Otherwise the change runs on a new thread with
	 * a fresh playToken.
	 */
	public static void changeChannel(final String trance, final String channelName, final int ChannelIndex,final String programmeName) {
		//跟我看清除whonow缓存数据
		WhoNow.clearOldData();
		//频道，上传点击频道的报告
		String channelCode = "";
		String logoPath = "";
		// The code and logo are read under the lock, because cleanEPGData may be clearing the map
		// at the same time.
		synchronized (codeInfoMapLock) {
			if (codeInfoMap.containsKey(channelName)) {
				
				channelCode = codeInfoMap.get(channelName).getChannelCode();
				logoPath =  codeInfoMap.get(channelName).getLogoPath();
				Config.debugPrint("LANTvControl", "频道code=" + channelCode);
				
			}
			
		}	
		if(channelName != null && !channelName.equals("") && logoPath != null && !logoPath.equals("") ){
			
			SyncManager.getInstance().uploadClickChannel(SyncData.ACTION_UPLOAD_CLICK_CHANNEL,channelName, channelCode,logoPath);
		}
		
		if (getTvPowerMode() == 0) {

			openTvAndChangeChannel(channelName, ChannelIndex,programmeName);
		} else {
			Config.debugPrint("LANTvControl", "changeChannel=" + channelName + " channelIndex="+ ChannelIndex);

			if (isConnectDevice()) {

				new Thread() {

					public void run() {
						try {

						TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
						PlayControlBar.playToken = CHUtil.getRandomString();
						TvControler.changeChannel(channelName, String.valueOf(ChannelIndex));

						// The older directPlay path passes its programme JSON as channelName, and
						// that JSON contains the key pstime. Those calls are reported as 网络直播, and
						// plain channel names as DTV broadcast.
						if (channelName != null && channelName.contains("pstime")) {

							ReportInfo.reportStartDirect(trance, "网络直播", channelName,"", programmeName);

						} else {

							ReportInfo.reportStartDirect(trance, ReportInfo.DIRECT_MODE_BROADCAST_DTV, channelName,"", programmeName);
						}
						} catch (Exception e) {
							e.printStackTrace();
						}

					};
				}.start();

			}
		}

	}

	public static void directPlay(HuanChannelInfo item){
		Utils.LOG(LOG_TAG, "directPlay(HuanChannelInfo item)");
		if (item != null&&isConnectDevice()) {				
			// An index below netChannelStartIndex goes to changeChannel by name. Higher indexes go
			// to the programme-aware paths below.
			if(item.getChannelIndex()<Config.netChannelStartIndex){
				changeChannel("分类看", item.getChannelName(), item.getChannelIndex(),item.getProgramName());
			}else{
				
				String channelCode = item.getChannelCode();
				String logoPath = "";
				String channelName = item.getChannelName();
				Utils.LOG(LOG_TAG, "channelName:  "+channelName+"  channelCode:  "+channelCode);
				synchronized (codeInfoMapLock) {
					// The item's own code wins. The map fills the code and logo only when the item
					// has none. logoPath starts empty, so a click is uploaded only when the map
					// entry supplied a logo.
					if ((channelCode == null || channelCode.equals("")) && codeInfoMap.containsKey(channelName)) {
						channelCode = codeInfoMap.get(channelName).getChannelCode();
						logoPath =  codeInfoMap.get(channelName).getLogoPath();
						Config.debugPrint("LANTvControl", "频道code=" + channelCode);
					}
					
				}	
				// A missing code becomes "" so the JSON always holds a string.
				if(channelCode == null){
					channelCode = "";
				}
				if(channelName != null && !channelName.equals("") && logoPath != null && !logoPath.equals("") ){
					
					SyncManager.getInstance().uploadClickChannel(SyncData.ACTION_UPLOAD_CLICK_CHANNEL,channelName, channelCode,logoPath);
				}
				final String playProgramme = item.getProgramName();
				final String nextPlayProgramme = item.getNextProgramName();
				Utils.LOG(LOG_TAG, "playProgramme:  "+playProgramme);
				String pName = playProgramme;//获取节目
				// 节目名字太长时截断
				if (pName.length() > 20) {
					// Names longer than 20 characters keep the first 20 and gain "...". A
					// 25-character name becomes 23 characters. The next programme's name is
					// shortened the same way.
					pName = pName.substring(0, 20) + "...";
				}
				String npName = nextPlayProgramme;//获取下一个节目
				if (npName.length() > 20) {
					npName = npName.substring(0, 20) + "...";
				}
				// TVs passing isTvSupport(directPlayUseTvMorePlayer) receive a type 405 StartPlayer
				// request. Others get the older form, where the programme JSON is sent through
				// changeChannel as the channel name.
				if(VersionCompatibility.isTvSupport(VersionCompatibility.directPlayUseTvMorePlayer, null)){
					
					try {
						JSONObject proinfoJson = new JSONObject();
						proinfoJson.put("channelName", item.getChannelName());
						proinfoJson.put("channelIndex", item.getChannelIndex());
						proinfoJson.put("pname", pName);
						proinfoJson.put("type", "directplay");
						proinfoJson.put("channelCode", channelCode);
						String startTime = item.getStartTimeFullFormat();
						String endTime = item.getEndTimeFullFormat();
						// A 16-character time gets ":00" appended, giving 19 characters. Times of
						// other lengths, and null, are sent as they are.
						if(startTime != null && startTime.length() ==16){
							startTime = startTime+":00";
						}
						if(endTime != null && endTime.length() ==16){
							endTime = endTime+":00";
						}
						Config.debugPrint("LANTvControl", " directPlay startTime ="+startTime);
						Config.debugPrint("LANTvControl", " directPlay endTime ="+endTime);
						proinfoJson.put("pstime", startTime);
						proinfoJson.put("petime", endTime);
						proinfoJson.put("phoneID", PhoneBaceInfo.getPhoneID());
						// The token is stored on PlayControlBar before it goes into the request,
						// so the control bar and the TV hold the same value.
						PlayControlBar.playToken = CHUtil.getRandomString();
						proinfoJson.put("playToken", PlayControlBar.playToken);
						String paramit = proinfoJson.toString();
						Config.debugPrint("LANTvControl", paramit.toString());
						String mProgrammeType = "";
						// Only the first programme type, if any, is reported. Otherwise the report
						// gets "".
						if(item.getProgrammeTypes() != null && item.getProgrammeTypes().size() >0){
							
							mProgrammeType = item.getProgrammeTypes().get(0);
						}
						ReportInfo.reportStartDirect("分类看", "网络直播", item.getChannelName(), mProgrammeType, item.getProgramName());
						startPlay(PhoneBaceInfo.getPhoneCHIQApkVersion(), "405", paramit);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					
					// In this older format, npetime and wikiid are always empty, and the date
					// comes from the phone's clock.
					String date = CHUtil.getCurrDateToString();
					try {
						JSONObject proinfoJson = new JSONObject();
						proinfoJson.put("pname", pName);
						proinfoJson.put("npname", npName);
						proinfoJson.put("date", date);
						proinfoJson.put("pstime", item.getStartTime());
						proinfoJson.put("petime", item.getEndTime());
						proinfoJson.put("npstime", item.getNextProgramStartTime());
						proinfoJson.put("npetime", "");
						proinfoJson.put("wikiid", "");
						String paramit = proinfoJson.toString();
						//播放节目
						changeChannel("分类看",paramit, item.getChannelIndex(),item.getProgramName());
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		}
	
	}
	/**
	 * @description 播放当前频道数据，所有回看、频道同事play
	 */
	public static void directPlay(HWProgrammeItem item,String playType) {
		// "directplay" on an index below netChannelStartIndex changes channel by name. Every other
		// case, including playback, builds a type 405 request whose type field is playType, and is
		// reported as 网络直播 for "directplay" and as 回看 otherwise.
		if (item != null&&isConnectDevice()) {			
		
			Config.debugPrint("LANTvControl", " playType = "+playType+" channelIndex="+ item.getChannelIndex());
			if(item.getChannelIndex()< Config.netChannelStartIndex &&( playType != null && playType.equals("directplay")) ){
				changeChannel("频道", item.getChannelName(), item.getChannelIndex(),item.getProgrammeName());
			}else{
				
				// Here the item's own logo is used, and the map replaces both the code and the
				// logo only when the item has no code.
				String channelCode = item.getCode();
				String logoPath = item.getLogoPath();
				String channelName = item.getChannelName();
				synchronized (codeInfoMapLock) {
					if ((channelCode == null || channelCode.equals("")) && codeInfoMap.containsKey(channelName)) {
						channelCode = codeInfoMap.get(channelName).getChannelCode();
						logoPath =  codeInfoMap.get(channelName).getLogoPath();
					}
					
				}	
				Config.debugPrint("LANTvControl", "频道code=" + channelCode+"logoPath="+logoPath);
				
				if(channelName != null && !channelName.equals("") && logoPath != null && !logoPath.equals("") ){
					
					SyncManager.getInstance().uploadClickChannel(SyncData.ACTION_UPLOAD_CLICK_CHANNEL,channelName, channelCode,logoPath);
				}
				
				String pName = item.getProgrammeName();//获取节目
				// 节目名字太长时截断
				if (pName.length() > 20) {
					pName = pName.substring(0, 20) + "...";
				}
				
				try {
					JSONObject proinfoJson = new JSONObject();
					
					proinfoJson.put("channelCode", channelCode);
					proinfoJson.put("type", playType);
					proinfoJson.put("channelName", item.getChannelName());
					proinfoJson.put("channelIndex", item.getChannelIndex());
					proinfoJson.put("pname", pName);
					
					String startTime = item.getStartTimeFullFormat();
					String endTime = item.getEndTimeFullFormat();
					if(startTime != null && startTime.length() ==16){
						startTime = startTime+":00";
					}
					if(endTime != null && endTime.length() ==16){
						endTime = endTime+":00";
					}
					Config.debugPrint("LANTvControl", " directPlay startTime ="+startTime);
					Config.debugPrint("LANTvControl", " directPlay endTime ="+endTime);
					proinfoJson.put("pstime", startTime);
					proinfoJson.put("petime", endTime);
					proinfoJson.put("phoneID", PhoneBaceInfo.getPhoneID());
					PlayControlBar.playToken = CHUtil.getRandomString();
					proinfoJson.put("playToken", PlayControlBar.playToken);
					String paramit = proinfoJson.toString();
					Config.debugPrint("LANTvControl",paramit.toString());
					
					
					
					// The report mode follows playType: only "directplay" counts as 网络直播.
					if(playType != null && playType.equals("directplay") ){
						
						ReportInfo.reportStartDirect("频道", "网络直播", item.getChannelName(), "", item.getProgrammeName());
					}else{
						
						ReportInfo.reportStartDirect("频道", "回看", item.getChannelName(), "", item.getProgrammeName());
					}
					
					startPlay(PhoneBaceInfo.getPhoneCHIQApkVersion(), "405", paramit);
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Always sends a type 405 request with channelIndex set to directRecommendChannelIndex,
	 * whatever the item's own channel is. The click upload uses the item's own code and logo,
	 * without consulting codeInfoMap.
	 */
	public static void directPlay(String comeFrom,String programmeType,DirectPlayItem item) {
		if (item != null&&isConnectDevice()) {			
			String channelName = item.getChannelName();
			String channelCode = item.getChannelCode();
			String logoPath = item.getChannelLogoPath();
			
			if(channelName != null && !channelName.equals("") && logoPath != null && !logoPath.equals("") ){
				
				SyncManager.getInstance().uploadClickChannel(SyncData.ACTION_UPLOAD_CLICK_CHANNEL,channelName, channelCode,logoPath);
			}
			
			int channelIndex = Config.directRecommendChannelIndex;
			String pName = item.getProgrammeName();//获取节目
			// 节目名字太长时截断
			if (pName.length() > 20) {
				pName = pName.substring(0, 20) + "...";
			}
			// directType 1 adds type "directplay", and 2 adds "playback", each with its report.
			// Any other value sends no type field and makes no report.
			try {
				JSONObject proinfoJson = new JSONObject();
				// 1: 网络直播, 2: 回看
				if(item.getDirectType() == 1 ){

					proinfoJson.put("type", "directplay");
					ReportInfo.reportStartDirect(comeFrom, "网络直播", item.getChannelName(), "", item.getProgrammeName());
				}else if(item.getDirectType() == 2){
					proinfoJson.put("type", "playback");
					ReportInfo.reportStartDirect(comeFrom, "回看", item.getChannelName(), programmeType, item.getProgrammeName());
				}
				
				proinfoJson.put("channelName", item.getChannelName());
				proinfoJson.put("channelCode", item.getChannelCode());
				proinfoJson.put("channelIndex", channelIndex);
				proinfoJson.put("pname", pName);
				Config.debugPrint("LANTvControl", " directPlay startTime ="+item.getStartTime());
				Config.debugPrint("LANTvControl", " directPlay endTime ="+item.getEndTime());
				// Start and end times are sent exactly as the item gives them, without the ":00"
				// padding used by the other directPlay methods.
				proinfoJson.put("pstime", item.getStartTime());
				proinfoJson.put("petime", item.getEndTime());
				proinfoJson.put("phoneID", PhoneBaceInfo.getPhoneID());
				PlayControlBar.playToken = CHUtil.getRandomString();
				proinfoJson.put("playToken", PlayControlBar.playToken);
				Config.debugPrint("LANTvControl", " directPlay PlayControlBar.playToken"+PlayControlBar.playToken);
				String paramit = proinfoJson.toString();
				Config.debugPrint("LANTvControl",paramit.toString());
				
				startPlay(PhoneBaceInfo.getPhoneCHIQApkVersion(), "405", paramit);
				
			
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns true in every case, including no connection and a failing send.
	 */
	public static boolean sendReportInfo(String reportInfo){
		
		try {
			if(isConnectDevice()){
				
				TvControler.sendReportInfo(reportInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
		
	}
	
	/**
	 * Sends the NO_STANDBY key, then the search command. The TV's answer is returned, or false on
	 * failure.
	 */
	public static boolean sendTvSearchChannelCommand(){

		boolean res = false;

		try {
			if (isConnectDevice()) {

				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				res = LANTvControl.TvControler.sendTvSearchChannelCommand();
				System.out.println("sendCommand res=" + res);
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		return res;
	}

	public static void getTvAttribute() {
		getTvPlayingChannelName();
	}

	/**
	 * The query runs on a new thread, and its return value is discarded. Without a connection,
	 * nothing starts.
	 */
	public static void getTvPlayingChannelName() {
		if (isConnectDevice()) {
			new Thread() {
				public void run() {
					LANTvControl.TvControler.getChannelName();
				};
			}.start();
		}
	}

	/**
	 * This VOD wrapper and the ones below test TvControler directly, which matches
	 * isConnectDevice. This one, playVodForward and playVodNext return 0 on failure, and the
	 * remaining int wrappers return -1.
	 */
	public static int setVodPlayerStatus(int command) {
		int result = 0;
		if (TvControler != null) {
			try {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				result = TvControler.setVodPlayerStatus(command);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	public static int playVodForward(int command) {
		int result = 0;
		if (TvControler != null) {
			try {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				result = TvControler.playVodForward(command);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	public static int playVodNext(int command) {
		int result = 0;
		if (TvControler != null) {
			try {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				result = TvControler.playVodNext(command);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	/**
	 * Returns -1 without a connection or on an exception. Otherwise it returns the TV's reply to
	 * the new volume.
	 */
	public static int setVodVolume(int currentVolume) {
		int result = -1;
		if (TvControler != null) {
			try {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				result = TvControler.setVodVolume(currentVolume);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	/**
	 * Java picks this overload for a long argument and the void one below for an int. For example,
	 * setVodFastForwardPlay(5L) comes here and returns a status, while setVodFastForwardPlay(5)
	 * does not.
	 */
	public static int setVodFastForwardPlay(long currentDuration) {
		int result = -1;
		if (TvControler != null) {
			try {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				result = TvControler.setVodFastForwardPlay(currentDuration);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	public static String getVodRecommendVideo() {
		String result = null;
		if (TvControler != null) {
			try {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				result = TvControler.getVodRecommendVideo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	public static String getVodVideoDescription() {
		String result = null;
		if (TvControler != null) {
			try {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				result = TvControler.getVodVideoDescription();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	public static int setVodPlayScale(int command) {
		int result = -1;
		if (TvControler != null) {
			try {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				result = TvControler.setVodPlayScale(command);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	public static int setVodVideoDefinition(int command) {
		int result = -1;
		if (TvControler != null) {
			try {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				result = TvControler.setVodVideoDefinition(command);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	/**
	 * Sends the phone's app version with seekTime and skips the NO_STANDBY key. No result is
	 * returned.
	 */
	public static void setVodFastForwardPlay(int seekTime) {
		try {
			if (isConnectDevice()) {
				TvControler.setVodFastForwardPlay(PhoneBaceInfo.getPhoneCHIQApkVersion(),seekTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static int setVodVideoLanguage(String language) {
		int result = -1;
		if (TvControler != null) {
			try {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				result = TvControler.setVodVideoLanguage(language);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	public static int playVodRecommendVideo(String video) {
		int result = -1;
		if (TvControler != null) {
			try {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				result = TvControler.playVodRecommendVideo(video);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	/**
	 * Returns null when nothing is connected or the status query fails.
	 */
	public static IPPVideoPlayerStatus getVodPlayerStatus() {
		IPPVideoPlayerStatus status = null;
		try {
			if (isConnectDevice()) {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				status = TvControler.getVodPlayerStatus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;

	}

	public static void setVodPlayerName(int name) {
		try {
			if (isConnectDevice()) {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				TvControler.setVodPlayerName(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String[] getVodSupportLanguage() {
		String[] languages = null;
		try {
			if (isConnectDevice()) {
				TvControler.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_NO_STANDBY, -1);
				languages = TvControler.getVodSupportLanguage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return languages;

	}

	/**
	 * Unlike the other VOD queries, this one does not send the NO_STANDBY key first. The result is
	 * null on failure.
	 */
	public static int[] getVodSupportDefinition() {
		int[] definitions = null;
		try {
			if (isConnectDevice()) {
				definitions = TvControler.getVodSupportDefinition();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return definitions;

	}

	/**
	 * Joins the manufacturer and the model with "_", dropping any part equal to "unknown". For
	 * example, "Maker" and "X1" give "Maker_X1", an unknown maker gives "X1", and both unknown
	 * give "".
	 */
	public static String getTelType() {

		String devModel = Build.MODEL;
		String devManu = Build.MANUFACTURER;

		if (devManu.equals("unknown")) {
			devManu = "";
		} else {
			devManu = devManu + "_";
		}

		if (devModel.equals("unknown")) {
			devModel = "";
		}
		return devManu + devModel;

	}

	/**
	 * Returns the TV's result for the typed text, or false with no connection or on an exception.
	 */
	public static boolean setRemoteInput(String inputString) {
		try {
			if (isConnectDevice()) {
				boolean res = TvControler.setInputString(inputString, -1);
				return res;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @Description 点播预加载
	 */
	public static int getPlayer() {
		// Asks the TV for a player up to five times in a row on the caller's thread, stopping at
		// the first non-zero answer. For example, replies 0, 0, 7 take three calls and return 7,
		// while five zeros return 0.
		int result = 0;
		int getCount = 0;
		if (isConnectDevice()) {

			while (result == 0 && getCount < 5) {
				Log.i("TEST", "get time is " + System.currentTimeMillis());
				result = TvControler.getVodPlayer();
				Log.i("GetPlayer", "get Player return is " + result);
				Log.i("TEST", "return time is " + System.currentTimeMillis());
				getCount++;
			}
		} else {
			result = 0;
			Log.i("GetPlayer", "get Player return 0");
		}

		return result;
	}

	/**
	 * There is no connection check: with no TV, the null handle throws, the catch takes it, and
	 * false is returned.
	 */
	public static boolean deleteWatchHistory(String record) {
		boolean result = false;
		try {
			result = LANTvControl.TvControler.deletePlayRecording(record);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same as deleteWatchHistory: false when nothing is connected or the call throws.
	 */
	public static boolean syncRecord(String record) {
		boolean result = false;
		try {
			result = LANTvControl.TvControler.syncRecord(record);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @Description 设置界面信息
	 */
	public static String getConnectTVInfo(String data) {

		// Queries settings data with an empty first argument and no compression. The result is
		// null without a connection.
		try {
			if (isConnectDevice()) {
				String result = TvControler.getSettingMtnaData("", data, false);
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 向电视发送语音
	 */
	public static void sendVoice2TV(byte[] voice) {
		// The voice bytes are passed through unchanged. Nothing is sent without a connection.
		try {
			if (isConnectDevice()) {
				TvControler.sendVoice(voice);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns "" on failure, unlike the settings getters, which return null.
	 */
	public static String setConnectReq2TV(String pagename, String jsondata) {
		try {
			if (isConnectDevice()) {
				String result = TvControler.setSettingMtnaData(pagename, jsondata, false);
				return result;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * -2 is the fallback for no connection or a failing query, so callers can tell it apart from
	 * the TV's own mode values.
	 */
	public static int getTvStaticPowerMode() {
		try {
			if (isConnectDevice()) {
				return LANTvControl.TvControler.getPowerMode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -2;
	}

	/**
	 * 获取电视当前界面信息
	 */
	public static String getCurrentPageMenuData(String pageName, boolean zipdata) {
		// Same query as getConnectTVInfo, but the caller chooses whether the data is compressed.
		try {
			if (isConnectDevice()) {
				String menuData = TvControler.getSettingMtnaData("", pageName, zipdata);
				return menuData;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 主页面直接连接电视
	 */
	public static void setConnectDirectDevice(String tvname) {
		// Connects to the first discovered TV whose name equals tvname. A listed TV with a null
		// name throws, which ends the search without connecting.
		try {
			if (DeviceDiscoverService.tvDeviceList != null) {
				for (int i = 0; i < DeviceDiscoverService.tvDeviceList.size(); i++) {

					if (DeviceDiscoverService.tvDeviceList.get(i).mName.equals(tvname)) {

						setConnectedTv(DeviceDiscoverService.tvDeviceList.get(i));
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***
	 * onLine播放视频
	 * 
	 * @param phoneVersion
	 * @param type
	 * @param paramit
	 * @return
	 */
	public static boolean startPlay(String phoneVersion, final String type, final String paramit) {
		// Always returns true, even with no TV, because the StartPlayer call runs later on a new
		// thread and its outcome is not reported. In power mode 0, the TV is switched on first.
		try {
			if (isConnectDevice()) {
				new Thread() {

					public void run() {
						//清空上面的缓存数据
						WhoNow.clearOldData();
						try {
							if (getTvPowerMode() == 0) {
								openTv();
								// On the mstart628 platform, StartPlayer waits 3 seconds after
								// power-on. Other platforms send it at once.
								if (TvBaceInfo.getTvPlatform().equals(
										TvBaceInfo.mstart628)) {
									try {
										Thread.sleep(3 * 1000);
										TvControler.StartPlayer(PhoneBaceInfo.getPhoneCHIQApkVersion(), type, paramit);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								} else {
									TvControler.StartPlayer(PhoneBaceInfo.getPhoneCHIQApkVersion(), type, paramit);
								}
							} else {
								TvControler.StartPlayer(PhoneBaceInfo.getPhoneCHIQApkVersion(), type,paramit);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					};
				}.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * 视频点播
	 */
	public static boolean startPlay(String entrace,JSONObject json) {
		// Reports the play before checking the connection, so it is counted even with no TV. A
		// category such as "a/b" is reported as "a". Provider codes 400, 401, 402 and 414 get
		// readable names in the report, and any other code is reported unchanged.
		String vodType = Constant.curVideoData.getCategory();
		if(vodType.contains("/")){
			vodType = vodType.split("/")[0];
		}
		Log.i(LOG_TAG, "上报的类型："+vodType);
		Log.i("KS", "上报的类型："+vodType);
		
		String vodName = json.optString("movieName");
		String vodDefinition = PlayControlBar.getCurClarityStr();
		String source = PlayControlBar.getCurProviderStr();
		if(source.equals("400")){
			source = "TVMALL";
		}
		if(source.equals("401")){
			source = "CNTV";
		}
		if(source.equals("402")){
			source = "爱奇艺";
		}
		if(source.equals("414")){
			source = "腾讯视频";
		}
		ReportInfo.reportStartOnline(entrace, vodType, vodName, vodDefinition, source);
		try {
			if (isConnectDevice()) {
				// Only providers 400, 401, 402 and 414 are sent, each as its own type. Any other
				// provider, a missing provider key, or no connection returns false.
				if (json.getString("provider").equals("400")) {
					return startPlay(PhoneBaceInfo.getPhoneCHIQApkVersion(), "400", json.toString());
				} else if (json.getString("provider").equals("401")) {
					return startPlay(PhoneBaceInfo.getPhoneCHIQApkVersion(), "401", json.toString());
				} else if (json.getString("provider").equals("402")) {
					return startPlay(PhoneBaceInfo.getPhoneCHIQApkVersion(), "402", json.toString());
				}else if (json.getString("provider").equals("414")) {
					return startPlay(PhoneBaceInfo.getPhoneCHIQApkVersion(), "414", json.toString());
				}
			}
				
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 播放Official Account视频
	 */
	public static boolean startOAVideoPlay(JSONObject json){
		try{
			if(isConnectDevice()){
				// Three fixed provider IDs map to types 411, 412 and 402, and any other ID is sent
				// as 413. A missing providerId throws and returns false.
				if (json.getString("providerId").equals("2c28af8549c8b33b0149c8bc4a77003f")) {
					return startPlay(PhoneBaceInfo.getPhoneCHIQApkVersion(), "411", json.toString());
				} else if (json.getString("providerId").equals("2c28af854a109961014a10a6c175000c")) {
					return startPlay(PhoneBaceInfo.getPhoneCHIQApkVersion(), "412", json.toString());
				} else if (json.getString("providerId").equals("2c28af854a109961014a10a3d5740001")) {
					return startPlay(PhoneBaceInfo.getPhoneCHIQApkVersion(), "402", json.toString());
				}else{
					return startPlay(PhoneBaceInfo.getPhoneCHIQApkVersion(), "413", json.toString());
				}			
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * doPause sends status 1, doContinue sends 2 and stopPlay sends 0. Each returns true only when
	 * the TV answers 1.
	 */
	public static boolean doPause() {
		try {
			if (isConnectDevice()) {
				int flag = TvControler.setVodPlayerStatus("",
						1);
				Config.debugPrint("LANTvControl", " doPause()"+flag);
				if (flag == 1) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean doContinue() {
		try {
			if (isConnectDevice()) {
				int flag = TvControler.setVodPlayerStatus("",
						2);
				if (flag == 1) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean stopPlay() {
		try {
			if (isConnectDevice()) {
				int flag = TvControler.setVodPlayerStatus("",
						0);
				if (flag == 1) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Exceptions are not caught here. true means only that the command was issued while connected.
	 */
	public static boolean shutDownTV(){
		if(LANTvControl.isConnectDevice()){
			TvControler.shutDownTV();
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns Config.AvMode unchanged. clearPreTvData compares it with Config.AUDIO_ONLY.
	 */
	public static int getAvMode(){

		return Config.AvMode;
	}
	/**
	 * Passes pkgName to setCurrentPosition. true means only that a TV was connected.
	 */
	public static boolean setStart3288App(final String pkgName){

		if (LANTvControl.isConnectDevice()){
		
			LANTvControl.TvControler.setCurrentPosition(pkgName);
			return true;
		}else{
			
			return false;
		}
	}
	
	/**
	 * Exceptions are dropped without even a trace, leaving false.
	 */
	public static boolean setUserInfo2Tv(String user) {
		boolean res = false;
		try {
			if(LANTvControl.isConnectDevice()){
				res = TvControler.setUserInfo(user);
			}
		} catch (Exception e) {
		}
		
		return res;
	}
	

	/**
	 * A null msgData returns false without contacting the TV.
	 */
	public static boolean sendWhoNowMsg2Tv(int msgType, String msgData) {
		boolean res = false;
		if (msgData != null) {
			try {
				if (isConnectDevice()) {
					res = LANTvControl.TvControler.sendWhoNowMsg2Tv(msgType,
							msgData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

}
