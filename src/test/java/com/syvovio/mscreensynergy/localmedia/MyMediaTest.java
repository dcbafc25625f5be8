package com.syvovio.mscreensynergy.localmedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.ui.tabProjection.FakeMediaStore;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * The older "my media" screen, opened by its intent: the phone's pictures, videos and songs, from media
 * files the test makes; a picture and a video pushed to the connected stand-in TV, which is served them
 * by the phone's media server (the picture is then shown on the phone too), and the video paused and
 * stopped there from the play bar, whose time runs; a song paused and played on from it, and played to
 * its end, which closes the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMediaTest extends StandInTvTest {
    // the phone's media lie in its shared storage, the only files its media server serves
    @Rule
    public TemporaryFolder dir = new TemporaryFolder(Environment.getExternalStorageDirectory());

    @Test
    public void picturesVideosAndSongsOfThePhoneAreListed() throws Exception {
        FakeMediaStore.install();
        FakeMediaStore.addImage(new File(dir.getRoot(), "DCIM"), "a.jpg");
        FakeMediaStore.addImage(new File(dir.getRoot(), "DCIM"), "b.jpg");
        FakeMediaStore.addVideo(new File(dir.getRoot(), "Movies"), "holiday.mp4", new byte[100]);
        FakeMediaStore.addAudio(new File(dir.getRoot(), "Music"), "evening.mp3", "The Band");

        MyMediaActivity activity = Robolectric.buildActivity(MyMediaActivity.class).setup().get();
        GridView images = (GridView) activity.findViewById(R.id.image_content);
        waitFor(() -> images.getChildCount() == 2);
        // side by side in one row of the grid, and no "no pictures" beside it
        assertEquals(images.getChildAt(0).getTop(), images.getChildAt(1).getTop());
        assertFalse(activity.findViewById(R.id.image_empty_view).isShown());

        Finger.tap(activity.findViewById(R.id.tv_tab_video));
        waitFor(() -> activity.findViewById(R.id.video_content) != null);
        ListView videos = (ListView) activity.findViewById(R.id.video_content);
        assertEquals(1, videos.getAdapter().getCount());
        android.view.View row = videos.getAdapter().getView(0, null, videos);
        assertEquals("holiday", ((TextView) row.findViewById(R.id.videoNameTextView)).getText().toString());
        assertEquals("01:35", ((TextView) row.findViewById(R.id.videoTotalTimeTextView)).getText().toString());

        Finger.tap(activity.findViewById(R.id.tv_tab_music));
        waitFor(() -> activity.findViewById(R.id.music_content) != null);
        ListView songs = (ListView) activity.findViewById(R.id.music_content);
        assertEquals(1, songs.getAdapter().getCount());
        android.view.View song = songs.getAdapter().getView(0, null, songs);
        assertEquals("evening", ((TextView) song.findViewById(R.id.musicNameTextView)).getText().toString());
        assertEquals("The Band", ((TextView) song.findViewById(R.id.musicAuthorTextView)).getText().toString());
    }

    @Test
    public void aSongAddedWhileTheUserIsAwayIsListedOnReturn() throws Exception {
        FakeMediaStore.install();
        ActivityController<MyMediaActivity> screen = Robolectric.buildActivity(MyMediaActivity.class).setup();
        Finger.tap(screen.get().findViewById(R.id.tv_tab_music));
        waitFor(() -> screen.get().findViewById(R.id.music_empty_view) != null);
        assertTrue(screen.get().findViewById(R.id.music_empty_view).isShown());

        // the user leaves (home), gets a song and comes back to the music page
        screen.pause().stop();
        FakeMediaStore.addAudio(new File(dir.getRoot(), "Music"), "evening.mp3", "The Band");
        screen.restart().start().resume();
        waitFor(() -> screen.get().findViewById(R.id.music_content_view).isShown());
        assertFalse(screen.get().findViewById(R.id.music_empty_view).isShown());
    }

    @Test
    public void aPictureAndAVideoPlayOnTheTvAndItsPlayBarPausesAndStopsIt() throws Exception {
        FakeMediaStore.install();
        File picture = FakeMediaStore.addImage(new File(dir.getRoot(), "DCIM"), "a.jpg");
        FakeMediaStore.addImage(new File(dir.getRoot(), "DCIM"), "b.jpg");
        byte[] content = new byte[200000];
        new java.util.Random(7).nextBytes(content);
        File movie = FakeMediaStore.addVideo(new File(dir.getRoot(), "Movies"), "holiday.mp4", content);
        // a song of 3 s (1000 silent 8-bit samples a second)
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[3000]), new AudioFormat(1000, 8, 1, true, false), 3000),
                AudioFileFormat.Type.WAVE, FakeMediaStore.addAudio(new File(dir.getRoot(), "Music"), "evening.wav", "The Band"));
        onWifiWithTheTvConnected();

        MyMediaActivity activity = Robolectric.buildActivity(MyMediaActivity.class).setup().get();
        GridView images = (GridView) activity.findViewById(R.id.image_content);
        waitFor(() -> images.getChildCount() == 2);
        Finger.tap(images.getChildAt(0));
        // shown on the TV: the first picture (not the next one, which the TV only keeps ready)
        assertEquals(picture, servedFile("0"));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MediaImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Finger.tap(activity.findViewById(R.id.tv_tab_video));
        ListView videos = (ListView) activity.findViewById(R.id.video_content);
        View screen = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        int[] at = new int[2];
        waitFor(() -> {
            screen.draw(frame); // a frame of the display (the host draws none), which moves the pager's scroll on
            videos.getLocationInWindow(at);
            return videos.getChildCount() == 1 && at[0] == 0;
        });
        Finger.tap(videos.getChildAt(0));
        assertEquals(movie, servedFile("2"));
        waitFor(() -> !threadAlive("VideoFragment")); // the push is done: the TV's answer has reached the play bar
        String played = tv.getPlaying();
        // its time runs, of the video's own length (the TV knows none)
        TextView time = (TextView) onScreen(R.id.playedTimeTV);
        waitFor(() -> time.getText().toString().equals("00:01"));
        assertEquals("01:35", ((TextView) onScreen(R.id.TotalPlayTimeTV)).getText().toString());

        Finger.tap(onScreen(R.id.av_play));
        assertTrue(tv.isPaused());
        assertEquals(played, tv.getPlaying());
        Finger.tap(onScreen(R.id.av_stop));
        assertEquals("launcher", tv.getPlaying());

        // the song: the bar names it once the TV plays it, pauses it and plays it on, and closes at its end
        Finger.tap(activity.findViewById(R.id.tv_tab_music));
        ListView songs = (ListView) activity.findViewById(R.id.music_content);
        waitFor(() -> {
            screen.draw(frame);
            songs.getLocationInWindow(at);
            return songs.getChildCount() == 1 && at[0] == 0;
        });
        Finger.tap(songs.getChildAt(0));
        waitFor(() -> onScreen(R.id.playingContentTextView) != null && ((TextView) onScreen(R.id.playingContentTextView)).getText().toString().equals("evening"));
        TextView playing = (TextView) onScreen(R.id.playingContentTextView);
        Finger.tap(onScreen(R.id.av_play));
        assertTrue(tv.isPaused());
        waitFor(() -> playing.getText().toString().equals(activity.getString(R.string.play_is_paused)));
        Finger.tap(onScreen(R.id.av_play));
        assertFalse(tv.isPaused());
        waitFor(() -> playing.getText().toString().equals("evening"));
        waitFor(() -> onScreen(R.id.av_stop) == null);

        LANTvControl.DisConnectTv();
        MediaHttpServer.getInstance().stop();
        waitFor(() -> !MediaHttpServer.getInstance().isAlive());
    }

    @Test
    public void aPictureWithoutAnExtensionIsShownOnTheTv() throws Exception {
        FakeMediaStore.install();
        // no extension, and a dot only in its folder's name
        File scan = FakeMediaStore.addImage(new File(dir.getRoot(), "v1.2 album"), "scan");
        onWifiWithTheTvConnected();

        MyMediaActivity activity = Robolectric.buildActivity(MyMediaActivity.class).setup().get();
        GridView images = (GridView) activity.findViewById(R.id.image_content);
        waitFor(() -> images.getChildCount() == 1);
        Finger.tap(images.getChildAt(0));
        assertEquals(scan, servedFile("0"));
        LANTvControl.DisConnectTv();
        MediaHttpServer.getInstance().stop();
        waitFor(() -> !MediaHttpServer.getInstance().isAlive());
    }

    @Test
    public void theMediaServerServesTheSharedStorageAndNotTheAppsOwnFiles() throws Exception {
        File song = dir.newFile("evening.mp3");
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        Files.write(own.toPath(), new byte[]{4, 5, 6});
        MediaHttpServer server = MediaHttpServer.getInstance();
        server.reloadHttpServer();
        waitFor(server::isAlive);

        assertEquals(200, responseCode(server, song));
        assertEquals(403, responseCode(server, own));
        server.stop();
        waitFor(() -> !server.isAlive());
    }

    /** The answer of the phone's media server to the address of the file, as the app makes it. */
    private static int responseCode(MediaHttpServer server, File file) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.getHttpServerPort() + Uri.encode(file.getPath(), "/"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        int code = connection.getResponseCode();
        connection.disconnect();
        return code;
    }

    @Test
    public void nextAfterThePlayingLastVideoIsDeletedSaysItIsTheLast() throws Exception {
        FakeMediaStore.install();
        FakeMediaStore.addVideo(new File(dir.getRoot(), "Movies"), "holiday.mp4", new byte[100]);
        File recording = FakeMediaStore.addVideo(new File(dir.getRoot(), "mscreensynergy"), "recording.mp4", new byte[100]);
        onWifiWithTheTvConnected();
        ActivityController<MyMediaActivity> screen = Robolectric.buildActivity(MyMediaActivity.class).setup();
        Finger.tap(screen.get().findViewById(R.id.tv_tab_video));
        ListView videos = (ListView) screen.get().findViewById(R.id.video_content);
        com.syvovio.mscreensynergy.ui.DrawerHost.frames(screen.get().getWindow().getDecorView(), 1000); // its page slides in
        waitFor(() -> videos.getChildCount() == 2);
        Finger.tap(videos.getChildAt(1));
        assertEquals(recording, servedFile("2"));
        waitFor(() -> !threadAlive("VideoFragment"));

        // the user deletes it in My recordings, comes back and taps Next on the play bar
        screen.pause().stop();
        ActivityController<MyTranscribeActivity> recordings = Robolectric.buildActivity(MyTranscribeActivity.class).setup();
        Finger.tap(recordings.get().findViewById(R.id.deleteall));
        recordings.pause().stop().destroy();
        screen.restart().start().resume();
        Finger.tap(onScreen(R.id.av_next));
        assertEquals("已经到最后一个了哦", ShadowToast.getTextOfLatestToast());

        Finger.tap(onScreen(R.id.av_stop));
        LANTvControl.DisConnectTv();
        MediaHttpServer.getInstance().stop();
        waitFor(() -> !MediaHttpServer.getInstance().isAlive());
    }

    /** The phone's file that the TV plays, once it plays one of the type, read from the phone's media server. */
    private File servedFile(String fileType) throws Exception {
        waitFor(() -> tv.getPlaying().contains("\"fileType\":" + fileType) && MediaHttpServer.getInstance().isAlive());
        URL url = new URL(new JSONObject(tv.getPlaying()).getString("filePath"));
        File file = new File(URLDecoder.decode(url.getPath(), "UTF-8"));
        InputStream in = url.openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        assertArrayEquals(Files.readAllBytes(file.toPath()), out.toByteArray());
        return file;
    }

    /** The view of the id in a window on screen (the play bar lies over the screen in a window of its own). */
    public static View onScreen(int id) {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            View view = window.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The phone is on Wi-Fi, at this machine's loopback address, and the older screens' TV is connected. */
    private static void onWifiWithTheTvConnected() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));
    }
}
