/*
 * Logs call activity. For an outgoing-call broadcast, it only reads the dialed-number extra. For
 * any other broadcast, it registers a PhoneStateListener that prints ringing, off-hook and idle
 * states.
 */
package com.syvovio.mscreensynergy.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneStateReceiver extends BroadcastReceiver {
	private static final String TAG = "PhoneStateReceiver";
	private static int TvVolume = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 如果是去电（拨出）
		System.out.println("action" + intent.getAction());
		if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
			intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
		} else {// 非去电即来电
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The listener belongs to this receiver instance and is registered on every broadcast
			// other than an outgoing call.
			tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	/**
	 * Each call state is only logged or printed, and the state is then passed on to the
	 * superclass.
	 */
	PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				System.out.println("来电" + TvVolume);

				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.e(TAG, "接听中...");

				break;
			case TelephonyManager.CALL_STATE_IDLE:
				System.out.println("挂断" + TvVolume);
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

}
