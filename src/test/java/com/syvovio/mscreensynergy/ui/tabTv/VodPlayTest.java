package com.syvovio.mscreensynergy.ui.tabTv;

import static com.syvovio.mscreensynergy.ui.tabTv.VodTest.detail;
import static com.syvovio.mscreensynergy.ui.tabTv.VodTest.fragment;
import static com.syvovio.mscreensynergy.ui.tabTv.VodTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.AppStartTest;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.ui.ControllerActivity;
import com.syvovio.mscreensynergy.ui.MainActivity;
import com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.CollectionRecordDao;
import com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.HistoryStore;
import com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.TvCollectionActivity;
import com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.WatchHistoryActivity;
import com.syvovio.standin.StandIns;
import com.syvovio.standin.vod.VodServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * With the stand-in TV: playing an episode from the detail screen and the watch history it
 * leaves; the TV tab's live buttons following the TV link.
 */
@RunWith(RobolectricTestRunner.class)
public class VodPlayTest extends StandInTvTest {

    @Test
    public void episodePlaysOnTheTvAndIsInTheWatchHistory() throws Exception {
        connect();
        VideoDetailActivity activity = detail("t003");
        waitFor(() -> fragment(activity, VideoEpisodeFragment.class) != null);
        Finger.tap(shown((RecyclerView) fragment(activity, VideoEpisodeFragment.class).getView(), 2));
        waitFor(() -> tv.getPlaying() != null && tv.getPlaying().contains("\"player\""));
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && ControllerActivity.class.getName().equals(next.getComponent().getClassName());
        });

        WatchHistoryActivity history = Robolectric.buildActivity(WatchHistoryActivity.class).setup().get();
        waitFor(() -> {
            ListView list = (ListView) history.findViewById(R.id.historyList);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });
        Map item = (Map) ((ListView) history.findViewById(R.id.historyList)).getAdapter().getItem(0);
        assertEquals("孤城密码", item.get("programName"));
        assertTrue(((String) item.get("programNum")).contains("24"));

        // a tap on its row (beside the button) opens the title's detail
        Finger.tap(((ListView) history.findViewById(R.id.historyList)).getChildAt(0).findViewById(R.id.history_tvname));
        assertEquals("{\"id\":\"t003\"}", shadowOf(history).getNextStartedActivity().getStringExtra("vod"));

        // its row's Resume, as wide as its word, plays it on the TV again
        View resume = ((ListView) history.findViewById(R.id.historyList)).getChildAt(0).findViewById(R.id.history_button);
        assertTrue(resume.getWidth() > ((TextView) resume).getPaint().measureText(history.getString(R.string.ResumePlay)));
        Finger.tap(resume);
        waitFor(() -> {
            Intent next = shadowOf(history).getNextStartedActivity();
            return next != null && ControllerActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** The user's catalogue, where the series t001 names no type (model): played and collected, it is listed in the history and the favourites. */
    @Test
    public void aSeriesWithoutATypeIsListedInTheHistoryAndTheFavourites() throws Exception {
        new CollectionRecordDao(RuntimeEnvironment.getApplication()).deleteAll();
        new HistoryStore(RuntimeEnvironment.getApplication()).deleteAll();
        LiveTvTest.withData("vod", "catalogue.json", data -> data.getAsJsonObject().getAsJsonArray("resources").get(26).getAsJsonObject().remove("model"), () -> {
            StandIns.vod.stop();
            StandIns.vod = VodServer.start();
        }, () -> {
            connect();
            VideoDetailActivity activity = detail("t001");
            Finger.tap(activity.findViewById(R.id.imageView_fav));
            waitFor(() -> fragment(activity, VideoEpisodeFragment.class) != null);
            Finger.tap(shown((RecyclerView) fragment(activity, VideoEpisodeFragment.class).getView(), 1));
            waitFor(() -> new HistoryStore(activity).findById("t001") != null);

            WatchHistoryActivity history = Robolectric.buildActivity(WatchHistoryActivity.class).setup().get();
            waitFor(() -> ((ListView) history.findViewById(R.id.historyList)).getAdapter() != null);
            assertEquals("平原谜案", ((Map) ((ListView) history.findViewById(R.id.historyList)).getAdapter().getItem(0)).get("programName"));
            TvCollectionActivity collection = Robolectric.buildActivity(TvCollectionActivity.class).setup().get();
            waitFor(() -> ((ListView) collection.findViewById(R.id.collectionList)).getAdapter() != null);
            assertEquals("平原谜案", ((Map) ((ListView) collection.findViewById(R.id.collectionList)).getAdapter().getItem(0)).get("collectionName"));
        });
        new CollectionRecordDao(RuntimeEnvironment.getApplication()).deleteAll();
        new HistoryStore(RuntimeEnvironment.getApplication()).deleteAll();
    }

    @Test
    public void liveTvButtonsOfTheTvTabFollowTheTvConnection() throws Exception {
        MainActivity main = AppStartTest.startApp();
        waitFor(() -> fragment(main, TabTVFragment.class) != null);
        View live = fragment(main, TabTVFragment.class).getView().findViewById(R.id.DirectPlayButton);
        connect();
        waitFor(() -> live.getVisibility() == View.VISIBLE);
        letScreenListen();
        tv.stop();
        waitFor(() -> live.getVisibility() == View.GONE);
        restartTv();
        // the app reconnects the TV, and the main screen's answer is in: the far-voice notice of a first connection
        waitFor(() -> manager.isCurrentTvSn(SN) && org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof com.syvovio.mscreensynergy.audio.FarVoiceNoticeDialog));
    }
}
