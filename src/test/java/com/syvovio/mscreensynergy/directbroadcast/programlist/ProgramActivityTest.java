package com.syvovio.mscreensynergy.directbroadcast.programlist;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.HWProgrammeItem;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProgamItem;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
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
 * The older programme list of one channel: today's page from the guide, and reserving a programme to come.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramActivityTest {
    @Before
    public void startGuide() throws Exception {
        StandIns.startAll();
    }

    @Test
    public void todaysProgrammesComeFromTheGuideAndOneToComeCanBeReserved() throws Exception {
        LANTvControl.hwOrderList = new ArrayList<ReserveProgamItem>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramActivity.class)
                .putExtra("ChannelName", "CCTV-5").putExtra("ChannelIndex", 5).putExtra("channelCode", "cctv5");
        ProgramActivity activity = Robolectric.buildActivity(ProgramActivity.class, intent).setup().get();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        StandInTvTest.waitFor(() -> LANTvControl.channelDateProgrammeMap.get("CCTV-5" + today) != null);

        List<HWProgrammeItem> programmes = LANTvControl.channelDateProgrammeMap.get("CCTV-5" + today);
        JSONArray guide = LiveTvTest.guide("GetProgramsByChannel", new JSONObject().put("channel_code", "cctv5")
                .put("start_time", today + " 00:00").put("end_time", today + " 23:59")).getJSONArray("programs");
        assertEquals(guide.length(), programmes.size());
        int toCome = 0;
        while (programmes.get(toCome).getPlayType() != 3) {
            toCome++;
        }
        int row = toCome;

        ListView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CurrentDay_Fragment) {
                list = (ListView) f.getView().findViewById(R.id.programlistview);
            }
        }
        list.performItemClick(null, row, row);
        assertEquals(1, LANTvControl.hwOrderList.size());
        assertEquals(guide.getJSONObject(row).getString("name"), LANTvControl.hwOrderList.get(0).programName);
        assertEquals(4, programmes.get(row).getPlayType());
    }
}
