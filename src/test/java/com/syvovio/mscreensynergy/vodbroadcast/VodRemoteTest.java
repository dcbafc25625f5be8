package com.syvovio.mscreensynergy.vodbroadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.mainui.fragment.VODBroadcastPageFragment;
import com.syvovio.mscreensynergy.mainui.fragment.ViewPageFragment;
import com.syvovio.mscreensynergy.requestbroadcast.VideoDetailActivity;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.ui.tabTv.LiveTvTest;
import com.syvovio.mscreensynergy.widget.PlayControlBar;
import com.syvovio.standin.StandIns;
import com.syvovio.standin.old.OldVodServer;
import com.syvovio.standin.vod.VodServer;

import java.util.function.IntSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The older on-demand page (VODBroadcastPageFragment): its first channel starts the stand-in TV's
 * player by the channel's key; tapped again while that plays, it opens the remote, which shows the
 * TV's duration and position and pauses, seeks and stops the TV's player, and shows what the TV
 * changes itself (its event).
 */
@RunWith(RobolectricTestRunner.class)
public class VodRemoteTest extends StandInTvTest {

    /** Connects the TV as the older screens do and hosts the page. */
    private FragmentActivity page() throws Exception {
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));
        // the page's host (ViewPageFragment, a pager whose own host is not in the tree) holds the
        // waiting view the page checks; here a plain activity hosts the page
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPageFragment.waitingLinearLayout = new LinearLayout(main);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VODBroadcastPageFragment()).commitNow();
        return main;
    }

    @Test
    public void remoteShowsAndDrivesTheTvsOnDemandPlayer() throws Exception {
        FragmentActivity main = page();
        GridView channels = (GridView) main.findViewById(R.id.allVodChannel);

        waitFor(() -> channels.getChildCount() > 0);
        Finger.tap(channels.getChildAt(0));
        waitFor(() -> tv.getVod().getStatus() == VideoInformation.PLAYER_WORKING);
        // no mirror engine on this host: the mirror the channel starts reports its error, and the page's waiting view goes
        waitFor(() -> VODBroadcastPageFragment.waitingMirror_Layout.getVisibility() == View.GONE
                && main.getString(R.string.mirror_error).equals(ShadowToast.getTextOfLatestToast()));
        Finger.tap(channels.getChildAt(0));
        Intent[] remoteIntent = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && VodActivity.class.getName().equals(next.getComponent().getClassName())) {
                remoteIntent[0] = next;
            }
            return remoteIntent[0] != null;
        });
        ActivityController<VodActivity> controller = Robolectric.buildActivity(VodActivity.class, remoteIntent[0]).setup();
        VodActivity remote = controller.get();
        SeekBar seekBar = (SeekBar) remote.findViewById(R.id.vod_mediaplayer_seekbar);
        TextView position = (TextView) remote.findViewById(R.id.vod_mediaplayer_currentposition);
        waitFor(() -> seekBar.getMax() == tv.getVod().getDuration());
        assertEquals(remote.FormatTime(tv.getVod().getDuration()),
                ((TextView) remote.findViewById(R.id.vod_mediaplayer_duration)).getText().toString());
        IntSupplier icon = () -> shadowOf(remote.findViewById(R.id.vod_media_play_pause).getBackground()).getCreatedFromResId();
        waitFor(() -> icon.getAsInt() == R.drawable.menu_icon_pause);
        waitFor(() -> Math.abs(tv.getVod().getPosition() - seekBar.getProgress()) <= 2
                && position.getText().toString().equals(remote.FormatTime(seekBar.getProgress()) + "/"));

        Finger.tap(remote.findViewById(R.id.vod_media_play_pause));
        waitFor(() -> tv.getVod().getStatus() == VideoInformation.PLAYER_PAUSED && icon.getAsInt() == R.drawable.menu_icon_play);
        // the seek bar spans its row: a finger's tap at its middle seeks the TV's player there
        assertEquals(((View) seekBar.getParent()).getWidth(), seekBar.getWidth());
        Finger.tap(seekBar);
        waitFor(() -> Math.abs(tv.getVod().getPosition() - tv.getVod().getDuration() / 2) <= 1);
        // played on by the TV's own remote: its event shows on the open remote
        tv.getVod().setStatusOnTv(VideoInformation.PLAYER_WORKING);
        waitFor(() -> icon.getAsInt() == R.drawable.menu_icon_pause);
        Finger.tap(remote.findViewById(R.id.vod_media_stop));
        waitFor(() -> tv.getVod().getStatus() == VideoInformation.PLAYER_STOPED && remote.isFinishing());

        controller.pause().stop().destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PlayerEventHandler) {
                ((PlayerEventHandler) thread).getEventHandler().getLooper().quitSafely();
            }
        }
        waitFor(() -> !threadAlive("PlayerEventHandler") && !threadAlive("VideoInformation$"));
        main.finish();
        ViewPageFragment.waitingLinearLayout = null;
        VODBroadcastPageFragment.vodHandler = null;
        LANTvControl.DisConnectTv();
    }

    /**
     * The user's catalogue, where the film m001 has no score, play count or type: the page's second and first
     * channels play the TV's best graded and most played titles, and m001's older detail plays it for a film's time.
     */
    @Test
    public void channelsAndTheOlderDetailPlayWithATitleWithoutScorePlaysOrType() throws Exception {
        LiveTvTest.withData("vod", "catalogue.json", data -> {
            for (String k : new String[] {"grade_score", "playCount", "model"}) {
                data.getAsJsonObject().getAsJsonArray("resources").get(0).getAsJsonObject().remove(k);
            }
        }, () -> {
            StandIns.vod.stop();
            StandIns.vod = VodServer.start();
            StandIns.oldvod.stop();
            StandIns.oldvod = OldVodServer.start();
        }, () -> {
            FragmentActivity main = page();
            GridView channels = (GridView) main.findViewById(R.id.allVodChannel);
            waitFor(() -> channels.getChildCount() > 0);
            Finger.tap(channels.getChildAt(1));
            waitFor(() -> "星河密码".equals(tv.getVod().getTitle()));
            tv.getVod().setStatusOnTv(VideoInformation.PLAYER_STOPED);
            Finger.tap(channels.getChildAt(0));
            waitFor(() -> "远山家族".equals(tv.getVod().getTitle()));
            tv.getVod().setStatusOnTv(VideoInformation.PLAYER_STOPED);

            VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                    new Intent(main, VideoDetailActivity.class).putExtra("id", "m001")).setup().get();
            waitFor(() -> detail.getVideoData() != null);
            Finger.tap(detail.findViewById(R.id.pushBtn));
            waitFor(() -> "旧街少年".equals(tv.getVod().getTitle()) && PlayControlBar.playProgressSeekBar.getMax() == 102 * 60);
            tv.getVod().setStatusOnTv(VideoInformation.PLAYER_STOPED);
            waitFor(() -> PlayControlBar.isClosed());
            main.finish();
            ViewPageFragment.waitingLinearLayout = null;
            VODBroadcastPageFragment.vodHandler = null;
            LANTvControl.DisConnectTv();
        });
    }
}
