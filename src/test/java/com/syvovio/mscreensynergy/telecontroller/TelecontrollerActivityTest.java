package com.syvovio.mscreensynergy.telecontroller;

import static org.junit.Assert.assertEquals;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
