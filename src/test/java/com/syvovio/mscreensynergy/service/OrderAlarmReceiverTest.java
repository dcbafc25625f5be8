package com.syvovio.mscreensynergy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OrderAlarmReceiverTest {

    @Test
    public void reservedProgrammeAlarmCountsDownInTheNotificationBar() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        new OrderAlarmReceiver().onReceive(app, new Intent("order.program").putExtra("programe", "Evening News(CCTV-1)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60500));

        assertEquals("Evening News(CCTV-1)", shadowOf(manager.getActiveNotifications()[0].getNotification()).getContentTitle());
        // two minutes left, or a second less when other threads have moved the shared clock
        assertTrue(shadowOf(manager.getActiveNotifications()[0].getNotification()).getContentText().toString().matches("2分0秒|1分59秒"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertNull(shadowOf(manager).getNotification(200));
        // the reminder woke the screen for its countdown, which then may turn off again
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** A second reservation's alarm during the first one's countdown: the notification counts down the second only. */
    @Test
    public void aSecondAlarmTakesOverTheCountdown() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new OrderAlarmReceiver().onReceive(app, new Intent("order.program").putExtra("programe", "Evening News(CCTV-1)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30500));
        new OrderAlarmReceiver().onReceive(app, new Intent("order.program").putExtra("programe", "Football Tonight(CCTV-5)"));

        // the first countdown would tick last, half a second after the second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30700));
        assertEquals("Football Tonight(CCTV-5)", shadowOf(shadowOf(manager).getNotification(200)).getContentTitle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
    }
}
