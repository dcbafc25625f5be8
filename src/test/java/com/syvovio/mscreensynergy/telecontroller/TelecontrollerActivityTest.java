package com.syvovio.mscreensynergy.telecontroller;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TelecontrollerActivityTest extends StandInTvTest {

    @Test
    public void keysReachTheConnectedTv() throws Exception {
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));
        TelecontrollerActivity activity = Robolectric.buildActivity(TelecontrollerActivity.class).setup().get();

        // the keys lie in the bar that the menu handle opens
        com.syvovio.Finger.tap(activity.findViewById(R.id.open_menu_btn));
        com.syvovio.Finger.tap(activity.findViewById(R.id.tel_back));
        waitFor(() -> tv.getLastKey() == 4);
        com.syvovio.Finger.tap(activity.findViewById(R.id.mont_set));
        waitFor(() -> tv.getLastKey() == 164);
    }

    /** A tap on the touch pad whose finger slides a little (10 px, 5 dp) is still OK, not a swipe. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTapThatSlidesALittleSendsOk() throws Exception {
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));
        TelecontrollerActivity activity = Robolectric.buildActivity(TelecontrollerActivity.class).setup().get();
        View pad = activity.findViewById(R.id.mouseview);
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        float y = at[1] + pad.getHeight() / 2f;
        com.syvovio.Finger.drag(pad.getRootView(), at[0] + pad.getWidth() / 2f, y, y + 10);
        waitFor(() -> tv.getLastKey() == 23);
    }

    /** A voice input started again soon after the last one was let go (which ends 1.5 s later) keeps going. */
    @Test
    public void aVoiceInputStartedSoonAfterTheLastOneKeepsGoing() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(40); // a quiet room, as a microphone gives it: 40 ms a read
                } catch (InterruptedException e) {
                }
                return size;
            }
        });
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));
        TelecontrollerActivity activity = Robolectric.buildActivity(TelecontrollerActivity.class).setup().get();
        com.syvovio.Finger.tap(activity.findViewById(R.id.open_menu_btn));
        View mic = null;
        for (int i = 0; i < 2; i++) {
            com.syvovio.Finger.tap(activity.findViewById(R.id.tel_speak));
            mic = ShadowDialog.getLatestDialog().findViewById(R.id.layout);
            long t = SystemClock.uptimeMillis();
            mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            if (i == 0) {
                mic.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 1, 1, 0));
            }
        }
        assertEquals(4117, tv.getLastKey());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("the TV still takes the voice", 4117, tv.getLastKey());
        long t = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> tv.getLastKey() == -100);
    }

    /**
     * On an mtk5508 (the TV's platform setting) a long press acts alone: the settings key opens
     * only the TV's settings (4125, no menu key after it), and the power switch shuts the TV down.
     */
    @Test
    public void longPressesOpenTheTvSettingsAndShutTheTvDown() throws Exception {
        System.setProperty("standin.tv.platform", TvBaceInfo.mtk5508);
        try {
            Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
            waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
            LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));
            TelecontrollerActivity activity = Robolectric.buildActivity(TelecontrollerActivity.class).setup().get();

            // the keys lie in the bar that the menu handle opens
            com.syvovio.Finger.tap(activity.findViewById(R.id.open_menu_btn));
            com.syvovio.Finger.longPress(activity.findViewById(R.id.tel_set));
            assertEquals(4125, tv.getLastKey());
            com.syvovio.Finger.longPress(activity.findViewById(R.id.tel_onoff));
            waitFor(() -> tv.getPowerMode() == 1);
        } finally {
            System.clearProperty("standin.tv.platform");
        }
    }
}
