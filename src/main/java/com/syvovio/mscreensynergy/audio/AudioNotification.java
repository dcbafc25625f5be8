/*
 * Builds one ongoing notification in the constructor and then posts or removes it under a fixed
 * id. Because of that, show and dismiss can be called repeatedly and only ever touch that single
 * entry. Tapping it brings the main activity forward as a launcher tap would.
 */
package com.syvovio.mscreensynergy.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.MainActivity;

/**
 * <p/>
 * Ongoing notification shown while audio control is working.
 */
public class AudioNotification {
    private Context context;

    Notification.Builder builder;
    private PendingIntent pendingIntent;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Shared by show and dismiss; cancel removes only the entry that was posted with this same id.
     */
    private int notifyId = 1000;

    public AudioNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new Notification.Builder(this.context);
        builder.setSmallIcon(R.drawable.ic_audio_notification);

        Bitmap largeIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_launcher);
        builder.setLargeIcon(largeIcon);

        builder.setTicker(this.context
                .getString(R.string.audio_control_notify_title));
        builder.setWhen(System.currentTimeMillis());
        // With auto-cancel off and ongoing on, the entry stays after a tap or a clear-all, so
        // dismiss is the way to remove it.
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setContentTitle(this.context
                .getString(R.string.audio_control_notify_title));

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed because the intent is fired from a notification rather than from an
        // activity. RESET_TASK_IF_NEEDED makes the tap behave like a launcher start.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        pendingIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
        builder.setContentIntent(pendingIntent);

        // The notification is built once here, so later changes to builder do not affect what show
        // posts.
        notification = builder.getNotification();
    }

    public void show() {
        notificationManager.notify(notifyId, notification);
    }

    public void dismiss() {
        notificationManager.cancel(notifyId);
    }
}
