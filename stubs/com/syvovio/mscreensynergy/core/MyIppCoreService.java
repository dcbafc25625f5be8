package com.syvovio.mscreensynergy.core;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.syvovio.ippmodel.FriendTO;
import com.syvovio.ippmodel.IppUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Stand-in for the older screens' sign-in and friends platform (a remote account service that is
 * not rebuilt): nobody can sign in or register, so there are no friends and no requests go out.
 * Called members only.
 */
public class MyIppCoreService {

	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null || wm.getConnectionInfo() == null ? "" : wm.getConnectionInfo().getMacAddress();
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}

	public static String getTime(String seconds) {
		try {
			return new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(seconds) * 1000L));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	public static IppUser loginByUserName(String userName, String password, String mac, String deviceType) {
		return null;
	}

	public static void logout() {
	}

	public static boolean isUserNameExist(String userName) {
		return false;
	}

	public static String regist(String userName, String password, String identify, String nickName) {
		return null;
	}

	public static void getPhoneMD(String phone) {
	}

	public static ArrayList<FriendTO> getFriendsList(String userId) {
		return new ArrayList<FriendTO>();
	}

	public static String toBeFriendRequest(String userId, String phone) {
		return null;
	}

	public static boolean confirmFriendRequest(String friendId) {
		return false;
	}

	public static boolean unConfirmFriendRequest(String friendId) {
		return false;
	}

	public static boolean deleteFriend(String userId, String friendId) {
		return false;
	}

	public static void requestFriendWatchTogether(String friendId, String channelName) {
	}

	public static void notifyFriends(String watchingChannelJson) {
	}

	public static void runBackgroundNotify(Context context, Class<?> cls) {
	}
}
