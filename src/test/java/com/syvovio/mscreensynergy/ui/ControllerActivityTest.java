package com.syvovio.mscreensynergy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.syvovio.mscreensynergy.AppConfig;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.virtualcamera.CameraInfo;
import com.syvovio.mscreensynergy.virtualcamera.FakeCameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ControllerActivityTest extends StandInTvTest {
    private ControllerActivity activity;

    @Before
    public void openRemote() throws Exception {
        connect();
        activity = Robolectric.buildActivity(ControllerActivity.class).setup().get();
    }

    @Test
    public void keysReachTheTv() throws Exception {
        activity.findViewById(R.id.control_btn_home).performClick();
        waitFor(() -> tv.getLastKey() == KeyEvent.KEYCODE_HOME);
        activity.findViewById(R.id.control_btn_back).performClick();
        waitFor(() -> tv.getLastKey() == KeyEvent.KEYCODE_BACK);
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
        activity.findViewById(R.id.control_btn_switch).performClick();
        waitFor(() -> tv.getPowerMode() == 1);
    }

    @Test
    public void screenshotIsTakenOnTheTvAndDownloaded() throws Exception {
        activity.findViewById(R.id.btn_control_screenshot).performClick();
        File shot = new File(new File(Environment.getExternalStorageDirectory(), AppConfig.screenshotName), "shot_1.png");
        waitFor(() -> activity.findViewById(R.id.btn_screenshot_hint).getVisibility() == View.VISIBLE);
        assertEquals(true, shot.length() > 0);
    }

    @Test
    public void videoCallOpensTheTvCameraAppAndTheCameraScreenForTheTv() throws Exception {
        activity.findViewById(R.id.btn_control_qq_connect).performClick();
        waitFor(() -> "com.syvovio.qqconnect".equals(tv.getPlaying()));
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(FakeCameraActivity.class.getName(), camera.getComponent().getClassName());
        CameraInfo info = (CameraInfo) camera.getSerializableExtra("com.syvovio.mscreensynergy.action.fakecamera");
        assertEquals("127.0.0.1", info.ip);
    }
}
