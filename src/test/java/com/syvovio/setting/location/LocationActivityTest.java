package com.syvovio.setting.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.setting.location.ui.LocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    @Test
    public void picksAProvinceThenOneOfItsCities() {
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ListView provinces = screen.findViewById(R.id.lv_province);
        ListView cities = screen.findViewById(R.id.lv_city);
        assertEquals("Beijing", provinces.getAdapter().getItem(0).toString());

        shadowOf(provinces).performItemClick(2);
        assertEquals("Guangdong", ((TextView) screen.findViewById(R.id.txt_province)).getText().toString());
        assertEquals(View.VISIBLE, cities.getVisibility());
        assertEquals(3, cities.getAdapter().getCount());

        shadowOf(cities).performItemClick(1);
        assertEquals("Shenzhen", ((TextView) screen.findViewById(R.id.txt_city)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_get_operator).getVisibility());

        screen.findViewById(R.id.btn_back).performClick();
        assertEquals(true, screen.isFinishing());
    }
}
