package com.syvovio.ippmodel;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.syvovio.chiq3.IppCmdPhoneOperation;
import com.syvovio.chiq3.IppMessage;
import com.syvovio.chiq3.Util.JsonUtil;
import com.syvovio.chiq3.data.IppAppInfo;
import com.syvovio.chiq3.data.IppVideoPlayerStatusInfo;
import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.core.IppCallback;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ipp.IppTvController;
import com.syvovio.mscreensynergy.ipp.IppTvInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The older screens' TV, thin over the current TV link: each call makes this TV the current one
 * of ipp.IppManager and goes through IppTvController or the IppMessage commands it sends.
 * Functions the link has no command for answer as a TV that does not support them.
 */
public class IppTelevision extends IppDevice {
	public int mScreenWidth;
	public int mScreenHeigh;
	public String mTVFunctionDescription;
	private static final Gson GSON = new Gson();
	private final IppTvInfo mTvInfo;
	private boolean mLinkInfoRead;

	public IppTelevision(IppTvInfo tvInfo) {
		super(tvInfo.getSN(), tvInfo.getType(), tvInfo.getTvName());
		mTvInfo = tvInfo;
	}

	public IppTvInfo getTvInfo() {
		return mTvInfo;
	}

	/**
	 * The older screens read the TV's functions (the tvFunctionDescribe keys) from
	 * mTVFunctionDescription: the TV's description, read when the TV is connected.
	 */
	public void readFunctionDescription() {
		mTVFunctionDescription = request(IppCmdPhoneOperation.IPP_GET_TV_DESCRIPTION, null, null);
	}

	private IppTvController controller() {
		IppManager manager = IppManager.getInstance();
		if (!manager.isCurrentTv(mTvInfo)) {
			manager.connectTv(mTvInfo, null);
		}
		readLinkInfo();
		return manager.getTvController();
	}

	/**
	 * Once this TV is the link's current one, takes its address and screen size over the link
	 * (once); its description is read on each connection (readFunctionDescription).
	 */
	public synchronized void readLinkInfo() {
		IppManager manager = IppManager.getInstance();
		if (mLinkInfoRead || !manager.isCurrentTv(mTvInfo)) {
			return;
		}
		mLinkInfoRead = true;
		mIP = manager.getTvController().getTvLanIp(CHiQApplication.getInstance());
		mScreenWidth = toInt(request(IppCmdPhoneOperation.IPP_GET_SCREEN_WIDTH, null, null), 0);
		mScreenHeigh = toInt(request(IppCmdPhoneOperation.IPP_GET_SCREEN_HEIGHT, null, null), 0);
	}

	private String request(int cmd, String arg1, String arg2) {
		controller();
		IppMessage msg = new IppMessage(cmd);
		msg.setArg1(arg1);
		msg.setArg2(arg2);
		Object res = IppManager.getInstance().sendMessageToCurrentTv(msg);
		return res instanceof IppMessage ? ((IppMessage) res).getArg1() : null;
	}

	private void post(int cmd, String arg1) {
		IppMessage msg = new IppMessage(cmd);
		msg.setArg1(arg1);
		IppManager.getInstance().sendMessageAsync(mTvInfo, msg);
	}

	private static Object fromJson(String json, Class<?> type) {
		try {
			return json == null ? null : GSON.fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * Lists come from the TV as chiq3's JsonUtil writes them: an array of JSON strings.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T[] fromJsonList(String json, T[] type) {
		List<T> list = JsonUtil.getJsonObjects(json, (Class<T>) type.getClass().getComponentType());
		return list == null ? null : list.toArray(type);
	}

	private static int toInt(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean setTVKey(int keyCode, int value) {
		return toInt(request(IppCmdPhoneOperation.IPP_SET_TV_KEY, String.valueOf(keyCode), String.valueOf(value)), -1) == 0;
	}

	public boolean setTVMouse(int type, int x, int y) {
		return "true".equals(request(IppCmdPhoneOperation.IPP_SET_MOUSE, String.valueOf(type), x + "," + y));
	}

	public boolean touchScreen(float x, float y) {
		return false;
	}

	public boolean sendVirtualSensorEventAsyn(int sensorType, float x, float y, float z) {
		return false;
	}

	public boolean setDeviceName(String name) {
		boolean res = controller().setTvName(name);
		if (res) {
			mName = name;
			mRenameMark = true;
		}
		return res;
	}

	public boolean setPowerMode(int mode) {
		return "true".equals(request(IppCmdPhoneOperation.IPP_SET_POWER_MODE, mode == 1 ? "0" : "1", null));
	}

	public int getPowerMode() {
		int pm = controller().getTvStatus();
		return pm == -1 ? -2 : (pm == 0 ? 1 : 0);
	}

	public void shutDownTV() {
		request(IppCmdPhoneOperation.IPP_SHUTDOWN_TV, null, null);
	}

	public boolean addVolume(int value) {
		int volume = getVolume(0);
		return volume >= 0 && controller().setVolume(volume + value) >= 0;
	}

	public int getVolume(int type) {
		return controller().getVolume(type);
	}

	public int getMute() {
		String res = request(IppCmdPhoneOperation.IPP_GET_IS_MUTE, null, null);
		return res == null ? -1 : (Boolean.parseBoolean(res) ? 1 : 0);
	}

	public boolean showTV() {
		post(IppCmdPhoneOperation.IPP_OPT_SHOW_NAME, "true");
		return true;
	}

	public boolean dismissShowingTvName() {
		post(IppCmdPhoneOperation.IPP_OPT_SHOW_NAME, "false");
		return true;
	}

	public void showPhoneConnected(String phoneName, String phoneInfo) {
		controller().showPhoneConnected(phoneName, phoneInfo);
	}

	public boolean showPhoneCtrl(String param1) {
		return false;
	}

	public int StartPlayer(String phoneVersion, String type, String paramit) {
		return toInt(request(IppCmdPhoneOperation.IPP_VOD_START_PLAY, type, paramit), -1);
	}

	public List<AppInfo> getAppListFromTv() {
		List<IppAppInfo> apps = controller().getAppListFromTv();
		List<AppInfo> list = new ArrayList<AppInfo>();
		if (apps != null) {
			for (IppAppInfo app : apps) {
				list.add(new AppInfo(app));
			}
		}
		return list;
	}

	public void startAppFromTv(String apkPackageName) {
		controller().startTvApp(apkPackageName);
	}

	/** list: {"appListInfo":[{"packagename":...}, ...]}; the link uninstalls one package a command. */
	public void uninstallAppsFromTv(String list) {
		IppTvController tv = controller();
		org.json.JSONArray apps = appList(list, "appListInfo");
		for (int i = 0; i < apps.length(); i++) {
			tv.uninstallAppsFromTv(apps.optJSONObject(i).optString("packagename"));
		}
	}

	/** content: {"myInstallApplistInfo":[{"packagename":...,"appDownUrl":...}, ...]}; one package a command. */
	public void installAppToTvSystemOr3288Module(String content) {
		IppTvController tv = controller();
		org.json.JSONArray apps = appList(content, "myInstallApplistInfo");
		for (int i = 0; i < apps.length(); i++) {
			tv.installTvApp(apps.optJSONObject(i).optString("appDownUrl"), apps.optJSONObject(i).optString("packagename"));
		}
	}

	private static org.json.JSONArray appList(String json, String key) {
		try {
			return new org.json.JSONObject(json).getJSONArray(key);
		} catch (org.json.JSONException e) {
			return new org.json.JSONArray();
		}
	}

	public boolean setInstallApkList(String param, boolean value) {
		return false;
	}

	public boolean setUserInfo(String param) {
		return controller().setUserInfo(param);
	}

	public boolean sendReportInfo(String data) {
		return controller().reportInfo(data);
	}

	public String get3288DevceIP() {
		return request(IppCmdPhoneOperation.IPP_GET_3288_DEVICE_IP, null, null);
	}

	public String getCifsServerlist(String param) {
		return request(IppCmdPhoneOperation.IPP_GET_CIFS_SERVER_LIST, param, null);
	}

	public String requestTVLogonServer(String param) {
		return request(IppCmdPhoneOperation.IPP_LOGIN_CIFS_SERVER, param, null);
	}

	public String requestTVPlay(String param) {
		return request(IppCmdPhoneOperation.IPP_PLAY_CIFS_SERVER_FILE, param, null);
	}

	public boolean sendiCNTVDetails(String param, String value) {
		return false;
	}

	/** The on-demand channels are the TV's virtual keys (423-425): a key press starts one. */
	public boolean startVODConnect(int param) {
		return setTVKey(param, -1);
	}

	public boolean changeChannel(String channelName, String channelIndex) {
		return "true".equals(request(IppCmdPhoneOperation.IPP_SET_CHANNEL, channelName, channelIndex));
	}

	public boolean sendTvSearchChannelCommand() {
		return "true".equals(request(IppCmdPhoneOperation.IPP_TV_AUTO_SEARCH_CHANNEL, null, null));
	}

	public String getChannelName() {
		String name = request(IppCmdPhoneOperation.IPP_GET_CURRENT_CHANNEL_NAME, null, null);
		if (name != null) {
			IppCallback.TVPlayingChannel = name;
		}
		return name;
	}

	public int setVodPlayerStatus(int command) {
		return toInt(request(IppCmdPhoneOperation.IPP_VOD_SET_PLAY_STATUS, String.valueOf(command), null), -1);
	}

	public int setVodPlayerStatus(String version, int command) {
		return toInt(request(IppCmdPhoneOperation.IPP_VOD_SET_PLAY_STATUS, String.valueOf(command), version), -1);
	}

	public int playVodForward(int command) {
		return -1;
	}

	public int playVodNext(int command) {
		return -1;
	}

	public int setVodVolume(int volume) {
		return toInt(request(IppCmdPhoneOperation.IPP_VOD_SET_PLAY_VOLUME, String.valueOf(volume), null), -1);
	}

	public int setVodFastForwardPlay(long duration) {
		return toInt(request(IppCmdPhoneOperation.IPP_VOD_SET_PLAY_FAST_FORWARD, String.valueOf(duration), null), -1);
	}

	public int setVodFastForwardPlay(String version, int seekTime) {
		return toInt(request(IppCmdPhoneOperation.IPP_VOD_SET_PLAY_FAST_FORWARD, String.valueOf(seekTime), version), -1);
	}

	public String getVodRecommendVideo() {
		return null;
	}

	public String getVodVideoDescription() {
		return null;
	}

	public int setVodPlayScale(int command) {
		return -1;
	}

	public int setVodVideoDefinition(int command) {
		return toInt(request(IppCmdPhoneOperation.IPP_VOD_SET_VIDEO_DEFINITION, String.valueOf(command), null), -1);
	}

	public int setVodVideoDefinition(String version, int command) {
		return toInt(request(IppCmdPhoneOperation.IPP_VOD_SET_VIDEO_DEFINITION, String.valueOf(command), version), -1);
	}

	public int setVodVideoLanguage(String language) {
		return -1;
	}

	public int playVodRecommendVideo(String video) {
		return -1;
	}

	public IPPVideoPlayerStatus getVodPlayerStatus() {
		return (IPPVideoPlayerStatus) fromJson(request(IppCmdPhoneOperation.IPP_GET_TV_PLAY_INFO, null, null), IPPVideoPlayerStatus.class);
	}

	public void setVodPlayerName(int name) {
	}

	public String[] getVodSupportLanguage() {
		return null;
	}

	public int[] getVodSupportDefinition() {
		return null;
	}

	public boolean setInputString(String sText, int nOpr) {
		return false;
	}

	/**
	 * The player's id (VideoInformation's player types) is the playerName of the TV's play info.
	 */
	public int getVodPlayer() {
		IppVideoPlayerStatusInfo info = (IppVideoPlayerStatusInfo) fromJson(request(IppCmdPhoneOperation.IPP_GET_TV_PLAY_INFO, null, null), IppVideoPlayerStatusInfo.class);
		return info == null ? -1 : info.playerName;
	}

	public boolean deletePlayRecording(String param) {
		return "true".equals(request(IppCmdPhoneOperation.IPP_RECORD_DELETE, param, null));
	}

	public boolean syncRecord(String param) {
		return "true".equals(request(IppCmdPhoneOperation.IPP_RECORD_SYNC, param, null));
	}

	public String getSettingMtnaData(String param1, String pageName, boolean zipData) {
		return request(IppCmdPhoneOperation.IPP_GET_SETTING_MTNA_DATA, param1, pageName);
	}

	public String setSettingMtnaData(String pageName, String jsonData, boolean flag) {
		return request(IppCmdPhoneOperation.IPP_SET_SETTING_MTNA_DATA, pageName, jsonData);
	}

	public void sendVoice(byte[] data) {
	}

	public boolean setCurrentPosition(String pos) {
		return false;
	}

	public boolean sendWhoNowMsg2Tv(int displayType, String msg) {
		return "true".equals(request(IppCmdPhoneOperation.IPP_SEND_WHO_NOW_MSG, String.valueOf(displayType), msg));
	}

	public int getNetSpeed() {
		return -1;
	}

	public boolean addAppointment(String channelID, String type) {
		return "true".equals(request(IppCmdPhoneOperation.IPP_ADD_APPOINTMENT, channelID, type));
	}

	public boolean deleteAppointment(String channelID, String type) {
		return "true".equals(request(IppCmdPhoneOperation.IPP_REMOVE_APPOINTMENT, channelID, type));
	}

	public IPPChannelCode[] getChannelCodeList() {
		return fromJsonList(request(IppCmdPhoneOperation.IPP_GET_CHANNEL_CODE_LIST_INFO, null, null), new IPPChannelCode[0]);
	}

	public IPPChannelCode[] getChannelCodeList2() {
		return fromJsonList(request(IppCmdPhoneOperation.IPP_GET_CHANNEL_CODE_2_LIST_INFO, null, null), new IPPChannelCode[0]);
	}

	public IPPChannelCode3[] getChannelCodeList3(String param) {
		return fromJsonList(request(IppCmdPhoneOperation.IPP_GET_CHANNEL_CODE3_LIST_INFO, param, null), new IPPChannelCode3[0]);
	}

	public IPPDTVChannelInfo getProgrammerInfo(int id) {
		return (IPPDTVChannelInfo) fromJson(request(IppCmdPhoneOperation.IPP_GET_DTV_CHANNEL_INFO, String.valueOf(id), null), IPPDTVChannelInfo.class);
	}

	public IPPSimpleEPGInfo[] getSimpleEPGInfo() {
		return fromJsonList(request(IppCmdPhoneOperation.IPP_GET_SIMPLE_EPG_INFO, null, null), new IPPSimpleEPGInfo[0]);
	}

	public boolean setLocationInfo(String province, String city, String supplier) {
		CHLocationTv location = new CHLocationTv();
		location.province = province;
		location.city = city;
		location.supplier = supplier;
		return "true".equals(request(IppCmdPhoneOperation.IPP_SET_DTV_LOCATION, GSON.toJson(location), null));
	}

	public boolean updateDBVersion() {
		return "true".equals(request(IppCmdPhoneOperation.IPP_UPDATE_DTV_DB, null, null));
	}

	public CHLocationTv getLocationInfo() {
		return (CHLocationTv) fromJson(request(IppCmdPhoneOperation.IPP_GET_DTV_LOCATION, null, null), CHLocationTv.class);
	}

	/**
	 * The DTV suppliers the TV's regional data has for a province and city: the
	 * TV's location command answers them when asked with the two.
	 */
	public List<String> fnGetSupplierList(String province, String city) {
		String[] suppliers = (String[]) fromJson(request(IppCmdPhoneOperation.IPP_GET_DTV_LOCATION, province, city), String[].class);
		return suppliers == null ? null : java.util.Arrays.asList(suppliers);
	}
}
