package com.syvovio.mscreensynergy.ui.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest extends StandInTvTest {

    @Test
    public void screenOffShowsTheLockScreenRemote() throws Exception {
        Robolectric.buildService(LockScreenService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockScreenActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockScreenKeysAndPowerReachTheTv() throws Exception {
        connect();
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        activity.mLockView.findViewById(R.id.lock_screen_btn_homepage).performClick();
        waitFor(() -> tv.getLastKey() == KeyEvent.KEYCODE_HOME);
        activity.mLockView.findViewById(R.id.lock_screen_btn_power).performClick();
        waitFor(() -> tv.getPowerMode() == 1);
    }
}
