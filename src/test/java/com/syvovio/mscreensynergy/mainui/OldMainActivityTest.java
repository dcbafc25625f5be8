package com.syvovio.mscreensynergy.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OldMainActivityTest extends StandInTvTest {

    @Test
    public void splashOpensTheOldMainScreen() throws Exception {
        MainActivity.ippDataBaseAdapter = null;
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(MainActivity.ippDataBaseAdapter);
        assertTrue(MainActivity.xDPI > 0);
        main.finish();
    }

    @Test
    public void picksTheFoundTvFromTheTitleList() throws Exception {
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);

        // the older screen has its own layout: none of the current main screen's views
        assertNull(activity.findViewById(R.id.tab_host));
        TextView title = (TextView) activity.findViewById(R.id.connect_tv_name);
        Finger.tap(title);
        Dialog tvList = ShadowDialog.getLatestDialog();
        ListView list = (ListView) tvList.findViewById(R.id.tv_list_listview);
        waitFor(() -> list.getChildCount() == 1);
        Finger.tap(list.getChildAt(0).findViewById(R.id.nametext));

        waitFor(() -> LANTvControl.isConnectDevice() && manager.isCurrentTvSn(SN));
        waitFor(() -> tv.getName().equals(title.getText().toString()));
        assertEquals(SN, LANTvControl.getConnectDevice().getUUID());
        waitFor(() -> LANTvControl.getConnectDevice().mScreenWidth == 1920);
        assertEquals("127.0.0.1", LANTvControl.getConnectDevice().getDeviceIP());
        assertEquals(330, TvBaceInfo.getTvapkVersionCode());
        activity.finish();
    }
}
