/*
 * Holds one app-wide screen-bright wake lock in a static field. Acquire creates and takes it only
 * while the field is empty, and release drops it so a later acquire creates a fresh one.
 */
package com.syvovio.mscreensynergy.util;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

/**
 * <p/>
 * Use to manage power of device, like wake lock
 */
public class PowerUtil {

    private static PowerManager.WakeLock wakeLock;

    public static void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public static void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            Log.d("PowerUtil",
                    "Acquiring wake lock");
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness; taking it needs the
            // WAKE_LOCK permission.
            wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "PowerUtil");
            wakeLock.acquire();
        }
    }
}
