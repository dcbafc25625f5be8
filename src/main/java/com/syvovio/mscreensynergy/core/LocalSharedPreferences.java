/*
 * Keeps a set of small app settings in one private preferences store named "currentTvName": the
 * last connected TV's name and network addresses, user profile fields, registration flags, a
 * per-version first-open flag, cached recommendation JSON, a sales contact number and a
 * favourite-channel list. initTvSharePre must run first; until it does, every getter returns its
 * fallback and every setter silently does nothing. Writes share one editor under a single lock and
 * commit at once, while reads go to the preferences object without locking. The channel list is
 * stored as a JSON string and parsed back into items, falling back to a built-in list when nothing
 * usable is stored.
 */
package com.syvovio.mscreensynergy.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.directbroadcast.subclassgridview.CommonUsedChannelItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so every caller in the process shares one store and one editor.
 */
public class LocalSharedPreferences {
	/**
	 * Stays null until initTvSharePre runs; each getter checks this before reading.
	 */
	private static SharedPreferences currentTvPreferences = null;
	/**
	 * One editor shared by all setters, so each setter holds the lock while it puts and commits,
	 * keeping one thread's commit from flushing another thread's half-made change.
	 */
	private static SharedPreferences.Editor currentTvEditor = null;
	private static Object lock = new Object();

	public static void initTvSharePre(Context context) {
		synchronized(lock) {
			// Calling this again replaces both the preferences object and the editor.
			currentTvPreferences = context.getSharedPreferences("currentTvName", Context.MODE_PRIVATE);
			currentTvEditor = currentTvPreferences.edit();
		}
	}

	public static String getPreConnectedTvName()
	{
		// If the store is not initialised the result is ""; if it is initialised but the key is
		// missing, the null default below is returned.
		String lastConnectTvName = "";
		if (currentTvPreferences != null)
			lastConnectTvName = currentTvPreferences.getString("currentTvName", null);

		return lastConnectTvName;
	}

	public static void saveCurrentConnectedTvName(String name)
	{
		synchronized(lock) {
			if (currentTvEditor != null)
			{
				currentTvEditor.putString("currentTvName", name);
				currentTvEditor.commit();
			}
		}
	}
	
		// 保存直播推荐数据
		public static void saveDirectRecommendJson(String directRecommendJson) {
			synchronized (lock) {
				if (currentTvEditor != null) {
					// Demo mode uses a separate key, so demo and normal recommendation data never
					// overwrite each other.
					if (Config.isDemo)
						currentTvEditor.putString("directRecommendJsondemo",
								directRecommendJson);
					else
						currentTvEditor.putString("directRecommendJson",
								directRecommendJson);
					currentTvEditor.commit();
				}
			}
		}

	// 获取直播推荐数据
	public static String getDirectRecommendJson() {
		String directRecommendJson = "";
		if (currentTvPreferences != null) {
			if (Config.isDemo)
				directRecommendJson = currentTvPreferences.getString(
						"directRecommendJsondemo", "");
			else
				directRecommendJson = currentTvPreferences.getString(
						"directRecommendJson", "");
		}

		return directRecommendJson;
	}
	
	public static String getUserName()
	{
		String userName = null;
		if (currentTvPreferences != null)
			userName = currentTvPreferences.getString("userName", null);

		return userName;
	}

	public static void saveUserName(String name)
	{
		synchronized(lock) {
			if (currentTvEditor != null)
			{
				currentTvEditor.putString("userName", name);
				currentTvEditor.commit();
			}
		}
	}
	
	public static String getNickName()
	{
		String userName = null;
		if (currentTvPreferences != null)
			userName = currentTvPreferences.getString("nickName", null);

		return userName;
	}

	public static void saveNickName(String name)
	{
		synchronized(lock) {
			if (currentTvEditor != null)
			{
				currentTvEditor.putString("nickName", name);
				currentTvEditor.commit();
			}
		}
	}
	
	public static String getUserAvatarUrl()
	{
		String userName = null;
		if (currentTvPreferences != null)
			userName = currentTvPreferences.getString("avatarUrl", null);

		return userName;
	}

	public static void saveUserAvatarUrl(String name)
	{
		synchronized(lock) {
			if (currentTvEditor != null)
			{
				currentTvEditor.putString("avatarUrl", name);
				currentTvEditor.commit();
			}
		}
	}
	
	public static String getPhoneMac()
	{
		String mac = null;
		if (currentTvPreferences != null)
			mac = currentTvPreferences.getString("mac", null);

		return mac;
	}

	public static void savePhoneMac(String mac)
	{
		synchronized(lock) {
			if (currentTvEditor != null)
			{
				currentTvEditor.putString("mac", mac);
				currentTvEditor.commit();
			}
		}
	}
	
	public static boolean isRegisterNickName()
	{
		boolean flag = false;
		if (currentTvPreferences != null)
			flag = currentTvPreferences.getBoolean("isRegisterNickName", false);

		return flag;
	}

	public static void setIsRegisterNickName(boolean flag)
	{
		synchronized(lock) {
			if (currentTvEditor != null)
			{
				currentTvEditor.putBoolean("isRegisterNickName", flag);
				currentTvEditor.commit();
			}
		}
	}
	
	public static boolean isRegisterImage()
	{
		boolean flag = false;
		if (currentTvPreferences != null)
			flag = currentTvPreferences.getBoolean("isRegisterImage", false);

		return flag;
	}

	public static void setIsRegisterImage(boolean flag)
	{
		synchronized(lock) {
			if (currentTvEditor != null)
			{
				currentTvEditor.putBoolean("isRegisterImage", flag);
				currentTvEditor.commit();
			}
		}
	}
	
	public static void setFirstOpenFlag()
	{
		synchronized (lock)
		{
			if (currentTvEditor != null)
			{
				// The key includes the current version name, so version "1.2" writes "openFlag1.2"
				// and a new version name starts with no flag set.
				currentTvEditor.putBoolean("openFlag"+PhoneBaceInfo.getCurrentVersionName(), true);
				currentTvEditor.commit();
			}
		}
	}
	
	public static boolean isFirstOpen()
	{
		boolean flag = false;
		
		if (currentTvPreferences != null)
			flag = currentTvPreferences.getBoolean("openFlag"+PhoneBaceInfo.getCurrentVersionName(), false);
		
		// Returns true when the store is not initialised or the flag for this version was never
		// set, so each new version counts as a first open until setFirstOpenFlag runs.
		if (!flag)
		{
			return true;
		} else {
			return false;
		}
	}
	
	// 保存已连接的电视wifi地址
	public static void savePreConnectTvWifiMac(String wifiMac) {
		synchronized (lock) {
			if (currentTvEditor != null) {
				currentTvEditor.putString("preConnectTvWifiMac", wifiMac);
				currentTvEditor.commit();
			}
		}
	}

	// 获取已连接的电视wifi地址
	public static String getPreConnectTvWifiMac() {
		// The fallbacks here are the reverse of getPreConnectedTvName: null when the store is not
		// initialised, "" when the key is missing.
		String wifiMac = null;
		if (currentTvPreferences != null)
			wifiMac = currentTvPreferences.getString("preConnectTvWifiMac", "");

		return wifiMac;
	}
	
	// 保存已连接的电视以太网地址
	public static void savePreConnectTvEtherMac(String etherMac) {
		synchronized (lock) {
			if (currentTvEditor != null) {
				currentTvEditor.putString("preConnectTvEtherMac", etherMac);
				currentTvEditor.commit();
			}
		}
	}

	// 获取已连接电视以太网地址
	public static String getPreConnectTvEtherMac() {
		String etherMac = null;
		if (currentTvPreferences != null)
			etherMac = currentTvPreferences.getString("preConnectTvEtherMac", "");

		return etherMac;
	}
	
	
	// 电视购物过程中用到的业务员手机号码
	public static void setTvShoppingPersonPhoneNumber(String phoneNumber) {
		synchronized (lock) {
			if (currentTvEditor != null) {
				currentTvEditor.putString("tvShoppingPersonPhoneNumber", phoneNumber);
				currentTvEditor.commit();
			}
		}
	}

	// 获取电视购物过程中用到的业务员手机号码
	public static String getTvShoppingPersonPhoneNumber() {
		String phoneNume = "";
		if (currentTvPreferences != null)
			phoneNume = currentTvPreferences.getString("tvShoppingPersonPhoneNumber", "");

		Config.debugPrint("LocalSharedPreferences", "phoneNume=" + phoneNume);
		return phoneNume;
	}
	
	//设置常用频道列表
	public static void setCommoneUsedChannel(String commoneUsedChannel) {
		synchronized (lock) {
			if (currentTvEditor != null) {
				currentTvEditor.putString("commoneUsedChannel", commoneUsedChannel);
				currentTvEditor.commit();
			}
		}
	}

	//获取常用频道列表
	public static List<CommonUsedChannelItem> getCommoneUsedChannel() {
		List<CommonUsedChannelItem> myCommoneUsedChannelList = null;
		
		if (currentTvPreferences != null) {
			String commoneUsedChannel = currentTvPreferences.getString(
					"commoneUsedChannel", "");
			Config.debugPrint("LocalSharePreference",
					"commoneUsedChannel=" + commoneUsedChannel);
			if (commoneUsedChannel != null && !commoneUsedChannel.equals("")) {
				myCommoneUsedChannelList = parseCommoneChannelJson(commoneUsedChannel);
			}
		}
		// An empty result covers both a missing value and one that failed to parse, since the
		// parser returns an empty list instead of throwing.
		if (myCommoneUsedChannelList == null || myCommoneUsedChannelList.size() == 0) {
			String defautChannelJson = getCommonUsedChannel();
			myCommoneUsedChannelList = parseCommoneChannelJson(defautChannelJson);
		}
		if (myCommoneUsedChannelList == null) {
			myCommoneUsedChannelList = new ArrayList<CommonUsedChannelItem>();
		}

		return myCommoneUsedChannelList;
	}
	
	/**
	 * Always returns a list, never null; null or "" input gives an empty list.
	 */
	private static List<CommonUsedChannelItem> parseCommoneChannelJson(String commoneUsedChannel)
	{
		List<CommonUsedChannelItem> commoneUsedChannelList = new ArrayList<CommonUsedChannelItem>();
		if (commoneUsedChannel != null && !commoneUsedChannel.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(commoneUsedChannel);
				// getJSONArray throws JSONException when the key is absent or not an array, and
				// that is caught below.
				JSONArray channelArray = jsonObject.getJSONArray("channelArray");
				if (channelArray != null) {
					for (int i = 0; i < channelArray.length(); ++i) {
						JSONObject object = channelArray.getJSONObject(i);
						CommonUsedChannelItem item = new CommonUsedChannelItem();
						// optString gives "" for a missing field, so an entry without a name still
						// becomes an item.
						item.setChannelNameString(object.optString("channelName"));
						item.setChannelCode(object.optString("channelCode"));
						// The JSON key is "logoPath" while the setter is named setLogPathString;
						// both the stored format and the built-in list use "logoPath".
						item.setLogPathString(object.optString("logoPath"));
						commoneUsedChannelList.add(item);
					}
				} else {
					Config.debugPrint("LocalSharedPreferen", "channelArray == null");
					return commoneUsedChannelList;
				}
			} catch (JSONException e) {
				// If a later entry is malformed, items already added stay in the list, so the
				// caller can get a partial list.
				e.printStackTrace();
			}
		}
		return commoneUsedChannelList;
	}
	
	/**
	 * Builds the built-in channel list in the same JSON shape that parseCommoneChannelJson reads,
	 * with five entries in a fixed order, and returns it as a string.
	 */
	private static String getCommonUsedChannel()
	{
		String channelString = "";
		try {
			JSONObject commonUsedChannelJson = new JSONObject();
			JSONArray channelArray = new JSONArray();
			JSONObject channelJson = new JSONObject();
			channelJson.put("channelName", "浙江卫视");
			channelJson.put("channelCode", "590e187a8799b1890175d25ec85ea352");
			channelJson.put("logoPath", "http://image.epg.huan.tv/2012/12/12/1293428415957.png");
			// Entries are appended in order, so the default list keeps this order when parsed.
			channelArray.put(channelJson);
			
			JSONObject channelJson1 = new JSONObject();
			channelJson1.put("channelName", "湖南卫视");
			channelJson1.put("channelCode", "c39a7a374d888bce3912df71bcb0d580");
			channelJson1.put("logoPath", "http://image.epg.huan.tv/2012/12/12/1355822047781.png");
			channelArray.put(channelJson1);
			
			JSONObject channelJson2 = new JSONObject();
			channelJson2.put("channelName", "CCTV-5");
			channelJson2.put("channelCode", "cctv5");
			channelJson2.put("logoPath", "http://image.epg.huan.tv/2012/12/12/1293431919297.png");
			channelArray.put(channelJson2);
			
			JSONObject channelJson3 = new JSONObject();
			channelJson3.put("channelName", "CCTV-1");
			channelJson3.put("channelCode", "cctv1");
			channelJson3.put("logoPath", "http://image.epg.huan.tv/2012/12/12/1293431899458.png");
			channelArray.put(channelJson3);
			
			JSONObject channelJson4 = new JSONObject();
			channelJson4.put("channelName", "CCTV-10");
			channelJson4.put("channelCode", "cctv10");
			channelJson4.put("logoPath", "http://image.epg.huan.tv/2012/12/12/1293431943396.png");
			channelArray.put(channelJson4);
			
			commonUsedChannelJson.put("channelArray", channelArray);
			channelString = commonUsedChannelJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return channelString;
	}

}
