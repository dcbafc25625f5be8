package com.syvovio.mscreensynergy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.SeekBar;

import com.syvovio.mscreensynergy.AppConfig;
import com.syvovio.mscreensynergy.AppStartTest;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ControllerActivityTest extends StandInTvTest {
    private ControllerActivity activity;

    /** Opens the remote with the main screen's remote button, as the user does. */
    public static ControllerActivity openRemote() throws Exception {
        MainActivity main = AppStartTest.startApp();
        com.syvovio.Finger.tap(main.findViewById(R.id.radio_controller));
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ControllerActivity.class, next).setup().get();
    }

    @Before
    public void openRemoteOnTheTv() throws Exception {
        connect();
        activity = openRemote();
    }

    @Test
    public void keysAndTouchPadReachTheTv() throws Exception {
        com.syvovio.Finger.tap(activity.findViewById(R.id.control_btn_home));
        waitFor(() -> tv.getLastKey() == KeyEvent.KEYCODE_HOME);
        com.syvovio.Finger.tap(activity.findViewById(R.id.btn_control_remote));
        View pad = activity.findViewById(R.id.control_panel_touch);
        assertEquals(View.VISIBLE, pad.getVisibility());
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 400, 120, 0));
        waitFor(() -> tv.getLastKey() == KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    /** The key pad's up key, tapped on its dot straight above OK, sends up (not down). */
    @Test
    public void theUpDotOfTheKeyPadSendsUp() throws Exception {
        View pad = activity.findViewById(R.id.control_key_panel);
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        float x = at[0] + pad.getWidth() / 2;
        float y = at[1] + pad.getHeight() / 2 - Math.min(pad.getWidth(), pad.getHeight()) * 3 / 8;
        long t = SystemClock.uptimeMillis();
        pad.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(80, TimeUnit.MILLISECONDS); // the key goes while the finger rests
        pad.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> tv.getLastKey() == KeyEvent.KEYCODE_DPAD_UP);
    }

    /** A long press on the key pad's right repeats right until the touch ends, also when the system cancels it. */
    @Test
    public void aCancelledLongPressOnTheKeyPadStopsRepeating() throws Exception {
        View pad = activity.findViewById(R.id.control_key_panel);
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        float x = at[0] + pad.getWidth() / 2 + Math.min(pad.getWidth(), pad.getHeight()) * 3 / 8;
        float y = at[1] + pad.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        pad.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        waitFor(() -> tv.getLastKey() == KeyEvent.KEYCODE_DPAD_RIGHT);
        pad.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x, y, 0));
        com.syvovio.Finger.tap(activity.findViewById(R.id.control_btn_home));
        waitFor(() -> tv.getLastKey() == KeyEvent.KEYCODE_HOME);
        Thread.sleep(500); // five repeat rounds
        assertEquals(KeyEvent.KEYCODE_HOME, tv.getLastKey());
    }

    @Test
    public void volumeKeysSetTheTvVolume() throws Exception {
        SeekBar bar = (SeekBar) activity.findViewById(R.id.sb_control_voice);
        waitFor(() -> bar.getMax() == 100 && bar.getProgress() == 20);
        for (int i = 0; i < 5; i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        }
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        waitFor(() -> tv.getVolume() == 25);
    }

    @Test
    public void powerButtonPutsTheTvInStandby() throws Exception {
        com.syvovio.Finger.tap(activity.findViewById(R.id.control_btn_switch));
        waitFor(() -> tv.getPowerMode() == 1);
    }

    @Test
    public void screenshotIsTakenOnTheTvAndDownloaded() throws Exception {
        com.syvovio.Finger.tap(activity.findViewById(R.id.btn_control_screenshot));
        File shot = new File(new File(Environment.getExternalStorageDirectory(), AppConfig.screenshotName), "shot_1.png");
        waitFor(() -> activity.findViewById(R.id.btn_screenshot_hint).getVisibility() == View.VISIBLE);
        assertEquals(true, shot.length() > 0);
        assertEquals("the gallery's scanner gets the file", true, ShadowMediaScannerConnection.getSavedPaths().contains(shot.getPath()));
    }

    /** The mirror engine is a native library that this host lacks; the app says so. */
    @Test
    public void mirroringWithoutItsEngineReportsTheMirrorError() throws Exception {
        com.syvovio.Finger.tap(activity.findViewById(R.id.control_btn_take_look));
        shadowOf(Looper.getMainLooper()).idle();
        ListView quality = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                quality = ((AlertDialog) dialog).getListView();
            }
        }
        ListView list = quality;
        waitFor(() -> list.getChildCount() > 1);
        com.syvovio.Finger.tap(list.getChildAt(1));
        waitFor(() -> activity.getString(R.string.mirror_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
