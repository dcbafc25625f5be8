package com.syvovio.mscreensynergy.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.Config;

/**
 * 在通知栏显示的提醒。
 */
public class NotifyMessage {

	public static NotificationManager message_NotificationManager = null;
	public static NotificationManager newdevice_NotificationManager = null;

	/**
	 * Shows the reserved programme that is about to start; each reminder replaces the previous.
	 */
	public static void notifyOrderMessage(Context context, String programName) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification.Builder(context).setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true)
				.setContentTitle(context.getString(R.string.direct_reservetitle)).setContentText(programName)
				.setSmallIcon(R.drawable.ic_launcher).getNotification();
		manager.notify(300, notification);
	}

	/**
	 * Tells of unread messages; the message center cancels it when opened.
	 */
	public static void notifyNewMessage(Context context) {
		message_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification.Builder(context).setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true)
				.setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.message_center))
				.setSmallIcon(R.drawable.ic_launcher).getNotification();
		message_NotificationManager.notify(Config.MESSAGECENTER_NEW_MESSAGE, notification);
	}
}
