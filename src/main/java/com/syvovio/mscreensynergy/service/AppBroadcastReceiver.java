package com.syvovio.mscreensynergy.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Network changes seen by the older main screen: the LAN broadcast address is found again.
 */
public class AppBroadcastReceiver extends BroadcastReceiver {
	public static String broadcastAddress;

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
			broadcastAddress = null;
		}
	}
}
