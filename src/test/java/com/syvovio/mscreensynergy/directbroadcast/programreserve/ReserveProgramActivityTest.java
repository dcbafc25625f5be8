package com.syvovio.mscreensynergy.directbroadcast.programreserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReserveProgramActivityTest {

    private static ReserveProgamItem reservation(String name, String time) {
        ReserveProgamItem item = new ReserveProgamItem();
        item.channelName = "CCTV-1";
        item.code = "cctv1";
        item.programName = name;
        item.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        item.startTime = time;
        item.startTimeFullFormat = item.date + " " + time;
        return item;
    }

    @Test
    public void reservationsAreListedInStartOrderAndOneCanBeDeleted() {
        LANTvControl.hwOrderList = new ArrayList<ReserveProgamItem>();
        LANTvControl.hwOrderList.add(reservation("Evening News", "19:00"));
        LANTvControl.hwOrderList.add(reservation("Morning News", "06:00"));

        ReserveProgramActivity activity = Robolectric.buildActivity(ReserveProgramActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.direct_programreserve_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Morning News", ((ReserveProgamItem) list.getAdapter().getItem(0)).programName);

        // the "reserve none" text shows only without reservations
        assertFalse(activity.findViewById(R.id.reserve_none).isShown());

        Finger.tap(list.getChildAt(0).findViewById(R.id.holder));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Evening News", LANTvControl.hwOrderList.get(0).programName);
    }
}
