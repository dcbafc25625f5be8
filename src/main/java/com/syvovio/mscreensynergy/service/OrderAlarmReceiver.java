/*
 * Shows a three-minute reminder when a broadcast arrives: it wakes the screen, keeps the program
 * name from the intent, and starts a one-second countdown timer. Each tick reposts notification
 * 200 with the remaining minutes and seconds, and the finish removes it. One static timer is
 * shared, so a new broadcast cancels the running countdown before starting its own.
 */
package com.syvovio.mscreensynergy.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.widget.RelativeLayout;

import com.syvovio.mscreensynergy.R;

public class OrderAlarmReceiver extends BroadcastReceiver {

	NotificationManager orderNotificationManager;

	Context orderContext;

	RelativeLayout ordertipsLayout;

	public static MyCount countdown = null;

	String programe;
	long time;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.orderContext = context;
		this.orderNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.FULL_WAKE_LOCK, "Gank");
		// the screen stays on for the countdown only
		wl.acquire(1000 * 180);

		if (intent.getAction().equals("order.program")) {
			programe = intent.getStringExtra("programe");
		}

		// count down three minutes, ticking every second, in place of an earlier reservation's countdown
		if (countdown != null) {
			countdown.cancel();
		}
		countdown = new MyCount(1000 * 180, 1000);
		countdown.start();

	}

	/**
	 * Inner rather than static, so onTick and onFinish reach the receiver that created it for its
	 * context, manager and program name.
	 */
	public class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			orderNotificationManager.cancel(200);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left are split into minutes and seconds, e.g. 125000 ms gives 125,
			// shown as "2分5秒".
			time = millisUntilFinished / 1000;
			String minute = String.valueOf(time / 60);
			String second = String.valueOf(time % 60);
			String timeShow = minute + "分" + second + "秒";

			showOrderTipsNotification(orderContext, timeShow);

		}
	}

	private void showOrderTipsNotification(Context context, String time) {
		// setOnlyAlertOnce keeps the per-second reposts under the same id from alerting again.
		Notification notification = new Notification.Builder(context).setWhen(System.currentTimeMillis())
				.setContentTitle(programe).setContentText(time).setOnlyAlertOnce(true)
				.setSmallIcon(R.drawable.ic_launcher).getNotification();
		orderNotificationManager.notify(200, notification);
	}

}
