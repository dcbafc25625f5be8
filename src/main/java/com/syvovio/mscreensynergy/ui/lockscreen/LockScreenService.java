/*
 * Keeps a screen on/off receiver registered at runtime for as long as the service lives, from
 * onCreate to onDestroy. On screen-off it launches LockScreenActivity and clears sLockPending. On
 * screen-on it launches the activity only when sLockPending is set, which the activity's onDestroy
 * does.
 */
package com.syvovio.mscreensynergy.ui.lockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class LockScreenService extends Service {
    private BroadcastReceiver mScreenReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("LockScreenService", "LockScreenService onCreate");
        // Screen on/off broadcasts reach only receivers registered in code, which is why the
        // filter is built here.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mScreenReceiver = new ScreenStateReceiver();
        registerReceiver(mScreenReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("LockScreenService", "LockScreenService onDestroy");
        unregisterReceiver(mScreenReceiver);
    }

    private class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("LockScreenService", "LockScreenReceiver onReceive:" + intent.getAction());
            String action = intent.getAction();
            try {
                if (action != null && action.equals(android.content.Intent.ACTION_SCREEN_OFF)) {
                    Intent lockIntent = new Intent(context, LockScreenActivity.class);
                    // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(lockIntent);
                    // the lock screen is up again: none is pending for the screen-on that follows
                    LockScreenActivity.sLockPending = false;
                } else if (action != null && action.equals(android.content.Intent.ACTION_SCREEN_ON)) {
                    // Set by LockScreenActivity.onDestroy, so the lock screen is shown again when
                    // the user turns the screen back on.
                    if (LockScreenActivity.sLockPending) {
                        Intent lockIntent = new Intent(context, LockScreenActivity.class);
                        lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(lockIntent);
                        LockScreenActivity.sLockPending = false;
                    }
                } else if (action != null) {
                    if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                        // Do nothing for now.

                    }
                }

            } catch (Exception e) {
                // Any exception, such as one from startActivity, is printed and swallowed, so the
                // broadcast does not crash the process.
                e.printStackTrace();
            }
        }
    }
}
