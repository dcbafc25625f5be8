package com.syvovio.mscreensynergy.telecontroller;

import static org.junit.Assert.assertEquals;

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
