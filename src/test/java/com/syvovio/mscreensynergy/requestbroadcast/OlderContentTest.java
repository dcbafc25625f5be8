package com.syvovio.mscreensynergy.requestbroadcast;

import static com.syvovio.mscreensynergy.ipp.StandInTvTest.threadAlive;
import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvovio.Finger;
import com.syvovio.Screens;
import com.syvovio.mscreensynergy.widget.PlayControlBar;
import com.syvovio.mscreensynergy.widget.PullToRefreshGridView;
import com.syvovio.chuser.data.UserRoleData;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.collect.CollectActivity;
import com.syvovio.mscreensynergy.collect.RequestCollectFileManager;
import com.syvovio.mscreensynergy.collect.RequestCollectItem;
import com.syvovio.mscreensynergy.history.HistoryActivity;
import com.syvovio.mscreensynergy.history.HistoryItem;
import com.syvovio.mscreensynergy.history.HistoryManager;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProgramActivityTest;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.myapplications.MyApplicationTest;
import com.syvovio.mscreensynergy.sync.SyncManager;
import com.syvovio.mscreensynergy.ui.DrawerHost;
import com.syvovio.mscreensynergy.ui.app.AppStoreTest;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.standin.StandIns;
import com.syvovio.user.net.UserInstantInfoFrac;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The older content screens, each started by its intent, against the older on-demand stand-in
 * and the programme-guide stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderContentTest {
    private final Screens screens = new Screens();

    /** Opens a screen; the user leaves it at the end. */
    private <T extends Activity> T open(ActivityController<T> screen) {
        return screens.open(screen);
    }

    @After
    public void closeScreens() throws Exception {
        screens.close("HttpNetTask");
    }

    @Before
    public void startServers() throws Exception {
        StandIns.startAll();
        DeviceDiscoverService.deviceDiscoverContext = RuntimeEnvironment.getApplication();
        // the favourites keep their first caller's preferences (none, when the cloud sync came first)
        // and their list for the whole JVM: each test starts afresh
        Field instance = RequestCollectFileManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RequestCollectFileManager.sp = null;
        RequestCollectFileManager.mCollectItemList.clear();
    }

    @Test
    public void catalogueListsTheCategoriesAndDetailShowsATitle() throws Exception {
        VideoMainActivity main = open(Robolectric.buildActivity(VideoMainActivity.class));
        waitFor(() -> main.findViewById(R.id.allcatalog_GridView) != null
                && ((GridView) main.findViewById(R.id.allcatalog_GridView)).getAdapter().getCount() == 4);
        GridView catalogue = (GridView) main.findViewById(R.id.allcatalog_GridView);
        assertEquals("电影", ((HashMap<?, ?>) catalogue.getAdapter().getItem(0)).get("label"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        intent.putExtra("id", "m001");
        VideoDetailActivity detail = open(Robolectric.buildActivity(VideoDetailActivity.class, intent));
        TextView name = (TextView) detail.findViewById(R.id.info_name);
        waitFor(() -> "旧街少年".equals(name.getText().toString()));

        Finger.tap(detail.findViewById(R.id.AddBtn));
        CollectActivity collect = open(Robolectric.buildActivity(CollectActivity.class));
        ListView favourites = (ListView) collect.findViewById(R.id.collect_list);
        waitFor(() -> favourites.getAdapter().getCount() > 0);
        assertEquals("旧街少年", ((RequestCollectItem) favourites.getAdapter().getItem(0)).getVideoName());
    }

    @Test
    public void categoryListsItsTitlesHottestFirstAndPagesOn() throws Exception {
        OneCatalogActivity activity = startCategory();
        GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.video_PullToRefreshGridView)).getAdapterView();
        waitFor(() -> grid.getAdapter().getCount() == 24);
        assertEquals("远山家族", ((HashMap<?, ?>) grid.getAdapter().getItem(0)).get("label"));
        grid.setSelection(23);
        waitFor(() -> grid.getAdapter().getCount() == 26);
    }

    @Test
    public void filterOrdersTheCategoryNewestFirst() throws Exception {
        OneCatalogActivity activity = startCategory();
        GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.video_PullToRefreshGridView)).getAdapterView();
        OneCatalogFragment category = openFilter(activity, grid);
        GridView orders = (GridView) category.filterDialog.findViewById(R.id.orderGridView);
        Finger.tap(orders.getChildAt(1));
        Finger.tap(category.filterDialog.findViewById(R.id.okBtn));
        assertEquals("最新", ((TextView) activity.findViewById(R.id.filter_order_text)).getText().toString());
        waitFor(() -> "天台奇遇".equals(((HashMap<?, ?>) grid.getAdapter().getItem(0)).get("label")));
    }

    /** Opens the category's filter once its first page is there; its orders are listed. */
    private static OneCatalogFragment openFilter(OneCatalogActivity activity, GridView grid) throws Exception {
        waitFor(() -> grid.getAdapter().getCount() == 24);
        Finger.tap(activity.findViewById(R.id.filter_btn));
        OneCatalogFragment category = (OneCatalogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        GridView orders = (GridView) category.filterDialog.findViewById(R.id.orderGridView);
        waitFor(() -> orders.getAdapter().getCount() == 3);
        return category;
    }

    /** A filter set while the next page still loads lists the filtered titles. */
    @Test
    public void filterSetWhileAPageLoadsListsTheFilteredTitles() throws Exception {
        OneCatalogActivity activity = startCategory();
        GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.video_PullToRefreshGridView)).getAdapterView();
        OneCatalogFragment category = openFilter(activity, grid);
        GridView orders = (GridView) category.filterDialog.findViewById(R.id.orderGridView);
        synchronized (StandIns.vod) {
            // the next page's answer waits while the user picks the newest first
            grid.setSelection(23);
            waitFor(() -> activity.findViewById(R.id.loadingBar).isShown());
            Finger.tap(orders.getChildAt(1));
            Finger.tap(category.filterDialog.findViewById(R.id.okBtn));
        }
        waitFor(() -> "天台奇遇".equals(((HashMap<?, ?>) grid.getAdapter().getItem(0)).get("label")));
    }

    /** A pull down while the next page still loads leaves the grid pullable again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pullDownWhileAPageLoadsLetsTheCategoryBePulledAgain() throws Exception {
        OneCatalogActivity activity = startCategory();
        PullToRefreshGridView pull = (PullToRefreshGridView) activity.findViewById(R.id.video_PullToRefreshGridView);
        GridView grid = pull.getAdapterView();
        waitFor(() -> grid.getAdapter().getCount() == 24);
        synchronized (StandIns.vod) {
            // the next page's answer waits while the user goes back to the top and pulls
            grid.setSelection(23);
            waitFor(() -> activity.findViewById(R.id.loadingBar).isShown());
            grid.setSelection(0);
            Finger.pullDown(pull);
        }
        waitFor(() -> grid.getAdapter().getCount() == 26);
        Finger.pullDown(pull);
        waitFor(() -> grid.getAdapter().getCount() == 24);
    }

    @Test
    public void detailOfATitleWithoutADirectorShowsUnknown() throws Exception {
        com.syvovio.mscreensynergy.ui.tabTv.VodTest.withoutDirector(() -> {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("id", "m001");
            VideoDetailActivity detail = open(Robolectric.buildActivity(VideoDetailActivity.class, intent));
            // the network's answer, after the cached one that an earlier test may have left
            waitFor(() -> ((android.support.v4.view.ViewPager) detail.findViewById(R.id.vPager)).getAdapter() != null);
            assertEquals(detail.getText(R.string.director) + "：未知",
                    ((TextView) detail.findViewById(R.id.infoDirector)).getText().toString());
        });
    }

    private OneCatalogActivity startCategory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneCatalogActivity.class)
                .putExtra("catalogID", "1").putExtra("label", "电影");
        return open(Robolectric.buildActivity(OneCatalogActivity.class, intent));
    }

    @Test
    public void recommendationsListEachCategoryAndOpenATitle() throws Exception {
        VideoMainActivity main = open(Robolectric.buildActivity(VideoMainActivity.class));
        waitFor(() -> loaded(main) && ((LinearLayout) main.findViewById(R.id.recommend_category_layout)).getChildCount() == 4);
        // the page that the catalogue's answer rebuilt scrolls to its top as the screen draws its frames
        DrawerHost.frames(main.getWindow().getDecorView(), 500);
        View movies = ((LinearLayout) main.findViewById(R.id.recommend_category_layout)).getChildAt(0);
        assertEquals("电影", ((TextView) movies.findViewById(R.id.category_name)).getText().toString());
        Finger.tap(((GridView) movies.findViewById(R.id.category_GridView)).getChildAt(0));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("m005", next.getStringExtra("id"));
    }

    /**
     * The most played film (m005) without a state: its recommendation shows none, not "null", and
     * the page opened again with the stand-in stopped lists its categories from the cache.
     */
    @Test
    public void aRecommendedTitleWithoutAStateShowsNone() throws Exception {
        com.syvovio.mscreensynergy.ui.tabTv.LiveTvTest.withData("vod", "catalogue.json",
                data -> data.getAsJsonObject().getAsJsonArray("resources").get(4).getAsJsonObject().remove("status"), () -> {
                    StandIns.vod.stop();
                    StandIns.vod = com.syvovio.standin.vod.VodServer.start();
                    StandIns.oldvod.stop();
                    StandIns.oldvod = com.syvovio.standin.old.OldVodServer.start();
                }, () -> {
                    VideoMainActivity main = open(Robolectric.buildActivity(VideoMainActivity.class));
                    waitFor(() -> loaded(main) && ((LinearLayout) main.findViewById(R.id.recommend_category_layout)).getChildCount() == 4);
                    GridView movies = (GridView) ((LinearLayout) main.findViewById(R.id.recommend_category_layout)).getChildAt(0).findViewById(R.id.category_GridView);
                    waitFor(() -> movies.getChildCount() > 0);
                    assertEquals("", ((TextView) movies.getChildAt(0).findViewById(R.id.request_item_status)).getText().toString());
                    StandIns.oldvod.stop();
                    try {
                        VideoMainActivity again = open(Robolectric.buildActivity(VideoMainActivity.class));
                        waitFor(() -> again.findViewById(R.id.recommend_category_layout) != null && !threadAlive("HttpNetTask"));
                        assertEquals(4, ((LinearLayout) again.findViewById(R.id.recommend_category_layout)).getChildCount());
                    } finally {
                        StandIns.oldvod = com.syvovio.standin.old.OldVodServer.start();
                    }
                });
    }

    /**
     * Whether the on-demand main screen's loads are in: the catalogue's answer rebuilds its pages (its quick
     * tabs come), whose recommendations load anew, and each recommendation asked for has been answered.
     */
    private static boolean loaded(VideoMainActivity main) {
        return ((RadioGroup) main.findViewById(R.id.radiogroup)).getChildCount() == 6
                && ShadowLog.getLogsForTag(HttpRequest.TAG).stream().filter(log -> log.msg.startsWith("getRecommendInfo")).count()
                == ShadowLog.getLogsForTag(RecommendFragment.TAG).stream().filter(log -> log.msg.startsWith("推荐内容")).count();
    }

    /** Every title of the subject is listed, one without cast (nor plays, so last) too. */
    @Test
    public void subjectListsItsTitles() throws Exception {
        com.syvovio.mscreensynergy.ui.tabTv.VodTest.withoutDirector(() -> {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSubjectActivity.class).putExtra("subjectId", "1");
            VideoSubjectActivity activity = open(Robolectric.buildActivity(VideoSubjectActivity.class, intent));
            ListView list = (ListView) activity.findViewById(R.id.listView);
            waitFor(() -> list.getAdapter().getCount() == 26);
            assertEquals("电影", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
            assertEquals("旧街少年", ((TextView) list.getAdapter().getView(25, null, list).findViewById(R.id.item_name)).getText().toString());
        });
    }

    @Test
    public void editedQuickTabsAreTheMainScreensTabs() throws Exception {
        VideoMainActivity main = open(Robolectric.buildActivity(VideoMainActivity.class));
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radiogroup);
        waitFor(() -> tabs.getChildCount() == 6);
        CatalogEditActivity edit = open(Robolectric.buildActivity(CatalogEditActivity.class));
        GridView quick = (GridView) edit.findViewById(R.id.quickGridView);
        assertEquals(4, quick.getAdapter().getCount());
        Finger.tap(quick.getChildAt(3));
        assertEquals(1, ((GridView) edit.findViewById(R.id.otherGridView)).getAdapter().getCount());
        Finger.tap(edit.findViewById(R.id.okBtn));

        VideoMainActivity again = open(Robolectric.buildActivity(VideoMainActivity.class));
        waitFor(() -> ((RadioGroup) again.findViewById(R.id.radiogroup)).getChildCount() == 5);
    }

    /** The volume key pressed while the quick tabs are edited leaves the edit screen open. */
    @Test
    public void theVolumeKeyLeavesTheEditScreenOpen() throws Exception {
        CatalogEditActivity edit = open(Robolectric.buildActivity(CatalogEditActivity.class));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(edit.isFinishing());
    }

    /** A live entry on now, then a title watched to its end (the list shows the latter first). */
    private static void watchedTwo() throws Exception {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONArray records = new JSONArray();
        records.put(new JSONObject().put("videoType", "0").put("channelCode", "cctv1").put("movieName", "")
                .put("pstime", now).put("petime", now));
        records.put(new JSONObject().put("videoType", "1").put("movieId", "m001").put("movieName", "旧街少年")
                .put("videoTimeStamp", "0").put("videoEpsideID", "1"));
        HistoryManager.getInstance().refreshHistory(records);
    }

    /** Of a long history, the list keeps the 20 latest entries, newest first. */
    @Test
    public void historyListsItsTwentyLatestEntries() throws Exception {
        JSONArray records = new JSONArray();
        for (int i = 1; i <= 25; i++) {
            records.put(new JSONObject().put("videoType", "1").put("movieId", "m001").put("movieName", "旧街少年" + i)
                    .put("videoTimeStamp", "0").put("videoEpsideID", "1"));
        }
        HistoryManager.getInstance().refreshHistory(records);
        ListView list = (ListView) open(Robolectric.buildActivity(HistoryActivity.class)).findViewById(R.id.history_list);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("旧街少年25", ((HistoryItem.RecordItem) list.getAdapter().getItem(0)).videoName);
    }

    @Test
    public void historyShowsWhatWasOnAndTheTitlesState() throws Exception {
        watchedTwo();

        HistoryActivity activity = open(Robolectric.buildActivity(HistoryActivity.class));
        ListView list = (ListView) activity.findViewById(R.id.history_list);
        waitFor(() -> shown(list));
        // the title row with its buttons above the list
        View clear = activity.findViewById(R.id.history_clear);
        assertTrue(clear.isShown() && ((View) clear.getParent()).getBottom() <= list.getTop());
        Finger.tap(activity.findViewById(R.id.history_return));
        assertTrue(activity.isFinishing());
    }

    /** The history list shows both entries with what its loads found (the title's state, the channel). */
    private static boolean shown(ListView list) {
        return list.getAdapter().getCount() == 2 && list.getChildCount() == 2
                && "完结".equals(((HistoryItem.RecordItem) list.getAdapter().getItem(0)).videoInfo)
                && "CCTV-1".equals(((HistoryItem.RecordItem) list.getAdapter().getItem(1)).videoInfo);
    }

    @Test
    public void deletingAHistoryEntryWithTheTvConnectedRemovesIt() throws Exception {
        watchedTwo();
        MyApplicationTest.connectOlderScreens(AppStoreTest.connectTv());
        try {
            HistoryActivity activity = open(Robolectric.buildActivity(HistoryActivity.class));
            ListView list = (ListView) activity.findViewById(R.id.history_list);
            waitFor(() -> shown(list));
            ReserveProgramActivityTest.slideOpen(list.getChildAt(0));
            Finger.tap(list.getChildAt(0).findViewById(R.id.holder));
            waitFor(() -> list.getAdapter().getCount() == 1);
            assertEquals("cctv1", ((HistoryItem.RecordItem) list.getAdapter().getItem(0)).videoID);
        } finally {
            LANTvControl.DisConnectTv();
        }
    }

    @Test
    public void historyTitlePlaysOnTheTv() throws Exception {
        watchedTwo();
        MyApplicationTest.connectOlderScreens(AppStoreTest.connectTv());
        try {
            HistoryActivity activity = open(Robolectric.buildActivity(HistoryActivity.class));
            // the play bar opens on the older main screen, which opens the history
            MainActivity.mContext = activity;
            ListView list = (ListView) activity.findViewById(R.id.history_list);
            waitFor(() -> shown(list));
            Finger.tap(list.getChildAt(0));
            waitFor(() -> StandIns.tv.getPlaying().contains("m001"));
        } finally {
            PlayControlBar.dismiss();
            MainActivity.mContext = null;
            LANTvControl.DisConnectTv();
        }
    }

    /** Favourites that the cloud sync brings while the favourites screen shows none are listed there. */
    @Test
    public void favouritesSyncedWhileTheScreenShowsNoneAreListed() throws Exception {
        CollectActivity screen = open(Robolectric.buildActivity(CollectActivity.class));
        ListView favourites = (ListView) screen.findViewById(R.id.collect_list);
        SyncManager.getInstance().setUserRoleID("role" + System.nanoTime());
        try {
            SyncManager.getInstance().uploadRecords(12, 3, new JSONArray().put(new JSONObject().put("videoID", "m001")
                    .put("videoName", "旧街少年").put("videoIconUrl", "").put("videoStatus", "完结")).toString());
            waitFor(() -> favourites.getAdapter().getCount() == 1);
            waitFor(() -> favourites.getChildCount() == 1);
            assertTrue(favourites.isShown() && screen.findViewById(R.id.collect_clear).isShown());
        } finally {
            SyncManager.getInstance().setUserRoleID(null);
        }
    }

    /** Without a role picked, a favourite added on the phone is removed on the phone. */
    @Test
    public void removingAFavouriteWithoutARoleRemovesIt() throws Exception {
        SyncManager.getInstance().setUserRoleID(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("id", "m001");
        VideoDetailActivity detail = open(Robolectric.buildActivity(VideoDetailActivity.class, intent));
        waitFor(() -> "旧街少年".equals(((TextView) detail.findViewById(R.id.info_name)).getText().toString()));
        Finger.tap(detail.findViewById(R.id.AddBtn));

        ListView favourites = (ListView) open(Robolectric.buildActivity(CollectActivity.class)).findViewById(R.id.collect_list);
        waitFor(() -> favourites.getChildCount() == 1);
        ReserveProgramActivityTest.slideOpen(favourites.getChildAt(0));
        Finger.tap(favourites.getChildAt(0).findViewById(R.id.holder));
        waitFor(() -> favourites.getAdapter().getCount() == 0);
        assertEquals(null, RequestCollectFileManager.getInstance(null).getCollect("collectList", null));
    }

    /** With a role picked (as the role screen picks it), a favourite goes only once the records service dropped it. */
    @Test
    public void removingAFavouriteRemovesItInTheCloudToo() throws Exception {
        String role = "role" + System.nanoTime();
        Field holder = Class.forName("com.syvovio.user.net.UserInstantInfoFrac$UserFractoryHolder").getDeclaredField("instance");
        holder.setAccessible(true);
        Object before = holder.get(null);
        Constructor<UserInstantInfoFrac> fresh = UserInstantInfoFrac.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        holder.set(null, fresh.newInstance());
        try {
            // the older main screen's listener hands the role to the cloud sync
            RequestCollectFileManager.getInstance(RuntimeEnvironment.getApplication()).registerListener();
            UserInstantInfoFrac.getInfoFrac(RuntimeEnvironment.getApplication()).setUserHomeRoleNotify(new UserRoleData("", role, ""));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("id", "m001");
            VideoDetailActivity detail = open(Robolectric.buildActivity(VideoDetailActivity.class, intent));
            waitFor(() -> "旧街少年".equals(((TextView) detail.findViewById(R.id.info_name)).getText().toString()));
            Finger.tap(detail.findViewById(R.id.AddBtn));
            waitFor(() -> StandIns.records.records(role, 3) != null && StandIns.records.records(role, 3).size() == 1);

            ListView favourites = (ListView) open(Robolectric.buildActivity(CollectActivity.class)).findViewById(R.id.collect_list);
            waitFor(() -> favourites.getAdapter().getCount() == 1);
            waitFor(() -> favourites.getChildCount() == 1);
            ReserveProgramActivityTest.slideOpen(favourites.getChildAt(0));
            Finger.tap(favourites.getChildAt(0).findViewById(R.id.holder));
            waitFor(() -> favourites.getAdapter().getCount() == 0);
            assertEquals(0, StandIns.records.records(role, 3).size());
        } finally {
            UserInstantInfoFrac.getInstance().storeUserRoleInfo(null, false);
            SyncManager.getInstance().setUserRoleID(null);
            holder.set(null, before);
        }
    }
}
