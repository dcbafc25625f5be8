package com.syvovio.mscreensynergy.ui.tabTv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.AppStartTest;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.live.LivePlayHistory;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.ui.ControllerActivity;
import com.syvovio.mscreensynergy.ui.MainActivity;
import com.syvovio.standin.StandIns;
import com.syvovio.standin.epg.EpgServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The live screens against the programme-guide stand-in (and the stand-in TV for playing).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest extends StandInTvTest {
    /** What the guide itself answers, asked directly. */
    public static JSONObject guide(String action, JSONObject param) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://www.epg.huan.tv/json2").openConnection();
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(new JSONObject().put("action", action).put("param", param).toString().getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }

    /** The list of a page, once the pager has made the page's fragment and its view. */
    private static RecyclerView list(Callable<Fragment> page) throws Exception {
        waitFor(() -> page.call() != null && page.call().getView() != null);
        return (RecyclerView) page.call().getView().findViewById(R.id.tv_direct_list);
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The app's start, with the TV connected, and the screen that a button of the TV tab opens. */
    private Intent fromTvTab(int button) throws Exception {
        connect();
        MainActivity main = AppStartTest.startApp();
        View view = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(button);
        waitFor(() -> view.getVisibility() == View.VISIBLE);
        Finger.tap(view);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void liveCategoriesListTheHotProgrammesOnAirAndTheChannelsShowingATag() throws Exception {
        TvLiveCatergoryActivity activity = Robolectric.buildActivity(TvLiveCatergoryActivity.class,
                fromTvTab(R.id.DirectPlayButton)).setup().get();
        RecyclerView list = list(() -> activity.pagerAdapter.getItem(0));
        JSONArray wikis = guide("GetWikiLiveHot", new JSONObject()).getJSONArray("wikis");

        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == wikis.length());
        for (int i = 0; i < wikis.length(); i++) {
            TextView name = (TextView) row(list, i).findViewById(R.id.tv_direct_item_name);
            assertEquals(wikis.getJSONObject(i).getString("wiki_title"), name.getText().toString());
        }

        // the sports tab: the channels whose programme on now is tagged Sports
        activity.mViewPager.setCurrentItem(5, false);
        RecyclerView sports = list(() -> activity.pagerAdapter.getItem(5));
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < wikis.length(); i++) {
            if (wikis.getJSONObject(i).getJSONArray("tags").getString(0).equals("Sports")) {
                JSONArray programs = wikis.getJSONObject(i).getJSONArray("programs");
                for (int j = 0; j < programs.length(); j++) {
                    codes.add(programs.getJSONObject(j).getString("channel_code"));
                }
            }
        }
        waitFor(() -> sports.getAdapter() != null && sports.getAdapter().getItemCount() == codes.size());
        Finger.tap(VodTest.shown(sports, 0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TvChannelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(codes.contains(detail.getStringExtra("channelCode")));
    }

    /** The user's guide, where no programme has a hotness: the programmes on air are listed all the same, with no hotness shown. */
    @Test
    public void programmesWithoutAHotnessAreListed() throws Exception {
        withData("epg", "wikis.json", data -> data.getAsJsonArray().forEach(w -> w.getAsJsonObject().remove("hot")), () -> {
            StandIns.epg.stop();
            StandIns.epg = EpgServer.start();
        }, () -> {
            RecyclerView list = hotProgrammes();
            assertEquals(guide("GetWikiLiveHot", new JSONObject()).getJSONArray("wikis").length(), list.getAdapter().getItemCount());
            assertEquals("", ((TextView) row(list, 0).findViewById(R.id.tv_direct_item_hot)).getText().toString());
        });
    }

    /** The list of the live page's hot programmes, once it lists some. */
    private RecyclerView hotProgrammes() throws Exception {
        TvLiveCatergoryActivity activity = Robolectric.buildActivity(TvLiveCatergoryActivity.class,
                fromTvTab(R.id.DirectPlayButton)).setup().get();
        RecyclerView list = list(() -> activity.pagerAdapter.getItem(0));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void centralChannelsTabShowsWhatIsOnNow() throws Exception {
        TvChannelActivity activity = Robolectric.buildActivity(TvChannelActivity.class,
                fromTvTab(R.id.channelButton)).setup().get();
        activity.mViewPager.setCurrentItem(1, false);
        RecyclerView list = list(() -> activity.pagerAdapter.getItem(1));
        JSONArray now = guide("GetProgramByChannels", new JSONObject().put("channel_codes",
                new JSONArray().put("cctv1").put("cctv5").put("cctv13"))).getJSONArray("programs");

        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) {
            JSONObject p = now.getJSONObject(i);
            TextView first = (TextView) row(list, i).findViewById(R.id.tv_channel_item_first);
            assertEquals(p.getString("start_time").substring(11) + " " + p.getString("name"), first.getText().toString());
        }
        Finger.tap(VodTest.shown(list, 1));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TvChannelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("cctv5", detail.getStringExtra("channelCode"));
    }

    /**
     * Runs the step with a stand-in on a copy of its data folder (stubs/NAME, setting standin.NAME.data)
     * where edit changed one file; restart stops the stand-in and starts it again on the setting.
     */
    public static void withData(String name, String file, java.util.function.Consumer<com.google.gson.JsonElement> edit,
            VodTest.Step restart, VodTest.Step step) throws Exception {
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory(name);
        for (java.io.File f : new java.io.File("stubs/" + name).listFiles()) {
            java.nio.file.Files.copy(f.toPath(), dir.resolve(f.getName()));
        }
        com.google.gson.JsonElement data = com.google.gson.JsonParser.parseString(new String(
                java.nio.file.Files.readAllBytes(dir.resolve(file)), "UTF-8"));
        edit.accept(data);
        java.nio.file.Files.write(dir.resolve(file), data.toString().getBytes("UTF-8"));
        System.setProperty("standin." + name + ".data", dir.toString());
        try {
            restart.run();
            step.run();
        } finally {
            System.clearProperty("standin." + name + ".data");
            restart.run();
        }
    }

    /** Runs the step with the guide stand-in on a copy of its channels that edit changed. */
    private static void withChannels(java.util.function.Consumer<com.google.gson.JsonElement> edit, VodTest.Step step) throws Exception {
        withData("epg", "channels.json", edit, () -> {
            StandIns.epg.stop();
            StandIns.epg = EpgServer.start();
        }, step);
    }

    /** The list of the central channels tab, once it lists the guide's three channels. */
    private RecyclerView centralChannels() throws Exception {
        TvChannelActivity activity = Robolectric.buildActivity(TvChannelActivity.class,
                fromTvTab(R.id.channelButton)).setup().get();
        activity.mViewPager.setCurrentItem(1, false);
        RecyclerView list = list(() -> activity.pagerAdapter.getItem(1));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        return list;
    }

    @Test
    public void aChannelWithAShortScheduleIsListedWithTheOthers() throws Exception {
        withChannels(data -> {
            // CCTV-13 airs only its first programme, and that today only: nothing follows it
            com.google.gson.JsonObject cctv13 = data.getAsJsonArray().get(2).getAsJsonObject();
            com.google.gson.JsonArray today = new com.google.gson.JsonArray();
            today.add(java.time.LocalDate.now().getDayOfWeek().getValue());
            com.google.gson.JsonArray schedule = new com.google.gson.JsonArray();
            schedule.add(cctv13.getAsJsonArray("schedule").get(0));
            schedule.get(0).getAsJsonObject().add("days", today);
            cctv13.add("schedule", schedule);
        }, () -> {
            RecyclerView list = centralChannels();
            JSONObject p = guide("GetProgramByChannels", new JSONObject().put("channel_codes",
                    new JSONArray().put("cctv13"))).getJSONArray("programs").getJSONObject(0);
            assertEquals(p.getString("start_time").substring(11) + " " + p.getString("name"),
                    ((TextView) row(list, 2).findViewById(R.id.tv_channel_item_first)).getText().toString());
            assertEquals("", ((TextView) row(list, 2).findViewById(R.id.tv_channel_item_second)).getText().toString());
        });
    }

    @Test
    public void aChannelWithoutAScheduleIsListedWithTheOthers() throws Exception {
        withChannels(data -> data.getAsJsonArray().get(2).getAsJsonObject().remove("schedule"), () -> assertEquals("",
                ((TextView) row(centralChannels(), 2).findViewById(R.id.tv_channel_item_first)).getText().toString()));
    }

    /** The user's guide with a service that has no channel code (which the app leaves out): the hot programmes are listed. */
    @Test
    public void aChannelWithoutACodeLeavesTheOthersListed() throws Exception {
        withChannels(data -> {
            com.google.gson.JsonObject radio = data.getAsJsonArray().get(0).getAsJsonObject().deepCopy();
            radio.addProperty("name", "CCTV Radio");
            radio.remove("code");
            data.getAsJsonArray().add(radio);
        }, () -> hotProgrammes());
    }

    /** The user's guide, where CCTV-13 airs all day a programme of its own: a name, no wiki. */
    @Test
    public void aProgrammeWithoutAWikiIsListedByItsName() throws Exception {
        withChannels(data -> data.getAsJsonArray().get(2).getAsJsonObject().add("schedule",
                com.google.gson.JsonParser.parseString("[{\"start\": \"00:00\", \"name\": \"Weather\"}]")), () -> assertEquals("00:00 Weather",
                ((TextView) row(centralChannels(), 2).findViewById(R.id.tv_channel_item_first)).getText().toString()));
    }

    @Test
    public void channelDetailShowsTodaysScheduleAndPlaysTheChannelOnTheTv() throws Exception {
        connect();
        Intent intent = new Intent(RuntimeEnvironment.application, TvChannelDetailActivity.class)
                .putExtra("channelName", "CCTV-5").putExtra("channelCode", "cctv5");
        TvChannelDetailActivity activity = Robolectric.buildActivity(TvChannelDetailActivity.class, intent).setup().get();
        // The middle day page is today.
        RecyclerView list = list(() -> activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.tv_channel_detail_container + ":3"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONArray programs = guide("GetProgramsByChannel", new JSONObject().put("channel_code", "cctv5")
                .put("start_time", today + " 00:00").put("end_time", today + " 23:59")).getJSONArray("programs");

        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == programs.length());
        int playing = -1;
        String nowText = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        for (int i = 0; i < programs.length(); i++) {
            JSONObject p = programs.getJSONObject(i);
            if (p.getString("start_time").compareTo(nowText) <= 0 && p.getString("end_time").compareTo(nowText) > 0) {
                playing = i;
            }
        }
        View row = row(list, playing);
        assertEquals(programs.getJSONObject(playing).getString("name"),
                ((TextView) row.findViewById(R.id.tv_week_item_info)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_week_item_play).getVisibility());

        Finger.tap(VodTest.shown(list, playing).findViewById(R.id.tv_week_item_play));
        waitFor(() -> !LivePlayHistory.getDatas(activity).isEmpty());
        assertEquals("cctv5", LivePlayHistory.getDatas(activity).get(0).code);
        waitFor(() -> "CCTV-5".equals(tv.getPlaying()));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ControllerActivity.class.getName(), started.getComponent().getClassName());
    }
}
