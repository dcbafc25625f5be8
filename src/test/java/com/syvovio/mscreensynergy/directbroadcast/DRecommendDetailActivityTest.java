package com.syvovio.mscreensynergy.directbroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.HWProgrammeItem;
import com.syvovio.mscreensynergy.directbroadcast.programlist.ProgramActivity;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.requestbroadcast.DataCache;
import com.syvovio.mscreensynergy.search.ui.SearchUIManager;
import com.syvovio.mscreensynergy.ui.tabTv.LiveTvTest;
import com.syvovio.standin.StandIns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older recommendation detail: a programme's wiki and its coming airings from the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class DRecommendDetailActivityTest {
    @Before
    public void startGuide() throws Exception {
        StandIns.startAll();
    }

    @Test
    public void showsTheWikiAndItsAiringsFromTheGuide() throws Exception {
        Bundle info = new Bundle();
        info.putString("wikiId", "w009");
        info.putString("comeFrom", "推荐");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DRecommendDetailActivity.class)
                .putExtra("recommendInfo", info);
        DRecommendDetailActivity activity = Robolectric.buildActivity(DRecommendDetailActivity.class, intent).setup().get();
        JSONObject media = LiveTvTest.guide("GetWikiInfo", new JSONObject().put("wiki_id", "w009")).getJSONObject("media");

        TextView description = (TextView) activity.findViewById(R.id.programme_descripe);
        StandInTvTest.waitFor(() -> description.getText().length() > 0);
        assertEquals(media.getString("description"), description.getText().toString());
        assertEquals(media.getString("title"), ((TextView) activity.findViewById(R.id.programme_name)).getText().toString());
        ListView airings = (ListView) activity.findViewById(R.id.play_listview);
        assertTrue(airings.getAdapter().getCount() > 0);
        // each airing shows its day and time to the minute ("12-15 22:00")
        String time = ((TextView) airings.getAdapter().getView(0, null, airings).findViewById(R.id.playtime)).getText().toString();
        assertTrue(time, time.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // the title row (back, title, take-away, search, menu) lies in a row above the programme
        View search = activity.findViewById(R.id.searchImageBtn);
        View row = (View) search.getParent();
        assertEquals(row, activity.findViewById(R.id.returnBtn).getParent());
        int[] rowAt = new int[2];
        int[] coverAt = new int[2];
        row.getLocationInWindow(rowAt);
        activity.findViewById(R.id.programme_cover_imageview).getLocationInWindow(coverAt);
        assertTrue(rowAt[1] + row.getHeight() <= coverAt[1]);
        Finger.tap(search);
        assertEquals(SearchUIManager.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAiringReservedHereShowsReservedOnceHereAndInItsChannelsProgrammeList() throws Exception {
        LANTvControl.hwOrderList = new java.util.ArrayList<>();
        MainActivity.datacache = new DataCache(RuntimeEnvironment.getApplication());
        ListView airings = airings("w009");
        int coming = 0;
        while (((DirectPlayItem) airings.getAdapter().getItem(coming)).getDirectType() != 3) {
            coming++;
        }
        DirectPlayItem airing = (DirectPlayItem) airings.getAdapter().getItem(coming);
        View row = airings.getChildAt(coming);
        ((ScrollView) airings.getParent().getParent()).scrollTo(0, row.getTop());
        Finger.tap(row);
        assertEquals(1, LANTvControl.hwOrderList.size());

        // its channel's programme list of that day marks it reserved
        String date = airing.getStartTime().substring(0, 10);
        String key = airing.getChannelName() + date;
        LANTvControl.channelDateProgrammeMap.remove(key);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramActivity.class)
                .putExtra("ChannelName", airing.getChannelName()).putExtra("channelCode", airing.getChannelCode());
        ProgramActivity list = Robolectric.buildActivity(ProgramActivity.class, intent).setup().get();
        Finger.tap(((RadioGroup) list.findViewById(R.id.radiogroup)).getChildAt(6
                + (int) java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.parse(date))));
        StandInTvTest.waitFor(() -> LANTvControl.channelDateProgrammeMap.get(key) != null);
        int reserved = -1;
        for (HWProgrammeItem p : LANTvControl.channelDateProgrammeMap.get(key)) {
            reserved = airing.getStartTime().startsWith(p.getStartTimeFullFormat()) ? p.getPlayType() : reserved;
        }
        assertEquals(4, reserved);

        // the detail opened again shows it reserved, and only it
        ListView again = airings("w009");
        String shownReserved = "";
        for (int i = 0; i < again.getAdapter().getCount(); i++) {
            DirectPlayItem shown = (DirectPlayItem) again.getAdapter().getItem(i);
            shownReserved += shown.getDirectType() == 4 ? shown.getStartTime() : "";
        }
        assertEquals(airing.getStartTime(), shownReserved);
        LANTvControl.hwOrderList.clear();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFifthChannelsTabTakesAFinger() throws Exception {
        ListView airings = airings("w001");
        LinearLayout tabs = (LinearLayout) ((Activity) airings.getContext()).findViewById(R.id.radiogroup);
        String first = ((DirectPlayItem) airings.getAdapter().getItem(0)).getChannelCode();
        Finger.tap(tabs.getChildAt(8)); // each tab is followed by a divider
        assertTrue(!first.equals(((DirectPlayItem) airings.getAdapter().getItem(0)).getChannelCode()));
    }

    /** Opens the detail of a wiki and waits for its first channel's airings. */
    private static ListView airings(String wikiId) throws Exception {
        Bundle info = new Bundle();
        info.putString("wikiId", wikiId);
        DRecommendDetailActivity activity = Robolectric.buildActivity(DRecommendDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DRecommendDetailActivity.class).putExtra("recommendInfo", info)).setup().get();
        ListView airings = (ListView) activity.findViewById(R.id.play_listview);
        StandInTvTest.waitFor(() -> airings.getAdapter() != null && airings.getAdapter().getCount() > 0);
        return airings;
    }
}
