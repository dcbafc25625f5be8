package com.syvovio.mscreensynergy.core;

import android.os.Handler;

/**
 * The older screens' register of handlers for what the TV reports.
 */
public class IppCallback {
	public static String TVPlayingChannel = "";
	private static IppCallback instance;
	private static Handler powerCallBackHandler;
	private Handler menuDataCallbackHandler;
	private Handler remoteControlHandler;
	private Handler leftFragmentHandler;
	private Handler leftLoginHandler;
	private Handler messageCenterHandler;
	private Handler watchTogetherHandler;
	private Handler selectRequestFriendHandler;
	private Handler friendsActivityHandler;
	private Handler contactActivityHandler;
	private Handler cifsCallbackHandler;

	public static synchronized IppCallback getInstants() {
		if (instance == null) {
			instance = new IppCallback();
		}
		return instance;
	}

	public static void registerPowerCallBackHandler(Handler handler) {
		powerCallBackHandler = handler;
	}

	public void registerMenuDataCallbackHandler(Handler handler) {
		menuDataCallbackHandler = handler;
	}

	/**
	 * The TV's settings change notice ({"name":..,"data":..}) goes to the menu's handler as what 12.
	 */
	public void onTvSettingsChange(String str) {
		Handler handler = menuDataCallbackHandler;
		if (handler != null) {
			handler.obtainMessage(12, str).sendToTarget();
		}
	}

	public void registerRemoutControlHandler(Handler handler) {
		remoteControlHandler = handler;
	}

	public void registerLeftFragmentHandler(Handler handler) {
		leftFragmentHandler = handler;
	}

	public void registLeftLoginHandler(Handler handler) {
		leftLoginHandler = handler;
	}

	public void registerMessageCenterHandler(Handler handler) {
		messageCenterHandler = handler;
	}

	public void registerWatchTogetherHandler(Handler handler) {
		watchTogetherHandler = handler;
	}

	public void registerSelectRequestFriendHandler(Handler handler) {
		selectRequestFriendHandler = handler;
	}

	public void registerFriendsActivityHandler(Handler handler) {
		friendsActivityHandler = handler;
	}

	public void registerContactActivityHandler(Handler handler) {
		contactActivityHandler = handler;
	}

	public void registerCifsCallbackHandler(Handler handler) {
		cifsCallbackHandler = handler;
	}
}
