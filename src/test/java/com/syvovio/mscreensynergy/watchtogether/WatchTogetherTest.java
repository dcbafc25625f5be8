package com.syvovio.mscreensynergy.watchtogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.IppCallback;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.MyIppCoreService;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.sociality.FriendsPlatformTest;
import com.syvovio.mscreensynergy.ui.tabTv.LiveTvTest;
import com.syvovio.standin.StandIns;
import com.syvovio.standin.epg.EpgServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/**
 * Watching together, started by its intent after signing in: a friend's channel (what the
 * friend's phone told the friends platform) is switched to on the connected stand-in TV, which
 * the screen then shows as what I watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchTogetherTest extends StandInTvTest {

    @Test
    public void switchesTheTvToTheChannelAFriendIsWatching() throws Exception {
        FriendsPlatformTest.signUp("13911110006", "阿明");
        FriendsPlatformTest.signUp("13911110007", "阿华");
        FriendsPlatformTest.befriend("13911110006", "13911110007");
        FriendsPlatformTest.signUp("13911110031", "阿强"); // a friend whose TV has told nothing
        FriendsPlatformTest.befriend("13911110006", "13911110031");
        MyIppCoreService.loginByUserName("13911110007", FriendsPlatformTest.PASSWORD, "", "");
        MyIppCoreService.notifyFriends("{\"tv_name\":\"CCTV-5\",\"now\":{\"title\":\"Football Replay\","
                + "\"start_time\":\"1394601300\",\"end_time\":\"1394601660\"}}");
        FriendsPlatformTest.signIn("13911110006");
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));

        WatchTogetherActivity watch = Robolectric.buildActivity(WatchTogetherActivity.class).setup().get();
        ListView list = (ListView) watch.findViewById(R.id.watch_together_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("CCTV-5", ((WatchTogetherItem) list.getAdapter().getItem(0)).getChannelName());
        waitFor(() -> list.getChildCount() == 2);
        org.junit.Assert.assertFalse(text(list.getChildAt(1), R.id.programme_name_textview).contains("null"));
        Finger.tap(list.getChildAt(0));
        waitFor(() -> FriendsPlatformTest.dialogSays("同看 CCTV-5"));
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        if (FriendsPlatformTest.dialogSays("没找到 CCTV-5")) {
            Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        }
        waitFor(() -> "CCTV-5".equals(tv.getPlaying()));
        // the TV tells the channel it changed to: the screen shows it with the guide's programme on now
        JSONObject now = LiveTvTest.guide("GetProgramByChannels", new JSONObject().put("channel_codes",
                new JSONArray().put("cctv5"))).getJSONArray("programs").getJSONObject(0);
        String shown = "CCTV-5 " + now.getString("name") + " " + now.getString("start_time").substring(11)
                + "-" + now.getString("end_time").substring(11);
        waitFor(() -> shown.equals(text(watch, R.id.channel_name) + " " + text(watch, R.id.programme_name)
                + " " + text(watch, R.id.play_time)));
        // showing it, the screen fetches the guide (for the channel's logo): let that end here
        waitFor(() -> LANTvControl.huanChannelInfoMap.containsKey(LANTvControl.EPGTimeTag) && !threadAlive("GetHuanChannelInfo"));
        // its end shows the cover of the programme on now, as the guide names it (drawn 120 wide)
        ImageView cover = (ImageView) watch.findViewById(R.id.channel_cover_imageview);
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 120);
        assertTrue(FriendsPlatformTest.top(watch.findViewById(R.id.return_btn)) < FriendsPlatformTest.top(list));
        Finger.tap(watch.findViewById(R.id.return_btn));
        // leaving stops the screen's friend poll at its next round: let it end here, so that its
        // last list update does not reach the next class's screens
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(WatchTogetherActivity.class.getName() + "$")));
        IppCallback.getInstants().registerWatchTogetherHandler(null);
        LANTvControl.DisConnectTv();
    }

    /** The TV turned to a channel that the guide has nothing on now: the screen shows it as what I watch. */
    @Test
    public void aChannelWithNothingOnNowIsShownAsWatched() throws Exception {
        LiveTvTest.withData("epg", "channels.json", data -> data.getAsJsonArray().get(8).getAsJsonObject()
                .add("schedule", new com.google.gson.JsonArray()), () -> {
                    StandIns.epg.stop();
                    StandIns.epg = EpgServer.start();
                }, () -> {
                    FriendsPlatformTest.signUp("13911110034", "阿林");
                    FriendsPlatformTest.signUp("13911110035", "阿森");
                    FriendsPlatformTest.befriend("13911110034", "13911110035");
                    MyIppCoreService.loginByUserName("13911110035", FriendsPlatformTest.PASSWORD, "", "");
                    MyIppCoreService.notifyFriends("{\"tv_name\":\"City Sports\"}");
                    FriendsPlatformTest.signIn("13911110034");
                    Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
                    waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
                    LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));

                    WatchTogetherActivity watch = Robolectric.buildActivity(WatchTogetherActivity.class).setup().get();
                    ListView list = (ListView) watch.findViewById(R.id.watch_together_listview);
                    waitFor(() -> list.getChildCount() == 1);
                    Finger.tap(list.getChildAt(0));
                    Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
                    if (FriendsPlatformTest.dialogSays("没找到 City Sports")) {
                        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
                    }
                    waitFor(() -> "City Sports".equals(tv.getPlaying()));
                    waitFor(() -> "City Sports".equals(text(watch, R.id.channel_name)) && !threadAlive("GetHuanChannelInfo"));
                    assertEquals("", text(watch, R.id.programme_name) + text(watch, R.id.play_time));
                    Finger.tap(watch.findViewById(R.id.return_btn));
                    waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                            .noneMatch(t -> t.getClass().getName().startsWith(WatchTogetherActivity.class.getName() + "$")));
                    IppCallback.getInstants().registerWatchTogetherHandler(null);
                    LANTvControl.DisConnectTv();
                });
    }

    /** The screen destroyed without its back key (as a rotation recreates it) stops its friend poll. */
    @Test
    public void aDestroyedScreenStopsPollingTheFriendList() throws Exception {
        FriendsPlatformTest.signUp("13911110040", "阿东");
        FriendsPlatformTest.signIn("13911110040");
        Robolectric.buildActivity(WatchTogetherActivity.class).setup().pause().stop().destroy();
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(WatchTogetherActivity.class.getName() + "$")));
        IppCallback.getInstants().registerWatchTogetherHandler(null);
    }

    /** A list with an empty (null) entry still gets a row for it. */
    @Test
    public void aNullEntryStillGetsARow() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        WatchTogetherAdapter adapter = new WatchTogetherAdapter(list.getContext(),
                Collections.singletonList((WatchTogetherItem) null), null);
        assertNotNull(adapter.getView(0, null, list));
    }

    private static String text(WatchTogetherActivity watch, int id) {
        return ((TextView) watch.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
