package com.syvovio.mscreensynergy.directbroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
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
}
