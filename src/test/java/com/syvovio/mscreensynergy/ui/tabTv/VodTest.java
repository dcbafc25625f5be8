package com.syvovio.mscreensynergy.ui.tabTv;

import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.AppStartTest;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.vod.VodManager;
import com.syvovio.mscreensynergy.data.vod.VodService;
import com.syvovio.mscreensynergy.service.IppService;
import com.syvovio.mscreensynergy.task.CacheTask;
import com.syvovio.mscreensynergy.ui.MainActivity;
import com.syvovio.mscreensynergy.ui.TvFilterActivity;
import com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.CollectionRecordDao;
import com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.CollectionRecordItem;
import com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.TvCollectionActivity;
import com.syvovio.standin.StandIns;
import com.syvovio.standin.vod.VodServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The on-demand video screens against the VOD stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class VodTest {

    /** The TV link starts as the app's start starts it, then the VOD server. */
    @Before
    public void startVod() throws Exception {
        Robolectric.buildService(IppService.class).create().startCommand(0, 1);
        StandIns.startAll();
    }


    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    static int count(View list) {
        RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Where a view's top lies in its window. */
    static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** The row at a position as the list shows it on the screen, scrolled to. */
    static View shown(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static VideoDetailActivity detail(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("vod", "{\"id\":\"" + id + "\"}");
        final VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.root).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** A detail screen made again from its saved state (a setting changed) still opens the TV list, and back closes the list first. */
    @Test
    public void aDetailMadeAgainStillClosesItsTvListOnBack() throws Exception {
        waitFor(() -> IppManager.getInstance().getDeviceCount() == 1);
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("vod", "{\"id\":\"m001\"}")).setup();
        for (int i = 0; i < 2; i++) {
            VideoDetailActivity activity = controller.get();
            waitFor(() -> activity.findViewById(R.id.tv_status_bar_layout) != null);
            Finger.tap(activity.findViewById(R.id.tv_status_bar_layout));
            ShadowLooper.idleMainLooper();
            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertFalse("back closes the TV list, not the screen", activity.isFinishing());
            controller.recreate();
        }
    }

    @Test
    public void tvTabShowsTheRankingBannerAndTheCategories() throws Exception {
        MainActivity main = AppStartTest.startApp();
        waitFor(() -> fragment(main, TabTVFragment.class) != null);
        View tab = fragment(main, TabTVFragment.class).getView();
        waitFor(() -> count(tab.findViewById(R.id.vodSections)) == 4);
        waitFor(() -> "远山家族".equals(((TextView) tab.findViewById(R.id.banner_name)).getText().toString()));
        assertEquals(6, VodManager.getInstance().getCategories().get(0).getResourceList().size());
        assertEquals("旧街少年", VodManager.getInstance().getCategories().get(0).getResourceList().get(0).getName());
    }

    /** A refresh of a task given an input is what the next cached read of that input returns. */
    @Test
    public void aRefreshWithAnInputIsReadBackForThatInput() throws Exception {
        CacheTask.create("vod.test", (String id) -> "old " + id, true).excute("m001");
        CacheTask.create("vod.test", (String id) -> "new " + id, false).excute("m001");
        assertEquals("new m001", CacheTask.create("vod.test", (String id) -> "old " + id, true).excute("m001"));
    }

    @Test
    public void playlistOfACategoryPagesAndIsNarrowedByTheFilterScreen() throws Exception {
        VodManager.getInstance().loadCategories().setUseCache(false).execute();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TvVodPlaylistActivity.class).putExtra("ID", 1);
        TvVodPlaylistActivity playlist = Robolectric.buildActivity(TvVodPlaylistActivity.class, open).setup().get();
        waitFor(() -> fragment(playlist, PlayableListFragment.class) != null);
        View list = fragment(playlist, PlayableListFragment.class).getView().findViewById(R.id.list);
        waitFor(() -> count(list) == 21);
        // the toolbar with its buttons, then the tabs, then the pages
        assertTrue(top(playlist.findViewById(R.id.vod_btn_filter)) < top(playlist.findViewById(R.id.tabs)));
        assertTrue(top(playlist.findViewById(R.id.tabs)) < top(list));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        list.scrollBy(0, 100000);
        waitFor(() -> count(list) == 26);

        Finger.tap(playlist.findViewById(R.id.vod_btn_filter));
        Intent toFilter = shadowOf(playlist).getNextStartedActivity();
        assertEquals(1, toFilter.getIntExtra("CAT_ID", -1));
        TvFilterActivity filter = Robolectric.buildActivity(TvFilterActivity.class, toFilter).setup().get();
        RadioGroup types = (RadioGroup) filter.findViewById(R.id.cat);
        waitFor(() -> types.getChildCount() == 9);
        int comedy = -1;
        for (int i = 0; i < types.getChildCount(); i++) {
            if ("喜剧".contentEquals(((TextView) types.getChildAt(i)).getText())) {
                comedy = i;
            }
        }
        types.check(comedy);
        Finger.tap(filter.findViewById(R.id.filter_confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("喜剧", result.getStringArrayExtra("filters")[0]);

        shadowOf(playlist).receiveResult(toFilter, Activity.RESULT_OK, result);
        waitFor(() -> count(list) == 8);
    }

    @Test
    public void detailShowsTheTitleAndRelatedAndIsCollected() throws Exception {
        VideoDetailActivity activity = detail("t003");
        assertEquals("孤城密码", ((TextView) activity.findViewById(R.id.detailTitle)).getText().toString());
        waitFor(() -> fragment(activity, VideoEpisodeFragment.class) != null);
        assertEquals(24, count(fragment(activity, VideoEpisodeFragment.class).getView()));
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.tabContainer)).setCurrentItem(2);
        waitFor(() -> fragment(activity, RelativePlayableListFragment.class) != null
                && count(fragment(activity, RelativePlayableListFragment.class).getView().findViewById(R.id.list)) == 6);

        // the collapsing header lies above the tabs: its favourite button under the header's toolbar, not under the list
        View fav = activity.findViewById(R.id.imageView_fav);
        assertTrue(top(fav) + fav.getHeight() <= top(activity.findViewById(R.id.tabs)));
        Finger.tap(fav);
        assertNotNull(new CollectionRecordDao(activity).findById("t003"));
        TvCollectionActivity collection = Robolectric.buildActivity(TvCollectionActivity.class).setup().get();
        ListView list = (ListView) collection.findViewById(R.id.collectionList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("孤城密码", ((Map) list.getAdapter().getItem(0)).get("collectionName"));
        // a tap on the row (beside its Play button) opens the title's detail
        Finger.tap(list.getChildAt(0).findViewById(R.id.collection_tvname));
        assertEquals("{\"id\":\"t003\"}", shadowOf(collection).getNextStartedActivity().getStringExtra("vod"));
    }

    /**
     * The TV tab pulled down shows the catalogue as the server has it now (a category fewer, then back). The pull's
     * spinner calls the tab's refresh listener at the end of an animation that runs in drawn frames, which Robolectric
     * does not draw, so the test calls that listener as the spinner does.
     */
    @Test
    public void aPullDownOnTheTvTabLoadsTheCatalogueAnew() throws Exception {
        MainActivity main = AppStartTest.startApp();
        waitFor(() -> fragment(main, TabTVFragment.class) != null);
        View pull = fragment(main, TabTVFragment.class).getView().findViewById(R.id.refreshLayout);
        View sections = pull.findViewById(R.id.vodSections);
        waitFor(() -> count(sections) == 4);
        LiveTvTest.withData("vod", "catalogue.json", data -> data.getAsJsonObject().getAsJsonArray("categories").remove(3), () -> {
            StandIns.vod.stop();
            StandIns.vod = VodServer.start();
        }, () -> {
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
            waitFor(() -> count(sections) == 3);
        });
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        waitFor(() -> count(sections) == 4);
    }

    /** On a phone, a finger that lands on the line between two favourites and slides left leaves both listed. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aSlideLeftFromTheLineBetweenTwoFavouritesLeavesThem() throws Exception {
        new CollectionRecordDao(RuntimeEnvironment.getApplication()).deleteAll();
        Finger.tap(detail("m001").findViewById(R.id.imageView_fav));
        Finger.tap(detail("m002").findViewById(R.id.imageView_fav));
        TvCollectionActivity collection = Robolectric.buildActivity(TvCollectionActivity.class).setup().get();
        ListView list = (ListView) collection.findViewById(R.id.collectionList);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(list.getDividerHeight() > 0);
        int[] at = new int[2];
        list.getChildAt(0).getLocationInWindow(at);
        float y = at[1] + list.getChildAt(0).getHeight(); // the line's first row of pixels
        long now = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now + i * 20, action, 300 - i * 25, y, 0);
            list.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        assertEquals(2, list.getAdapter().getCount());
        new CollectionRecordDao(RuntimeEnvironment.getApplication()).deleteAll();
    }

    /** On a phone, a favourite's row slid left by a finger offers Delete in place of Play, which deletes it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aFavouriteSlidLeftIsDeleted() throws Exception {
        new CollectionRecordDao(RuntimeEnvironment.getApplication()).deleteAll(); // a user without favourites (the store outlives a test)
        Finger.tap(detail("m001").findViewById(R.id.imageView_fav));
        TvCollectionActivity collection = Robolectric.buildActivity(TvCollectionActivity.class).setup().get();
        ListView list = (ListView) collection.findViewById(R.id.collectionList);
        waitFor(() -> list.getChildCount() == 1);
        View button = list.getChildAt(0).findViewById(R.id.history_button);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) { // from the title, just left of the button, to the screen's left edge
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now + i * 20, action, (at[0] - 2) * (10 - i) / 10f + 1, at[1] + button.getHeight() / 2f, 0);
            button.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        Finger.tap(button);
        collection.getFragmentManager().executePendingTransactions();
        Finger.tap(((android.app.DialogFragment) collection.getFragmentManager().findFragmentByTag("dialog")).getDialog()
                .findViewById(R.id.dialog_right_btn));
        assertTrue(collection.findViewById(R.id.tv_collection_no_data).isShown());
        assertEquals(null, new CollectionRecordDao(collection).findById("m001"));
    }

    /** Clear all deletes the favourites listed; one collected on a TV of another source, not listed here, stays. */
    @Test
    public void clearAllFavouritesKeepsThoseOfAnotherSource() throws Exception {
        CollectionRecordDao dao = new CollectionRecordDao(RuntimeEnvironment.getApplication());
        dao.deleteAll();
        CollectionRecordItem other = new CollectionRecordItem();
        other.setId("m002");
        other.setVideoCatagory("movie");
        other.setTvPlayer("another" + VodService.getInstance().getVodPlayerSource());
        dao.save(other);
        Finger.tap(detail("m001").findViewById(R.id.imageView_fav));
        TvCollectionActivity collection = Robolectric.buildActivity(TvCollectionActivity.class).setup().get();
        ListView list = (ListView) collection.findViewById(R.id.collectionList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        Finger.tap(collection.findViewById(R.id.tv_clearAllCollection));
        collection.getFragmentManager().executePendingTransactions();
        Finger.tap(((android.app.DialogFragment) collection.getFragmentManager().findFragmentByTag("dialog")).getDialog()
                .findViewById(R.id.dialog_right_btn));
        assertEquals(null, dao.findById("m001"));
        assertNotNull(dao.findById("m002"));
        dao.deleteAll();
    }

    /** The user's catalogue, where a title has no director: its detail shows what it has. */
    @Test
    public void detailOfATitleWithoutADirectorShowsItsDetails() throws Exception {
        withoutDirector(() -> {
            VideoDetailActivity activity = detail("m001");
            assertEquals("旧街少年", ((TextView) activity.findViewById(R.id.detailTitle)).getText().toString());
            assertEquals("  未知", ((TextView) activity.findViewById(R.id.detailTextView1)).getText().toString());
        });
    }

    /** That title is found by the TV tab's search and listed in its category. */
    @Test
    public void aTitleWithoutADirectorIsFoundAndListed() throws Exception {
        withoutDirector(() -> {
            MainActivity main = AppStartTest.startApp();
            waitFor(() -> fragment(main, TabTVFragment.class) != null);
            View tab = fragment(main, TabTVFragment.class).getView();
            Finger.tap(tab.findViewById(R.id.search_button));
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            search.search("旧街少年", false, true);
            waitFor(() -> search.resultFragment.getView() != null
                    && count(search.resultFragment.getView().findViewById(R.id.list)) == 1);

            waitFor(() -> count(tab.findViewById(R.id.vodSections)) == 4);
            Finger.tap(shown((RecyclerView) tab.findViewById(R.id.vodSections), 0).findViewById(R.id.more));
            TvVodPlaylistActivity playlist = Robolectric.buildActivity(TvVodPlaylistActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            waitFor(() -> fragment(playlist, PlayableListFragment.class) != null);
            RecyclerView list = (RecyclerView) fragment(playlist, PlayableListFragment.class).getView().findViewById(R.id.list);
            waitFor(() -> count(list) == 21);
            assertEquals("旧街少年", ((TextView) shown(list, 0).findViewById(R.id.title)).getText().toString());
        });
    }

    /** A step of a test that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step with the on-demand stand-ins on a copy of the catalogue where m001 has no director, cast, country, tags, year or play count. */
    public static void withoutDirector(Step step) throws Exception {
        LiveTvTest.withData("vod", "catalogue.json", data -> {
            for (String k : new String[] {"director", "cast", "country", "tags", "year", "playCount"}) {
                data.getAsJsonObject().getAsJsonArray("resources").get(0).getAsJsonObject().remove(k);
            }
        }, () -> {
            StandIns.vod.stop();
            StandIns.vod = VodServer.start();
            StandIns.oldvod.stop();
            StandIns.oldvod = com.syvovio.standin.old.OldVodServer.start();
        }, step);
    }

    /** The user's catalogue, where the movie m002 names no episode count and no provider: its detail opens and the heart collects it. */
    @Test
    public void aMovieWithoutEpisodeCountOrProviderOpensAndIsCollected() throws Exception {
        LiveTvTest.withData("vod", "catalogue.json", data -> {
            data.getAsJsonObject().getAsJsonArray("resources").get(1).getAsJsonObject().remove("episodes");
            data.getAsJsonObject().getAsJsonArray("resources").get(1).getAsJsonObject().remove("provider");
        }, () -> {
            StandIns.vod.stop();
            StandIns.vod = VodServer.start();
        }, () -> {
            VideoDetailActivity activity = detail("m002");
            Finger.tap(activity.findViewById(R.id.imageView_fav));
            assertNotNull(new CollectionRecordDao(activity).findById("m002"));
            new CollectionRecordDao(activity).deleteById("m002");
        });
    }

    @Test
    public void aVarietyShowListsItsEpisodesByTitle() throws Exception {
        VideoDetailActivity activity = detail("v001");
        waitFor(() -> fragment(activity, VideoEpisodeFragment.class) != null);
        RecyclerView list = (RecyclerView) fragment(activity, VideoEpisodeFragment.class).getView();
        waitFor(() -> count(list) == 10);
        assertEquals("第1期", ((TextView) shown(list, 0).findViewById(R.id.textView)).getText().toString());
    }

    /**
     * The user's catalogue, where the variety show v001 sends its episodes without names: its list shows their numbers,
     * and collected, its favourite tells its latest episode also while the server is out of reach.
     */
    @Test
    public void aVarietyShowWhoseEpisodesHaveNoNamesListsThemByNumber() throws Exception {
        new CollectionRecordDao(RuntimeEnvironment.getApplication()).deleteAll();
        LiveTvTest.withData("vod", "catalogue.json", data -> data.getAsJsonObject().getAsJsonArray("resources").get(46).getAsJsonObject().addProperty("episodeNames", false), () -> {
            StandIns.vod.stop();
            StandIns.vod = VodServer.start();
        }, () -> {
            VideoDetailActivity activity = detail("v001");
            waitFor(() -> fragment(activity, VideoEpisodeFragment.class) != null);
            RecyclerView list = (RecyclerView) fragment(activity, VideoEpisodeFragment.class).getView();
            assertEquals("1", ((TextView) shown(list, 0).findViewById(R.id.textView)).getText().toString());
            Finger.tap(activity.findViewById(R.id.imageView_fav));
            StandIns.vod.stop();
            try {
                TvCollectionActivity collection = Robolectric.buildActivity(TvCollectionActivity.class).setup().get();
                ListView favourites = (ListView) collection.findViewById(R.id.collectionList);
                waitFor(() -> favourites.getAdapter() != null);
                assertEquals(collection.getString(R.string.video_update, "10"), ((Map) favourites.getAdapter().getItem(0)).get("collectionUpdate"));
            } finally {
                StandIns.vod = VodServer.start();
            }
        });
        new CollectionRecordDao(RuntimeEnvironment.getApplication()).deleteAll();
    }

    @Test
    public void searchShowsHotWordsResultsAndHistory() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor(() -> search.hotHistoryFragment.getView() != null
                && count(search.hotHistoryFragment.getView().findViewById(R.id.search_hotwords)) == 6);

        search.search("密码", false, true);
        waitFor(() -> search.resultFragment.getView() != null
                && count(search.resultFragment.getView().findViewById(R.id.list)) == 5);
        assertEquals("密码", VodSearchHistoryData.getDatas(search).get(0).keyword);
    }

    /** The search results' request queue takes a request the moment it is made, as a search right after the page opens does. */
    @Test
    public void theSearchQueueTakesARequestTheMomentItIsMade() throws Exception {
        java.util.concurrent.CountDownLatch ran = new java.util.concurrent.CountDownLatch(1);
        com.syvovio.mscreensynergy.task.QueueThread queue = new com.syvovio.mscreensynergy.task.QueueThread("SearchResultFragment");
        try {
            queue.removeMessages(2);
            queue.postAtFront(1, ran::countDown);
            assertTrue(ran.await(5, java.util.concurrent.TimeUnit.SECONDS));
        } finally {
            queue.quit();
        }
    }

    /** An unsigned reply that holds only its flag and its content gives that content. */
    @Test
    public void anUnsignedReplyOfFlagAndContentGivesTheContent() throws Exception {
        assertEquals("{\"total\":0}", com.syvovio.mscreensynergy.data.SignedJsonParser.verifySignedContent(
                "{\"safeFlag\":\"1\",\"content\":{\"total\":0}}", "ch.tvmall.chiq.resource.detail"));
    }

    /** A favourite stored under the database's version 2 (no tvPlayer column) is still there after the update to 4. */
    @Test
    public void aFavouriteStoredUnderDatabaseVersion2OutlivesTheUpdate() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Class<com.syvovio.mscreensynergy.db.DatabaseHelper2> store = com.syvovio.mscreensynergy.db.DatabaseHelper2.class;
        java.util.concurrent.atomic.AtomicInteger openCount = ReflectionHelpers.getStaticField(store, "openCount");
        Object shared = ReflectionHelpers.getStaticField(store, "instance");
        int sharedCount = openCount.get();
        ReflectionHelpers.setStaticField(store, "instance", null);
        try {
            app.deleteDatabase("CHiQ_Data.db");
            android.database.sqlite.SQLiteDatabase db = app.openOrCreateDatabase("CHiQ_Data.db", 0, null);
            db.execSQL("CREATE TABLE tb_tv_collection_record (id VARCHAR PRIMARY KEY, videoCatagory VARCHAR, videoProgress VARCHAR,"
                    + " addRecordTime BIGINT, videoUrl VARCHAR, videoName VARCHAR, videoPicUrl VARCHAR, isFavorite SMALLINT)");
            db.execSQL("INSERT INTO tb_tv_collection_record (id, videoName, addRecordTime, isFavorite) VALUES ('t003', '孤城密码', 1, 1)");
            db.setVersion(2);
            db.close();
            assertEquals("孤城密码", new CollectionRecordDao(app).findById("t003").getVideoName());
        } finally {
            // the store this test opened is closed; the one earlier tests opened stays for later ones
            com.syvovio.mscreensynergy.db.DatabaseHelper2 opened = ReflectionHelpers.getStaticField(store, "instance");
            if (opened != null) {
                openCount.set(1);
                opened.close();
            }
            ReflectionHelpers.setStaticField(store, "instance", shared);
            openCount.set(sharedCount);
        }
    }

    @Test
    public void searchWithoutMatchShowsNoResultRatherThanNetworkError() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.search("不存在的片名", false, true);
        String noResult = search.getString(R.string.fail_to_find_result);
        waitFor(() -> {
            ViewGroup parent = (ViewGroup) search.resultFragment.getView().findViewById(R.id.contentParent);
            return parent.getChildCount() > 0 && parent.getChildAt(parent.getChildCount() - 1) instanceof TextView
                    && noResult.contentEquals(((TextView) parent.getChildAt(parent.getChildCount() - 1)).getText());
        });
        // the text shows in place of the result list
        assertFalse(search.resultFragment.getView().findViewById(R.id.list).isShown());
    }

    /** The tester's phone window, where the first page's 12 rows fit the list. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theNextPageOfResultsLoadsByAPullUpOnAFirstPageThatFits() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.search("动作", false, true);
        RecyclerView list = (RecyclerView) search.resultFragment.getView().findViewById(R.id.list);
        waitFor(() -> count(list) == 12 && search.resultFragment.loadingMorelayout.isEnabled());
        // the pager turns to the results in the frames it draws, which Robolectric does not draw
        search.mViewPager.computeScroll();
        assertFalse("the first page fits its list", list.canScrollVertically(1));
        // the server is out of reach while the user pulls up the first page
        StandIns.vod.stop();
        try {
            Finger.pullUp(list);
            waitFor(() -> search.getString(R.string.error_fail).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StandIns.vod = VodServer.start();
        }
        // back again, the next pull up loads the second page
        Finger.pullUp(list);
        waitFor(() -> count(list) == 17);
    }

    /** A letter typed on after a word with results, so that nothing matches: the results of the word before go. */
    @Test
    public void aWordTypedOnThatMatchesNothingHidesTheEarlierResults() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.search("密码", false, true);
        View list = search.resultFragment.getView().findViewById(R.id.list);
        waitFor(() -> count(list) == 5);
        search.editText.append("x");
        waitFor(() -> !list.isShown());
    }

    @Test
    public void aSearchAgainAfterNoResultsShowsItsResults() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.search("密码", false, true);
        View list = search.resultFragment.getView().findViewById(R.id.list);
        waitFor(() -> count(list) == 5);
        search.search("不存在的片名", false, true);
        waitFor(() -> !list.isShown());

        // the earlier query again from the history list, the results page still open
        int earlier = 0;
        while (!"密码".equals(VodSearchHistoryData.getDatas(search).get(earlier).keyword)) {
            earlier++;
        }
        Finger.tap(shown(search.hotHistoryFragment.search_history, earlier));
        waitFor(() -> list.isShown() && count(list) == 5);
        assertEquals("密码", search.editText.getText().toString());
    }

    /** The search screen turned (Android makes it anew and restores its pages): a word searched then shows its results. */
    @Test
    public void aSearchAfterTheScreenTurnsShowsItsResults() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().recreate().get();
        search.search("密码", false, true);
        waitFor(() -> search.resultFragment.getView() != null
                && count(search.resultFragment.getView().findViewById(R.id.list)) == 5);
    }
}
