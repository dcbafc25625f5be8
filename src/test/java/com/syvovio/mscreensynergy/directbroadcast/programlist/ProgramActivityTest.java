package com.syvovio.mscreensynergy.directbroadcast.programlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.HWProgrammeItem;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProgamItem;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.requestbroadcast.DataCache;
import com.syvovio.mscreensynergy.ui.tabTv.LiveTvTest;
import com.syvovio.standin.StandIns;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The older programme list of one channel: tomorrow's page from the guide, and reserving a programme on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramActivityTest {
    @Before
    public void startGuide() throws Exception {
        StandIns.startAll();
    }

    @Test
    public void tomorrowsProgrammesComeFromTheGuideAndOneCanBeReserved() throws Exception {
        LANTvControl.hwOrderList = new ArrayList<ReserveProgamItem>();
        // the older screens come after the older start, which opens the data cache
        MainActivity.datacache = new DataCache(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramActivity.class)
                .putExtra("ChannelName", "CCTV-5").putExtra("ChannelIndex", 5).putExtra("channelCode", "cctv5");
        ProgramActivity activity = Robolectric.buildActivity(ProgramActivity.class, intent).setup().get();
        android.widget.RadioGroup days = (android.widget.RadioGroup) activity.findViewById(R.id.radiogroup);
        // each day tab, a seventh of the screen wide, shows its whole day
        for (int i = 0; i < days.getChildCount(); i++) {
            assertEquals(0, ((TextView) days.getChildAt(i)).getLayout().getEllipsisCount(0));
        }
        // pages run from six days back to six ahead: tomorrow is tab 7
        com.syvovio.Finger.tap(days.getChildAt(7));
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        StandInTvTest.waitFor(() -> LANTvControl.channelDateProgrammeMap.get("CCTV-5" + tomorrow) != null);

        List<HWProgrammeItem> programmes = LANTvControl.channelDateProgrammeMap.get("CCTV-5" + tomorrow);
        JSONArray guide = LiveTvTest.guide("GetProgramsByChannel", new JSONObject().put("channel_code", "cctv5")
                .put("start_time", tomorrow + " 00:00").put("end_time", tomorrow + " 23:59")).getJSONArray("programs");
        assertEquals(guide.length(), programmes.size());

        ListView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FutureDay_Fragment && f.getArguments().getInt("day") == 1) {
                list = (ListView) f.getView().findViewById(R.id.programlistview);
            }
        }
        ListView shown = list;
        StandInTvTest.waitFor(() -> shown.getChildCount() > 2);
        // the missing-programmes text stays hidden while the day lists its programmes
        assertEquals(android.view.View.GONE, ((android.view.View) list.getParent()).findViewById(R.id.program_null).getVisibility());
        // a row keeps the time apart from the name
        TextView time = (TextView) list.getChildAt(2).findViewById(R.id.showtimetext);
        assertTrue(time.getRight() < list.getChildAt(2).findViewById(R.id.showprogamname).getLeft());
        // a programme to come offers Reserve on one line
        assertEquals(1, ((TextView) list.getChildAt(2).findViewById(R.id.showprogramkindtext)).getLineCount());
        com.syvovio.Finger.tap(list.getChildAt(2));
        assertEquals(1, LANTvControl.hwOrderList.size());
        assertEquals(guide.getJSONObject(2).getString("name"), LANTvControl.hwOrderList.get(0).programName);
        assertEquals(4, programmes.get(2).getPlayType());
        // leaving keeps the reservations and drops the screen's handler (a later TV change would reach it)
        activity.finish();
        // with a role that an earlier start left, leaving syncs the reservations: their answer lands here, not later
        StandInTvTest.waitFor(() -> !StandInTvTest.threadAlive("SyncInfoThread"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
