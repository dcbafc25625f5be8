package com.syvovio.mscreensynergy.ui.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.KeyEvent;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.ui.ControllerActivityTest;
import com.syvovio.mscreensynergy.util.PhonePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
