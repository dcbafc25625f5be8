package com.syvovio.setting.location;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.setting.location.ui.LocationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest extends StandInTvTest {

    @After
    public void disconnect() {
        LANTvControl.DisConnectTv();
    }

    @Test
    public void setsTheTvsLocationToACityAndOneOfItsSuppliers() throws Exception {
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ListView provinces = screen.findViewById(R.id.lv_province);
        ListView cities = screen.findViewById(R.id.lv_city);
        ListView operators = screen.findViewById(R.id.lv_operator);
        assertEquals("Beijing", provinces.getAdapter().getItem(0).toString());

        waitFor(() -> provinces.getChildCount() > 2);
        com.syvovio.Finger.tap(provinces.getChildAt(2));
        assertEquals("Guangdong", ((TextView) screen.findViewById(R.id.txt_province)).getText().toString());
        assertEquals(3, cities.getAdapter().getCount());
        waitFor(() -> cities.getChildCount() == 3);
        com.syvovio.Finger.tap(cities.getChildAt(1));
        assertEquals("Shenzhen", ((TextView) screen.findViewById(R.id.txt_city)).getText().toString());

        com.syvovio.Finger.tap(screen.findViewById(R.id.btn_get_operator));
        assertEquals(View.VISIBLE, operators.getVisibility());
        assertEquals(2, operators.getAdapter().getCount());
        waitFor(() -> operators.getChildCount() == 2);
        com.syvovio.Finger.tap(operators.getChildAt(1));
        com.syvovio.Finger.tap(screen.findViewById(R.id.btn_set_location));
        Dialog confirm = ShadowDialog.getLatestDialog();
        com.syvovio.Finger.tap(confirm.getWindow().findViewById(R.id.btn_ok));

        assertEquals(screen.getString(R.string.location_set_value_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals("{\"province\":\"Guangdong\",\"city\":\"Shenzhen\",\"supplier\":\"Shenzhen Digital Terrestrial\"}",
                tv.getLocation());
        com.syvovio.Finger.tap(screen.findViewById(R.id.btn_back));
        assertEquals(true, screen.isFinishing());
    }
}
