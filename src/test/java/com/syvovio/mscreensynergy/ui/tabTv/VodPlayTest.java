package com.syvovio.mscreensynergy.ui.tabTv;

import static com.syvovio.mscreensynergy.ui.tabTv.VodTest.detail;
import static com.syvovio.mscreensynergy.ui.tabTv.VodTest.fragment;
import static com.syvovio.mscreensynergy.ui.tabTv.VodTest.row;
import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.syvovio.mscreensynergy.AppStartTest;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.service.IppService;
import com.syvovio.mscreensynergy.ui.ControllerActivity;
import com.syvovio.mscreensynergy.ui.MainActivity;
import com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.WatchHistoryActivity;
import com.syvovio.standin.StandIns;
import com.syvovio.standin.tv.StandInTv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/**
 * With the stand-in TV: playing an episode from the detail screen and the watch history it
 * leaves; the TV tab's live buttons following the TV link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VodPlayTest {
    private static final String SN = "STANDINTV0001";
    private StandInTv tv;
    private IppManager manager;

    @Before
    public void startVod() throws Exception {
        StandIns.startAll();
        tv = StandIns.tv;
        Robolectric.buildService(IppService.class).create().startCommand(0, 1);
        manager = IppManager.getInstance();
        waitFor(() -> manager.getDeviceBySn(SN) != null);
    }

    private void connect() throws Exception {
        manager.connectTv(manager.getDeviceBySn(SN), null);
        waitFor(() -> manager.isCurrentTvSn(SN));
    }

    @Test
    public void episodePlaysOnTheTvAndIsInTheWatchHistory() throws Exception {
        connect();
        VideoDetailActivity activity = detail("t003");
        waitFor(() -> fragment(activity, VideoEpisodeFragment.class) != null);
        row((RecyclerView) fragment(activity, VideoEpisodeFragment.class).getView(), 2).performClick();
        waitFor(() -> "play".equals(tv.getPlaying()));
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
    }

    @Test
    public void liveTvButtonsOfTheTvTabFollowTheTvConnection() throws Exception {
        MainActivity main = AppStartTest.startApp();
        waitFor(() -> fragment(main, TabTVFragment.class) != null);
        View live = fragment(main, TabTVFragment.class).getView().findViewById(R.id.DirectPlayButton);
        connect();
        waitFor(() -> live.getVisibility() == View.VISIBLE);
        tv.stop();
        try {
            waitFor(() -> live.getVisibility() == View.GONE);
        } finally {
            tv.start();
        }
    }
}
