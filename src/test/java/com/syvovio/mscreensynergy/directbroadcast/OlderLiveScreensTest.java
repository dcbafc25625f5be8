package com.syvovio.mscreensynergy.directbroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.HWEPGActivity;
import com.syvovio.mscreensynergy.directbroadcast.programlist.ProgramActivity;
import com.syvovio.mscreensynergy.huanwang.HuanChannelInfo;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.mainui.WatchTVFragment;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.ui.tabTv.LiveTvTest;
import com.syvovio.mscreensynergy.widget.MyGridView;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The older live screens, each from its own intent, with the stand-in TV connected as the older
 * screens connect it: channels come from the TV's channel lists, programmes from the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderLiveScreensTest extends StandInTvTest {

    @Before
    public void connectOldTv() throws Exception {
        closePlayBar();
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));
    }

    /**
     * The older play bar is windows held in statics: close them through the window manager that
     * opened them (each test has its own), else the next play re-adds a board still attached there.
     */
    @After
    public void closePlayBar() throws Exception {
        // the screens' loads end here, not while the next test sets up
        waitFor(() -> !threadAlive("HttpNetTask") && !threadAlive("LoadAndDisplayImageTask"));
        shadowOf(Looper.getMainLooper()).idle();
        PlayControlBar.dismiss();
    }

    private static List<String> names(ListAdapter adapter, int id) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, null).findViewById(id)).getText().toString());
        }
        return names;
    }

    @Test
    public void centralChannelsComeFromTheTvAndOpenTheirProgrammeList() throws Exception {
        DirectbroadcastChannelAllActivity activity = Robolectric.buildActivity(DirectbroadcastChannelAllActivity.class).setup().get();
        MyGridView grid = (MyGridView) activity.findViewById(R.id.cctvchannelGrid);

        waitFor(() -> grid.getAdapter().getCount() == 3);
        List<String> names = names(grid.getAdapter(), R.id.channelname);
        assertEquals(new HashSet<String>(Arrays.asList("CCTV-1", "CCTV-5", "CCTV-13")), new HashSet<String>(names));
        int cctv5 = names.indexOf("CCTV-5");
        waitFor(() -> grid.getChildCount() == 3);
        Finger.tap(grid.getChildAt(cctv5));
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgramActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("cctv5", list.getStringExtra("channelCode"));
        assertEquals(5, list.getIntExtra("ChannelIndex", 0));
    }

    /** The channels whose programme on now (as the guide tells) has a tag containing the word. */
    private static List<String> onNow(String tag) throws Exception {
        JSONArray codes = new JSONArray();
        JSONArray services = LiveTvTest.guide("GetServicesBySP", new JSONObject()).getJSONArray("services");
        for (int i = 0; i < services.length(); i++) {
            codes.put(services.getJSONObject(i).getString("code"));
        }
        JSONArray now = LiveTvTest.guide("GetProgramByChannels", new JSONObject().put("channel_codes", codes))
                .getJSONArray("programs");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < now.length(); i++) {
            if (now.getJSONObject(i).getJSONArray("tags").getString(0).contains(tag)) {
                names.add(now.getJSONObject(i).getString("channel_name"));
            }
        }
        return names;
    }

    private static View page(DirectHomePageActivity activity, String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof Category_Fragment && type.equals(f.getArguments().getString("type"))) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void categoryPageListsTheChannelsShowingItNowAndSwitchesTheTvToOne() throws Exception {
        String category = categoryOnNow();
        ListView list = categoryPage(category);
        List<String> names = names(list.getAdapter(), R.id.channelname);
        assertEquals(new HashSet<String>(onNow(category)), new HashSet<String>(names));
        waitFor(() -> list.getChildCount() > 0);
        Finger.tap(list.getChildAt(0));
        waitFor(() -> names.get(0).equals(tv.getPlaying()));
    }

    /** The guide's cache holds channel names only, without its time tag (the TV gave no codes): a category page fetches the guide. */
    @Test
    public void categoryPageFetchesTheGuideWhenItsCacheHasNoTimeTag() throws Exception {
        String category = categoryOnNow();
        LANTvControl.huanChannelInfoMap.clear();
        LANTvControl.huanChannelInfoMap.put("CCTV-1", null);
        categoryPage(category);
    }

    /** A category named otherwise on the newer screens, one that some channel shows now. */
    private static String categoryOnNow() throws Exception {
        String type = "General";
        for (String t : new String[]{"Entertainment", "Children", "Technology"}) {
            type = onNow(type).isEmpty() ? t : type;
        }
        return type;
    }

    /** The older live screen opened on the category's page, once the page lists as many channels as show it now. */
    private static ListView categoryPage(String category) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectHomePageActivity.class)
                .putExtra(DirectHomePageActivity.CLASSNAME_STRING, category);
        DirectHomePageActivity activity = Robolectric.buildActivity(DirectHomePageActivity.class, intent).setup().get();
        List<String> expected = onNow(category);

        waitFor(() -> page(activity, category) != null);
        ListView list = (ListView) page(activity, category).findViewById(R.id.classifylistview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == expected.size());
        return list;
    }

    @Test
    public void hotPageListsTheHotProgrammesAndSwitchesTheTvToTheChannelOfOne() throws Exception {
        // programmes of one's own guide without tags
        LiveTvTest.withData("epg", "wikis.json", data -> data.getAsJsonArray().forEach(w -> w.getAsJsonObject().remove("tags")), () -> {
            com.syvovio.standin.StandIns.epg.stop();
            com.syvovio.standin.StandIns.epg = com.syvovio.standin.epg.EpgServer.start();
        }, this::hotPage);
    }

    private void hotPage() throws Exception {
        DirectHomePageActivity activity = Robolectric.buildActivity(DirectHomePageActivity.class).setup().get();
        JSONArray wikis = LiveTvTest.guide("GetWikiLiveHot", new JSONObject()).getJSONArray("wikis");

        waitFor(() -> page(activity, "Hot") != null);
        ListView hot = (ListView) page(activity, "Hot").findViewById(R.id.hotlistview);
        waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == wikis.length());
        JSONObject second = wikis.getJSONObject(1).getJSONArray("programs").getJSONObject(0);
        assertEquals(second.getString("name"), names(hot.getAdapter(), R.id.title).get(1));
        // the closing text shows under the last row only, also in a row recycled from the last
        View last = hot.getAdapter().getView(wikis.length() - 1, null, hot);
        assertEquals(View.GONE, hot.getAdapter().getView(0, last, hot).findViewById(R.id.black_textview).getVisibility());
        waitFor(() -> hot.getChildCount() > 1);
        Finger.tap(hot.getChildAt(1));
        waitFor(() -> second.getString("channel_name").equals(tv.getPlaying()));
    }

    @Test
    public void olderWatchTvPageOpensACategoryFromItsGrid() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            page = f instanceof WatchTVFragment ? f.getView() : page;
        }
        MyGridView left = (MyGridView) page.findViewById(R.id.left_direct_subclass_gridview);
        MyGridView all = (MyGridView) page.findViewById(R.id.direct_subclass_gridview);

        // its page shows
        Finger.tap(main.findViewById(R.id.watch_tv));
        View shown = page;
        waitFor(() -> shown.getGlobalVisibleRect(new Rect()));
        List<String> shortList = names(left.getAdapter(), R.id.class_name);
        Finger.tap(left.getChildAt(shortList.size() - 1));
        waitFor(() -> all.getVisibility() == View.VISIBLE);
        int entertainment = names(all.getAdapter(), R.id.class_name).indexOf("Entertainment");
        Finger.tap(all.getChildAt(entertainment));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(DirectHomePageActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Entertainment", category.getStringExtra(DirectHomePageActivity.CLASSNAME_STRING));
        main.finish();
    }

    @Test
    public void olderWatchTvPagesFrequentChannelShowsItsProgrammes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Finger.tap(main.findViewById(R.id.watch_tv));
        MyGridView channels = (MyGridView) main.findViewById(R.id.commone_channel_gridview);
        waitFor(() -> channels.getChildCount() > 0);
        // the first frequent channel (浙江卫视 of those the app starts with, or the account's first)
        Finger.tap(channels.getChildAt(0));
        Intent programmes = shadowOf(main).getNextStartedActivity();
        Robolectric.buildActivity(ProgramActivity.class, programmes).setup();
        String day = programmes.getStringExtra("ChannelName") + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        waitFor(() -> LANTvControl.channelDateProgrammeMap.get(day) != null);
        assertFalse(LANTvControl.channelDateProgrammeMap.get(day).isEmpty());
        main.finish();
    }

    @Test
    public void programmeGuideListsEveryChannelAndSwitchesTheTvFromItsCover() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HWEPGActivity.class)
                .putExtra("programmeType", "all_type");
        HWEPGActivity activity = Robolectric.buildActivity(HWEPGActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.programme_listview);
        JSONArray services = LiveTvTest.guide("GetServicesBySP", new JSONObject()).getJSONArray("services");

        waitFor(() -> list.getAdapter().getCount() == services.length() && list.getChildCount() > 2);
        // each channel gets its own logo, also where a name holds another's ("CCTV-13" holds "CCTV-1")
        List<HuanChannelInfo> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((HuanChannelInfo) list.getAdapter().getItem(i));
        }
        rows.removeIf(row -> !row.getChannelName().startsWith("CCTV-1"));
        waitFor(() -> rows.size() == 2 && rows.get(0).channelLog != null && rows.get(1).channelLog != null);
        assertNotSame(rows.get(0).channelLog, rows.get(1).channelLog);
        // its first use shows its help, which a tap on it closes
        android.app.Dialog help = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(help != null && help.isShowing() && help.findViewById(R.id.win_close) != null);
        Finger.tap(help.findViewById(R.id.win_close));
        assertFalse(help.isShowing());
        View row = list.getChildAt(2);
        String name = ((TextView) row.findViewById(R.id.channel_name)).getText().toString();
        Finger.tap(row.findViewById(R.id.channel_imageview));
        waitFor(() -> name.equals(tv.getPlaying()));
        // then it shows the description of the programme on there, as the guide's wiki tells it
        String wiki = ((HuanChannelInfo) list.getAdapter().getItem(2)).getWikiId();
        String description = LiveTvTest.guide("GetWikiInfo", new JSONObject().put("wiki_id", wiki)).getJSONObject("media").getString("description");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        android.widget.PopupWindow wikiInfo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(wikiInfo.isShowing());
        assertEquals(description, ((TextView) wikiInfo.getContentView().findViewById(R.id.programme_shutcut)).getText().toString().trim());
        // a finger's pulls to the list's end load the logos after the first eight, the ninth channel's too
        waitFor(() -> { Finger.pullUp(list); return list.getLastVisiblePosition() == 8; });
        waitFor(() -> ((HuanChannelInfo) list.getAdapter().getItem(8)).channelLog != null);
        // with no TV its fetch fails at once, and its waiting view goes
        LANTvControl.DisConnectTv();
        HWEPGActivity noTv = Robolectric.buildActivity(HWEPGActivity.class, intent).setup().get();
        waitFor(() -> noTv.findViewById(R.id.waitilng_linearlayout).getVisibility() == View.GONE);
    }

    @Test
    public void programmeGuideMarksTheNextProgrammeOnlyWhenItStartsSoon() throws Exception {
        // CCTV-1 airs one programme a day: the next starts tomorrow at midnight
        LiveTvTest.withData("epg", "channels.json", data -> {
            com.google.gson.JsonObject cctv1 = data.getAsJsonArray().get(0).getAsJsonObject();
            com.google.gson.JsonArray schedule = new com.google.gson.JsonArray();
            schedule.add(cctv1.getAsJsonArray("schedule").get(0));
            cctv1.add("schedule", schedule);
        }, () -> {
            com.syvovio.standin.StandIns.epg.stop();
            com.syvovio.standin.StandIns.epg = com.syvovio.standin.epg.EpgServer.start();
            LANTvControl.huanChannelInfoMap.remove(LANTvControl.EPGTimeTag);
        }, () -> {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HWEPGActivity.class)
                    .putExtra("programmeType", "all_type");
            ListView list = (ListView) Robolectric.buildActivity(HWEPGActivity.class, intent).setup().get()
                    .findViewById(R.id.programme_listview);
            waitFor(() -> list.getAdapter().getCount() > 0);
            int cctv1 = names(list.getAdapter(), R.id.channel_name).indexOf("CCTV-1");
            View row = list.getAdapter().getView(cctv1, null, list);
            boolean soon = java.time.LocalTime.now().isAfter(java.time.LocalTime.of(23, 54));
            assertEquals(soon ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.alert_play_imageview).getVisibility());
        });
    }
}
