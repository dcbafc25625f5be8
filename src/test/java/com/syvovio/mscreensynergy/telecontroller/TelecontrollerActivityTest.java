package com.syvovio.mscreensynergy.telecontroller;

import com.syvovio.mscreensynergy.R;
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

        activity.findViewById(R.id.tel_back).performClick();
        waitFor(() -> tv.getLastKey() == 4);
        activity.findViewById(R.id.mont_set).performClick();
        waitFor(() -> tv.getLastKey() == 164);
    }
}
