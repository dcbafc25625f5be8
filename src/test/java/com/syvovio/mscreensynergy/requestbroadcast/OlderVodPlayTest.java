package com.syvovio.mscreensynergy.requestbroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.vodbroadcast.VideoInformation;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The older on-demand detail, started by its intent with the stand-in TV connected, plays its
 * title, or the episode picked in it, on the TV; its play bar pauses and stops it there.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderVodPlayTest extends StandInTvTest {

    @Test
    public void detailPlaysTheTitleOnTheTv() throws Exception {
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("id", "m001");
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.getVideoData() != null);

        Finger.tap(detail.findViewById(R.id.pushBtn));
        waitFor(() -> tv.getPlaying().contains("m001"));
        JSONObject play = new JSONObject(tv.getPlaying());
        assertEquals("旧街少年", play.getString("movieName"));
        assertEquals("http://vod-service.example/webservice/play/m001/1", play.getString("movieUrl"));

        // its play bar shows the length the TV's player of its provider (402) tells, pauses and stops it on the TV
        waitFor(() -> PlayControlBar.directbroadTrans != null && PlayControlBar.directbroadTrans.isShown());
        waitFor(() -> PlayControlBar.playProgressSeekBar.getMax() == tv.getVod().getDuration());
        Finger.tap(PlayControlBar.directbroadTrans);
        assertTrue(tv.isPaused());
        Finger.tap(PlayControlBar.stopBtn);
        assertEquals("launcher", tv.getPlaying());
        // played again, its bar closes when the TV stops it
        Finger.tap(detail.findViewById(R.id.pushBtn));
        waitFor(() -> tv.getVod().getStatus() == VideoInformation.PLAYER_WORKING && PlayControlBar.isRealPlay);
        tv.getVod().setStatusOnTv(VideoInformation.PLAYER_STOPED);
        waitFor(() -> PlayControlBar.isClosed());
        LANTvControl.DisConnectTv();
    }

    @Test
    public void episodePickedInTheDetailPlaysOnTheTv() throws Exception {
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("id", "t001");
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.jsList.size() == 16);

        GridView episodes = (GridView) detail.findViewById(R.id.jsGridView);
        episodes.setSelection(2); // scrolled to it as a finger scrolls the list
        ShadowLooper.idleMainLooper();
        Finger.tap(episodes.getChildAt(2 - episodes.getFirstVisiblePosition()));
        waitFor(() -> tv.getPlaying().contains("t001"));
        JSONObject play = new JSONObject(tv.getPlaying());
        assertEquals("http://vod-service.example/webservice/play/t001/3", play.getString("movieUrl"));
        // its play bar shows the length the TV's on-demand player (400) tells and the episode, then
        // seeks the player at a tap (blocked until the length came), and closes when the TV stops it
        SeekBar time = PlayControlBar.playProgressSeekBar;
        waitFor(() -> time.getMax() == tv.getVod().getDuration());
        assertEquals("平原谜案 第3集 ", PlayControlBar.playingContentTV.getText().toString());
        Finger.tap(time);
        waitFor(() -> Math.abs(tv.getVod().getPosition() - time.getMax() / 2) <= 1 && time.getProgress() == tv.getVod().getPosition());
        tv.getVod().setStatusOnTv(VideoInformation.PLAYER_STOPED);
        waitFor(() -> PlayControlBar.isClosed());
        LANTvControl.DisConnectTv();
    }

    @Test
    public void issuePickedInAVarietyShowsListPlaysOnTheTv() throws Exception {
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("id", "v001");
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.jsList.size() == 10);

        ListView issues = (ListView) detail.findViewById(R.id.jsListView);
        waitFor(() -> issues.getChildCount() > 2);
        Finger.tap(issues.getChildAt(2));
        waitFor(() -> tv.getPlaying().contains("v001"));
        assertEquals("http://vod-service.example/webservice/play/v001/3", new JSONObject(tv.getPlaying()).getString("movieUrl"));
        LANTvControl.DisConnectTv();
    }
}
