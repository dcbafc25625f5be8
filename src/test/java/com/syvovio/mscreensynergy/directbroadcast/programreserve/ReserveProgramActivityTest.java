package com.syvovio.mscreensynergy.directbroadcast.programreserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.requestbroadcast.DataCache;
import com.syvovio.mscreensynergy.tools.SharedPref;
import com.syvovio.user.net.UserInstantInfoFrac;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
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

    /** Slides a list row to the left as a finger does, through its window: its delete area shows. */
    public static void slideOpen(View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {at[0] + row.getWidth() * 3 / 4f, at[0] + row.getWidth() / 4f, at[0] + row.getWidth() / 4f};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(now, now + i * 50, actions[i], xs[i], y, 0);
            row.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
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

        slideOpen(list.getChildAt(0));
        Finger.tap(list.getChildAt(0).findViewById(R.id.holder));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Evening News", LANTvControl.hwOrderList.get(0).programName);

        // deleting the last one shows the "reserve none" text, as opening without any does
        slideOpen(list.getChildAt(0));
        Finger.tap(list.getChildAt(0).findViewById(R.id.holder));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.reserve_none).isShown());
    }

    /** A reservation kept in the older format for a day of next year earlier in the year than today is still listed. */
    @Test
    public void anOlderFormatReservationForNextYearIsListed() throws Exception {
        String date = java.time.LocalDate.now().plusYears(1).withDayOfYear(1).toString();
        Class<?> holder = Class.forName("com.syvovio.user.net.UserInstantInfoFrac$UserFractoryHolder");
        Object user = ReflectionHelpers.getStaticField(holder, "instance");
        SharedPref prefs = MainActivity.sharedPref;
        // no role picked (none in this test's preferences, not an earlier start's): the reservations read stay on the phone
        ReflectionHelpers.setStaticField(holder, "instance", ReflectionHelpers.callConstructor(UserInstantInfoFrac.class));
        MainActivity.sharedPref = new SharedPref(RuntimeEnvironment.getApplication(), "chiq_preference");
        try {
            MainActivity.datacache = new DataCache(RuntimeEnvironment.getApplication());
            MainActivity.datacache.putJson(com.syvovio.mscreensynergy.constant.Config.reservation, "channelIndex=1<>channelName=CCTV-1"
                    + "<>programName=New Year<>startTime=20:00<>endtime=21:00<>startTimeFullFormat=" + date + " 20:00"
                    + "<>endTimeFullFormat=" + date + " 21:00<>date=" + date + "<>programLogoPath=<>code=cctv1<>isHaveAlert=false");
            LANTvControl.hwOrderList = null;

            ReserveProgramActivity activity = Robolectric.buildActivity(ReserveProgramActivity.class).setup().get();
            assertFalse(activity.findViewById(R.id.reserve_none).isShown());
            ListView list = (ListView) activity.findViewById(R.id.direct_programreserve_listview);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("New Year", ((ReserveProgamItem) list.getAdapter().getItem(0)).programName);
        } finally {
            ReflectionHelpers.setStaticField(holder, "instance", user);
            MainActivity.sharedPref = prefs;
        }
    }

    @Test
    public void clearingAllShowsTheNoneText() {
        LANTvControl.hwOrderList = new ArrayList<ReserveProgamItem>();
        LANTvControl.hwOrderList.add(reservation("Evening News", "19:00"));
        ReserveProgramActivity activity = Robolectric.buildActivity(ReserveProgramActivity.class).setup().get();

        Finger.tap(activity.findViewById(R.id.deleteall));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.reserve_none).isShown());
    }
}
