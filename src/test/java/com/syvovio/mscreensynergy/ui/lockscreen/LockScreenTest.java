package com.syvovio.mscreensynergy.ui.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.ui.ControllerActivityTest;
import com.syvovio.mscreensynergy.ui.DrawerHost;
import com.syvovio.mscreensynergy.util.PhonePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest extends StandInTvTest {

    @Test
    public void withTheSettingOnTheRemoteLeavesALockScreenRemoteThatReachesTheTv() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the lock-screen switch of the settings screen
        PhonePreferences.getInstance(app).putBoolean("pref_enable_lockscreen", true);
        connect();
        ControllerActivityTest.openRemote();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LockScreenService.class, service).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        // the clock's own font from the assets
        assertNotEquals(Typeface.DEFAULT, activity.mTextTime.getTypeface());
        Finger.tap(activity.mLockView.findViewById(R.id.lock_screen_btn_homepage));
        waitFor(() -> tv.getLastKey() == KeyEvent.KEYCODE_HOME);
        Finger.tap(activity.mLockView.findViewById(R.id.lock_screen_btn_power));
        waitFor(() -> tv.getPowerMode() == 1);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onlyASlideOntoTheClearPageEndsTheLockScreen() throws Exception {
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        View slide = activity.mLockView.findViewById(R.id.lock_screen);
        swipe(slide, 0.7f, 0.3f);
        assertFalse(activity.isFinishing());
        swipe(slide, 0.1f, 0.9f);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theScreenTurnedOffAndOnAfterAnUnlockShowsOneLockScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(LockScreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.android.controller.ActivityController<LockScreenActivity> lock =
                Robolectric.buildActivity(LockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        swipe(lock.get().mLockView.findViewById(R.id.lock_screen), 0.1f, 0.9f);
        lock.pause().stop().destroy(); // unlocked: Android ends the finished lock screen

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** A finger across the view, from one part of its width to another, at its middle height. */
    private static void swipe(View view, float from, float to) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + i * 20, action, at[0] + view.getWidth() * (from + (to - from) * i / 10), y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        DrawerHost.frames(view.getRootView(), 1000); // the page slides on
    }
}
