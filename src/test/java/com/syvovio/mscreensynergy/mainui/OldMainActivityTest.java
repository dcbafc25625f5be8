package com.syvovio.mscreensynergy.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.Finger;
import com.syvovio.factorymode.UploadProgramNameActivity;
import com.syvovio.ippphone.MyTakeLoadingWindowManager;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.huanwang.GetHuanChannelInfo;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.mainui.search.SearchChannelActivity;
import com.syvovio.mscreensynergy.mainui.search.SearchPlatFormActivity;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.ui.tabTv.LiveTvTest;
import com.syvovio.mscreensynergy.widget.PullToRefreshScrollView;
import com.syvovio.standin.StandIns;
import com.syvovio.standin.epg.EpgServer;
import com.syvovio.standin.tv.StandInTv;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OldMainActivityTest extends StandInTvTest {

    @Test
    public void splashOpensTheOldMainScreen() throws Exception {
        MainActivity.ippDataBaseAdapter = null;
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(MainActivity.ippDataBaseAdapter);
        assertTrue(MainActivity.xDPI > 0);
        main.finish();
    }

    @Test
    public void aSplashTurnedDuringItsDelayOpensTheOldMainScreenOnce() throws Exception {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity first = controller.get();
        while (shadowOf(first).getNextStartedActivity() != null) {
        }
        Thread.sleep(200); // its thread has queued the delayed start
        // turned before the delay ends: that splash is destroyed without finishing, a new one made
        controller.recreate();
        StartActivity splash = controller.get();
        waitFor(splash::isFinishing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int mains = 0;
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            mains += MainActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, mains);
    }

    @Test
    public void picksTheFoundTvFromTheTitleList() throws Exception {
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);

        // the older screen has its own layout: none of the current main screen's views
        assertNull(activity.findViewById(R.id.tab_host));
        TextView title = (TextView) activity.findViewById(R.id.connect_tv_name);
        Finger.tap(title);
        Dialog tvList = ShadowDialog.getLatestDialog();
        ListView list = (ListView) tvList.findViewById(R.id.tv_list_listview);
        waitFor(() -> list.getChildCount() == 1);
        Finger.tap(list.getChildAt(0).findViewById(R.id.nametext));

        waitFor(() -> LANTvControl.isConnectDevice() && manager.isCurrentTvSn(SN));
        waitFor(() -> tv.getName().equals(title.getText().toString()));
        assertEquals(SN, LANTvControl.getConnectDevice().getUUID());
        waitFor(() -> LANTvControl.getConnectDevice().mScreenWidth == 1920);
        assertEquals("127.0.0.1", LANTvControl.getConnectDevice().getDeviceIP());
        assertEquals(330, TvBaceInfo.getTvapkVersionCode());

        // the connected TV's row offers a new name; the rename's OK under the list sends it
        Finger.tap(title);
        ListView again = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_list_listview);
        waitFor(() -> again.getChildCount() == 1 && again.getChildAt(0).findViewById(R.id.tv_rename_layout).isShown());
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.rename_input_btn_ok);
        assertFalse(ok.isShown());
        Finger.tap(again.getChildAt(0).findViewById(R.id.tv_rename_layout));
        ((EditText) again.getChildAt(0).findViewById(R.id.word_et)).setText("Study TV");
        Finger.tap(ok);
        assertEquals("Study TV", tv.getName());
        assertEquals("Study TV", title.getText().toString());
        activity.finish();
    }

    @Test
    public void aNameTypedInAListClosedSinceIsNotGivenByAnEmptyRename() throws Exception {
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        TextView title = (TextView) activity.findViewById(R.id.connect_tv_name);
        Finger.tap(title);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_list_listview);
        waitFor(() -> list.getChildCount() == 1);
        Finger.tap(list.getChildAt(0).findViewById(R.id.nametext));
        waitFor(() -> LANTvControl.isConnectDevice());
        String name = tv.getName();
        // a new name typed, then the list closed by a tap beside it
        Finger.tap(title);
        ListView typed = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_list_listview);
        waitFor(() -> typed.getChildCount() == 1 && typed.getChildAt(0).findViewById(R.id.tv_rename_layout).isShown());
        Finger.tap(typed.getChildAt(0).findViewById(R.id.tv_rename_layout));
        ((EditText) typed.getChildAt(0).findViewById(R.id.word_et)).setText("Den");
        ShadowDialog.getLatestDialog().cancel();
        // opened again, the rename's field is empty: OK renames nothing
        Finger.tap(title);
        ListView again = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_list_listview);
        waitFor(() -> again.getChildCount() == 1 && again.getChildAt(0).findViewById(R.id.tv_rename_layout).isShown());
        Finger.tap(again.getChildAt(0).findViewById(R.id.tv_rename_layout));
        assertEquals("", ((EditText) again.getChildAt(0).findViewById(R.id.word_et)).getText().toString());
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rename_input_btn_ok));
        assertEquals(name, tv.getName());
        assertEquals(name, title.getText().toString());
        activity.finish();
    }

    @Test
    public void aLongNameTypedForTheFirstOfTwoTvsIsCutToItsLimit() throws Exception {
        StandInTv second = secondTv();
        try {
            Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 2);
            ListView list = tvList(activity);
            Finger.tap(list.getChildAt(0).findViewById(R.id.nametext)); // the TV found first
            waitFor(() -> LANTvControl.isConnectDevice() && manager.isCurrentTvSn(SN));
            // its row is the first of two; a keyboard types a name of more than 20 letters there
            ListView again = tvList(activity);
            waitFor(() -> again.getChildAt(0).findViewById(R.id.tv_rename_layout).isShown());
            Finger.tap(again.getChildAt(0).findViewById(R.id.tv_rename_layout));
            EditText field = (EditText) again.getChildAt(0).findViewById(R.id.word_et);
            field.onCreateInputConnection(new EditorInfo()).commitText("Living room television", 1);
            assertEquals("Living room televisi", field.getText().toString());
            Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rename_input_btn_ok));
            assertEquals("Living room televisi", tv.getName());
            activity.finish();
        } finally {
            stop(second);
        }
    }

    @Test
    public void theRenameOfATvLostMeanwhileIsWithdrawn() throws Exception {
        StandInTv second = secondTv();
        try {
            Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 2);
            ListView list = tvList(activity);
            Finger.tap(list.getChildAt(1).findViewById(R.id.nametext)); // the second TV
            waitFor(() -> LANTvControl.isConnectDevice() && manager.isCurrentTvSn("STANDINTV0002"));
            ListView again = tvList(activity);
            waitFor(() -> again.getChildAt(1).findViewById(R.id.tv_rename_layout).isShown());
            Finger.tap(again.getChildAt(1).findViewById(R.id.tv_rename_layout));
            ((EditText) again.getChildAt(1).findViewById(R.id.word_et)).setText("Den");
            View ok = ShadowDialog.getLatestDialog().findViewById(R.id.rename_input_btn_ok);
            assertTrue(ok.isShown());
            // the TV renamed is switched off: the list keeps the other, without the rename's OK
            second.stop();
            waitFor(() -> again.getChildCount() == 1);
            assertFalse(ok.isShown());
            activity.finish();
        } finally {
            stop(second);
        }
    }

    /** A second TV on the device bus (its own ports), named Bedroom. */
    private static StandInTv secondTv() throws Exception {
        String[][] ports = {{"busPort", "12356"}, {"httpPort", "12355"}, {"voicePort", "3456"}, {"videoPort", "30021"}};
        for (String[] port : ports) {
            System.setProperty("standin.tv." + port[0], port[1]);
        }
        StandInTv second = new StandInTv("STANDINTV0002");
        for (String[] port : ports) {
            System.clearProperty("standin.tv." + port[0]);
        }
        second.start();
        second.setName("Bedroom");
        System.setProperty("rallera.devices", "127.0.0.1:12346,127.0.0.1:12356");
        return second;
    }

    private void stop(StandInTv second) throws Exception {
        System.clearProperty("rallera.devices");
        second.stop();
        waitFor(() -> manager.getDeviceBySn("STANDINTV0002") == null);
    }

    /** The older main screen's TV list, opened by a tap on its title, once it lists the TVs found. */
    private static ListView tvList(MainActivity activity) throws Exception {
        Finger.tap(activity.findViewById(R.id.connect_tv_name));
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_list_listview);
        waitFor(() -> list.getChildCount() == DeviceDiscoverService.getTvDeviceNum());
        return list;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theRemotesArrowKeysThen3dOpenFactoryMode() throws Exception {
        GetHuanChannelInfo.myChannelName.add("CCTV-1");
        try {
            ActivityController<SearchPlatFormActivity> screen = Robolectric.buildActivity(SearchPlatFormActivity.class,
                    new Intent().putExtra("searchKeyWord", "news")).setup();
            MainActivity.xDPI = screen.get().getResources().getDisplayMetrics().xdpi; // as the older start reads it: the remote is 738 px high
            Finger.tap(screen.get().findViewById(R.id.remote_control));
            View remote = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            for (int key : new int[] {R.id.up, R.id.down, R.id.left, R.id.right, R.id.button_3d}) {
                Finger.tap(remote.findViewById(key));
            }
            assertEquals(UploadProgramNameActivity.class.getName(),
                    shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
            waitFor(() -> !screen.get().findViewById(R.id.waitingSearchPlatform_Layout).isShown());
            screen.pause().stop().destroy();
        } finally {
            GetHuanChannelInfo.myChannelName.clear();
        }
    }

    @Test
    public void aMatchedChannelsRowTunesTheTv() throws Exception {
        ActivityController<SearchPlatFormActivity> platform = platformSearchWithTheTv();
        try {
            // the search field there, type Channels, a word more than one of the TV's channel names matches,
            // and the key of the guide's time entry kept among them ("epgTimeTag") too
            Dialog search = search(platform.get(), R.id.radio_channel, "Chengdu");
            Intent[] started = new Intent[1];
            waitFor(() -> (started[0] = shadowOf(platform.get()).getNextStartedActivity()) != null
                    && SearchChannelActivity.class.getName().equals(started[0].getComponent().getClassName()));
            assertEquals(View.GONE, search.findViewById(R.id.waitingToSearch_Layout).getVisibility());

            SearchChannelActivity screen = Robolectric.buildActivity(SearchChannelActivity.class, started[0]).setup().get();
            TextView title = screen.getWindow().getDecorView().findViewById(android.R.id.title);
            assertTrue("Chengdu".equals(title.getText().toString()) && title.isShown());
            assertTrue(VoiceSearch.matchesProgramsList.stream().noneMatch(row -> "EPGTimeTagObject".equals(row.getChannelName())));
            // each row gets its own channel's logo, also where a name holds another's ("CCTV-13" holds "CCTV-1")
            waitFor(() -> VoiceSearch.matchesProgramsList.stream().allMatch(row -> row.channelLog != null));
            assertEquals(VoiceSearch.matchesProgramsList.size(), VoiceSearch.matchesProgramsList.stream().map(row -> row.channelLog).distinct().count());
            Finger.tap(((ListView) screen.findViewById(R.id.matches_listview)).getChildAt(1));
            waitFor(() -> VoiceSearch.matchesProgramsList.get(1).getChannelName().equals(tv.getPlaying()));
            assertTrue(screen.isFinishing());
        } finally {
            platform.pause().stop().destroy();
            VoiceSearch.matchesProgramsList.clear();
            VoiceSearch.matchesProgramsAdapter = null;
            LANTvControl.DisConnectTv();
        }
    }

    @Test
    public void aVideosSearchListsTheCataloguesTitlesOfThatName() throws Exception {
        ActivityController<SearchPlatFormActivity> platform = platformSearchWithTheTv();
        try {
            waitFor(() -> !platform.get().findViewById(R.id.waitingSearchPlatform_Layout).isShown());
            search(platform.get(), R.id.radio_video, "少年");
            ListView list = (ListView) platform.get().findViewById(R.id.listview1);
            waitFor(() -> list.getChildCount() == 3);
            // the catalogue's titles holding the word, in its order
            String[] names = {"旧街少年", "石榴少年", "渡口少年"};
            for (int i = 0; i < names.length; i++) {
                assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
            }
            CharSequence shown = ((TextView) platform.get().findViewById(R.id.keyWordShow_text)).getText();
            assertEquals("包含“少年”的搜索结果：", shown.toString());
            // the word is shown in red
            assertTrue(shown instanceof Spanned);
            ForegroundColorSpan[] red = ((Spanned) shown).getSpans(0, shown.length(), ForegroundColorSpan.class);
            assertEquals(1, red.length);
            assertEquals("少年", shown.subSequence(((Spanned) shown).getSpanStart(red[0]), ((Spanned) shown).getSpanEnd(red[0])).toString());

            // a word that no title holds: the screen says so, and the titles before go
            search(platform.get(), R.id.radio_video, "石榴 守望");
            waitFor(() -> "没有包含“石榴 守望”的搜索结果：".equals(((TextView) platform.get().findViewById(R.id.keyWordShow_text)).getText().toString()));
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            platform.pause().stop().destroy();
            LANTvControl.DisConnectTv();
        }
    }

    @Test
    public void aWebSearchLoadsItsPageOnTheMainThread() throws Exception {
        ActivityController<SearchPlatFormActivity> platform = platformSearchWithTheTv();
        try {
            search(platform.get(), R.id.radio_webpage, "news");
            Intent[] started = new Intent[1];
            waitFor(() -> (started[0] = shadowOf(platform.get()).getNextStartedActivity()) != null
                    && ManualSearchResultActivity.class.getName().equals(started[0].getComponent().getClassName()));
            // the main thread holds its message queue, so a worker thread posting there waits
            synchronized (Looper.getMainLooper().getQueue()) {
                ManualSearchResultActivity result = Robolectric.buildActivity(ManualSearchResultActivity.class, started[0]).setup().get();
                assertEquals("http://www.baidu.com/s?wd=news", shadowOf(result.searchWebView).getLastLoadedUrl());
            }
        } finally {
            platform.pause().stop().destroy();
            LANTvControl.DisConnectTv();
        }
    }

    @Test
    public void pullingTheWatchTvPageDownShowsTheLiveRecommendationsAsTheyNowAre() throws Exception {
        DeviceDiscoverService.deviceDiscoverContext = RuntimeEnvironment.getApplication(); // the service the screen starts
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View page = null;
        for (android.support.v4.app.Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            page = f instanceof WatchTVFragment ? f.getView() : page;
        }
        ViewGroup pager = (ViewGroup) page.findViewById(R.id.watchtv_Pager);
        PullToRefreshScrollView pull = (PullToRefreshScrollView) page.findViewById(R.id.recommend_scrollview);
        // the pages laid out from left to right (the first four), and the recommendations the page holds
        Callable<String> shown = () -> {
            List<View> pages = new ArrayList<>();
            for (int i = 0; i < pager.getChildCount(); i++) {
                pages.add(pager.getChildAt(i));
            }
            pages.sort((x, y) -> x.getLeft() - y.getLeft());
            return pages.stream().map(p -> ((TextView) p.findViewById(R.id.programme_name)).getText()).collect(Collectors.joining("|"));
        };
        Callable<String> onNow = () -> WatchTVFragment.WikiLiveRecommendInfoList.stream().map(w -> w.getProgrammeName()).collect(Collectors.joining("|"));
        waitFor(() -> WatchTVFragment.WikiLiveRecommendInfoList.size() > 1 && !threadAlive("GetHuanChannelInfo") && (onNow.call() + "|").startsWith(shown.call() + "|"));
        String before = onNow.call();
        String first = WatchTVFragment.WikiLiveRecommendInfoList.get(0).getWike_id();
        // the guide's first programme is no longer the hottest
        LiveTvTest.withData("epg", "wikis.json", data -> data.getAsJsonArray().forEach(w -> {
            if (first.equals(w.getAsJsonObject().get("id").getAsString())) {
                w.getAsJsonObject().remove("hot");
            }
        }), () -> {
            StandIns.epg.stop();
            StandIns.epg = EpgServer.start();
        }, () -> {
            Finger.pullDown(pull);
            waitFor(() -> !pull.isRefreshing() && !before.equals(onNow.call()));
            waitFor(() -> (onNow.call() + "|").startsWith(shown.call() + "|"));
        });
        main.pause().stop().destroy();
    }

    /** The platform search screen, with the TV found connected (its search dialog opens only then). */
    private static ActivityController<SearchPlatFormActivity> platformSearchWithTheTv() throws Exception {
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));
        return Robolectric.buildActivity(SearchPlatFormActivity.class,
                new Intent().putExtra("searchKeyWord", "news")).setup();
    }

    /** In the platform search screen, a finger opens the search dialog, picks the type and searches the word. */
    private static Dialog search(SearchPlatFormActivity platform, int type, String word) {
        Finger.tap(platform.findViewById(R.id.voice_search));
        Dialog search = ShadowDialog.getLatestDialog();
        Finger.tap(search.findViewById(R.id.searchTypeChoose));
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(type));
        ((EditText) search.findViewById(R.id.edit)).setText(word);
        Finger.tap(search.findViewById(R.id.btnSearch));
        return search;
    }

    /** The older main screen, with the TV it found connected. */
    private static MainActivity connectedMainScreen() throws Exception {
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));
        waitFor(() -> LANTvControl.isConnectDevice() && LANTvControl.getConnectDevice().mScreenWidth == 1920);
        return activity;
    }

    @Test
    public void theTakeAwayButtonsWaitEndsWithTheMirrorErrorWithoutTheMirrorEngine() throws Exception {
        MainActivity activity = connectedMainScreen();
        // no mirror engine on this host: the mirror reports its error, and its loading window goes
        Finger.tap(activity.findViewById(R.id.takeAwayImageBtn));
        waitFor(() -> activity.getString(R.string.mirror_error).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !MyTakeLoadingWindowManager.isWindowShowing() && !TakeAwayOnClickListener.isClicked);
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.finish();
    }

    @Test
    public void takeAwayListenFromTheMenuEndsWithTheListenErrorWithoutTheMirrorEngine() throws Exception {
        MainActivity activity = connectedMainScreen();
        Finger.tap(activity.findViewById(R.id.menu));
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menulist);
        Finger.tap(menu.getChildAt(2));
        // no mirror engine on this host: the listen reports its error, and its loading window goes
        waitFor(() -> activity.getString(R.string.audio_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyTakeLoadingWindowManager.isWindowShowing());
        assertEquals("带走听", MenuOnClickListener.strs[2]);
        activity.finish();
    }
}
