package com.syvovio.mscreensynergy.ui.music;

import static com.syvovio.mscreensynergy.ipp.StandInTvTest.threadAlive;
import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.TabMusicFragment;
import com.syvovio.mscreensynergy.ui.app.AppStoreTest;
import com.syvovio.mscreensynergy.ui.tabTv.LiveTvTest;
import com.syvovio.standin.StandInHttp;
import com.syvovio.standin.StandIns;
import com.syvovio.standin.music.MusicServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    @Before
    public void startStandIns() throws Exception {
        StandIns.startAll();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent detail(int type, String groupId, String onclick) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("group_id", groupId);
        intent.putExtra("onclick", onclick);
        intent.putExtra("title", "t");
        return intent;
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void musicHomeShowsTheServersGroupsAndRecommendations() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabMusicFragment()).commitNow();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.music_recycler_grid_layout);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.music_pager);
        waitFor(() -> count(grid) == 9 && pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // the buttons under the groups have words and a size: the search one opens the music search
        Finger.tap(activity.findViewById(R.id.music_search_btn));
        assertEquals(MusicSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://music-api.example/img/", TabMusicFragment.getImageServerUrl());
    }

    @Test
    public void musicHomeWithoutMvGroupsShowsTheOtherGroups() throws Exception {
        LiveTvTest.withData("music", "music.json", data -> {
            data.getAsJsonObject().getAsJsonArray("groups").remove(6);
            data.getAsJsonObject().getAsJsonArray("groups").remove(5); // the two MV groups
        }, () -> {
            StandIns.music.stop();
            StandIns.music = MusicServer.start();
        }, () -> {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabMusicFragment()).commitNow();
            RecyclerView grid = (RecyclerView) activity.findViewById(R.id.music_recycler_grid_layout);
            waitFor(() -> count(grid) == 7);
        });
    }

    @Test
    public void aRefreshedHomeShowsTheGroupsAddedSince() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabMusicFragment()).commitNow();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.music_recycler_grid_layout);
        waitFor(() -> count(grid) == 9);
        LiveTvTest.withData("music", "music.json", data -> data.getAsJsonObject().getAsJsonArray("groups").add(
                JsonParser.parseString("{\"id\":\"503\",\"desc\":\"New MV\",\"onclick\":\"2\",\"kind\":\"MV\"}")), () -> {
            StandIns.music.stop();
            StandIns.music = MusicServer.start();
        }, () -> {
            // the grid pulled down (Robolectric draws no frames for the spinner, whose end calls the listener)
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
                    activity.findViewById(R.id.music_main_page_SwipeRefreshLayout), "mListener")).onRefresh();
            waitFor(() -> count(grid) == 10);
            // the new last group scrolled to
            grid.scrollToPosition(9);
            waitFor(() -> grid.findViewHolderForAdapterPosition(9) != null);
        });
    }

    @Test
    public void recommendationsFirstShownByARefreshTurnPageByPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveTvTest.withData("music", "music.json", data -> {
            for (int i = 0; i < 3; i++) {
                data.getAsJsonObject().getAsJsonArray("groups").remove(7); // the recommendations
            }
        }, () -> {
            StandIns.music.stop();
            StandIns.music = MusicServer.start();
        }, () -> {
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabMusicFragment()).commitNow();
            RecyclerView grid = (RecyclerView) activity.findViewById(R.id.music_recycler_grid_layout);
            waitFor(() -> count(grid) == 9);
        });
        ViewPager pager = (ViewPager) activity.findViewById(R.id.music_pager);
        assertEquals(null, pager.getAdapter());
        // pulled down once the server has recommendations
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
                activity.findViewById(R.id.music_main_page_SwipeRefreshLayout), "mListener")).onRefresh();
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void singersAreListedWithTheSortTypes() throws Exception {
        // opened from the home's singers tile, named after its first singer
        MusicDetailActivity activity = open(MusicDetailActivity.class, detail(4, null, null).putExtra("title", "Blue Sky Band and the Night Owls"));
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.music_detail_recycler_grid_layout);
        CenterButton sort = (CenterButton) activity.findViewById(R.id.music_detail_sort_btn);
        waitFor(() -> count(grid) == 8 && "全部".equals(sort.getText().toString()));
        // the title shows on one line between back and the search button, under neither
        TextView title = (TextView) activity.findViewById(R.id.music_detail_title);
        assertEquals(1, title.getLineCount());
        assertTrue(title.getLeft() >= activity.findViewById(R.id.music_detail_back).getRight()
                && title.getRight() <= ((View) activity.findViewById(R.id.music_detail_search_btn).getParent()).getLeft());

        // the sort button below the TV status bar opens the types; a type narrows the singers
        Finger.tap(sort);
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.singer_type);
        waitFor(() -> types.getChildCount() == 4);
        Finger.tap(types.getChildAt(3));
        waitFor(() -> count(grid) == 2 && "组合".equals(sort.getText().toString()));
    }

    @Test
    public void singersAnsweredWithoutAListShowTheGridAndCloseTheLoading() throws Exception {
        // the server answers without a singer list (or sort types)
        StandIns.music.stop();
        HttpServer server = StandInHttp.create("standin.music", "127.0.0.10", 80);
        server.createContext("/partner/", ex -> StandInHttp.send(ex, "application/json",
                "{\"ret\":[{\"code\":\"0\",\"msg\":\"ok\"}]}".getBytes("UTF-8")));
        server.start();
        try {
            MusicDetailActivity activity = open(MusicDetailActivity.class, detail(4, null, null));
            waitFor(() -> activity.findViewById(R.id.music_detail_grid_swiperefreshLayout).isShown()
                    && activity.getSupportFragmentManager().findFragmentByTag("MusicDetailActivity") == null);
            assertEquals(0, count((RecyclerView) activity.findViewById(R.id.music_detail_recycler_grid_layout)));
        } finally {
            server.stop(0);
            StandIns.music = MusicServer.start();
        }
    }

    @Test
    public void aSongListLoadsItsNextPageAtTheBottom() throws Exception {
        MusicDetailActivity activity = open(MusicDetailActivity.class, detail(1, "301", "2"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.music_detail_list_RecyclerView);
        waitFor(() -> count(list) == 30);
        list.scrollToPosition(29);
        list.scrollBy(0, 10000);
        waitFor(() -> count(list) == 40);
    }

    @Test
    public void aSongWithoutASingerKindOrListsLeavesTheListsWhole() throws Exception {
        // River Song, the first of the hot songs, has no singer and no kind (MV, KTV); Morning Light is in no list
        LiveTvTest.withData("music", "music.json", data -> {
            data.getAsJsonObject().getAsJsonArray("songs").get(1).getAsJsonObject().remove("singer");
            data.getAsJsonObject().getAsJsonArray("songs").get(1).getAsJsonObject().remove("mtype");
            data.getAsJsonObject().getAsJsonArray("songs").get(0).getAsJsonObject().remove("groups");
        }, () -> {
            StandIns.music.stop();
            StandIns.music = MusicServer.start();
        }, () -> {
            RecyclerView list = (RecyclerView) open(MusicDetailActivity.class, detail(1, "301", "2"))
                    .findViewById(R.id.music_detail_list_RecyclerView);
            waitFor(() -> count(list) == 30 && list.findViewHolderForAdapterPosition(0) != null);
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("River Song", ((TextView) row.findViewById(R.id.music_song_name)).getText().toString());
            assertEquals("", ((TextView) row.findViewById(R.id.music_song_singer)).getText().toString());
        });
    }

    @Test
    public void searchFindsSongsByTheWordLeftAfterADelete() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicSearchActivity.class);
        intent.putExtra("search_type", R.string.music_search);
        MusicSearchActivity activity = open(MusicSearchActivity.class, intent);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_music_result_list_RecyclerView);
        EditText field = (EditText) activity.findViewById(R.id.music_search_edit);
        field.setText("xmoon");
        // a backspace after the mistyped x
        field.getText().delete(0, 1);
        waitFor(() -> count(list) == 6 && list.isShown());
    }

    @Test
    public void foundSingersStayListedAfterASingersSongs() throws Exception {
        LiveTvTest.withData("music", "music.json", data -> {
            for (int i = 0; i < 31; i++) {
                data.getAsJsonObject().getAsJsonArray("singers").add(
                        JsonParser.parseString("{\"id\":\"" + (300 + i) + "\",\"cname\":\"Singer " + i + "\",\"group\":\"1\"}"));
            }
        }, () -> {
            StandIns.music.stop();
            StandIns.music = MusicServer.start();
        }, () -> {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicSearchActivity.class);
            intent.putExtra("search_type", R.string.music_star_search);
            MusicSearchActivity activity = open(MusicSearchActivity.class, intent);
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_music_result_list_RecyclerView);
            ((EditText) activity.findViewById(R.id.music_search_edit)).setText("singer");
            waitFor(() -> count(list) == 30);
            list.scrollToPosition(29);
            Finger.pullUp(list);
            waitFor(() -> count(list) == 31 && !threadAlive("mscreensynergy.task.Worker"));
            list.scrollToPosition(30);
            waitFor(() -> list.findViewHolderForAdapterPosition(30) != null);
            // the last singer's songs opened, and back, a pull up at the end asks for no first page again
            Finger.tap(list.findViewHolderForAdapterPosition(30).itemView);
            assertEquals("330", shadowOf(activity).getNextStartedActivity().getStringExtra("group_id"));
            Finger.pullUp(list);
            waitFor(() -> !threadAlive("mscreensynergy.task.Worker"));
            ShadowLooper.idleMainLooper();
            assertEquals(31, count(list));
        });
    }

    @Test
    public void aWordTypedLetterByLetterListsOnlyItsSongs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicSearchActivity.class);
        intent.putExtra("search_type", R.string.music_search);
        MusicSearchActivity activity = open(MusicSearchActivity.class, intent);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_music_result_list_RecyclerView);
        EditText field = (EditText) activity.findViewById(R.id.music_search_edit);
        // typed faster than the server answers m, mo and moo
        for (char letter : "moon".toCharArray()) {
            field.append(String.valueOf(letter));
        }
        waitFor(() -> !threadAlive("mscreensynergy.task.Worker"));
        ShadowLooper.idleMainLooper();
        assertEquals(6, count(list));
    }

    @Test
    public void tappingASongPlaysItOnTheTv() throws Exception {
        AppStoreTest.connectTv();
        MusicDetailActivity activity = open(MusicDetailActivity.class, detail(6, "201", "3"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.music_detail_list_RecyclerView);
        waitFor(() -> count(list) == 10 && list.findViewHolderForAdapterPosition(0) != null);
        Finger.tap(list.findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> "1001".equals(StandIns.tv.getPlaying()));
    }
}
