/*
 * Receives broadcasts without acting on them; onReceive has an empty body.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlayingBroadcast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
