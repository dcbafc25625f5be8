/*
 * Holds one static helper that only writes a warning-level log line when called.
 */
package com.syvovio.mscreensynergy.ui;

import android.util.Log;

public class ActivityJumpHelper {
    public static void jumpToMainActivity() {
        Log.w("ActivityJumpHelper", "跳转到MainActivity");
    }

}
