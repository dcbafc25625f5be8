package com.syvovio.mscreensynergy.localmedia;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.ui.tabProjection.FakeMediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The older "my media" screen, opened by its intent: the phone's pictures, videos and songs, from media
 * files the test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMediaTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void picturesVideosAndSongsOfThePhoneAreListed() throws Exception {
        FakeMediaStore.install();
        FakeMediaStore.addImage(new File(dir.getRoot(), "DCIM"), "a.jpg");
        FakeMediaStore.addImage(new File(dir.getRoot(), "DCIM"), "b.jpg");
        FakeMediaStore.addVideo(new File(dir.getRoot(), "Movies"), "holiday.mp4", new byte[100]);
        FakeMediaStore.addAudio(new File(dir.getRoot(), "Music"), "evening.mp3", "The Band");

        MyMediaActivity activity = Robolectric.buildActivity(MyMediaActivity.class).setup().get();
        GridView images = (GridView) activity.findViewById(R.id.image_content);
        StandInTvTest.waitFor(() -> images.getAdapter().getCount() == 2);

        activity.findViewById(R.id.tv_tab_video).performClick();
        StandInTvTest.waitFor(() -> activity.findViewById(R.id.video_content) != null);
        ListView videos = (ListView) activity.findViewById(R.id.video_content);
        assertEquals(1, videos.getAdapter().getCount());
        android.view.View row = videos.getAdapter().getView(0, null, videos);
        assertEquals("holiday", ((TextView) row.findViewById(R.id.videoNameTextView)).getText().toString());
        assertEquals("01:35", ((TextView) row.findViewById(R.id.videoTotalTimeTextView)).getText().toString());

        activity.findViewById(R.id.tv_tab_music).performClick();
        StandInTvTest.waitFor(() -> activity.findViewById(R.id.music_content) != null);
        ListView songs = (ListView) activity.findViewById(R.id.music_content);
        assertEquals(1, songs.getAdapter().getCount());
        android.view.View song = songs.getAdapter().getView(0, null, songs);
        assertEquals("evening", ((TextView) song.findViewById(R.id.musicNameTextView)).getText().toString());
        assertEquals("The Band", ((TextView) song.findViewById(R.id.musicAuthorTextView)).getText().toString());
    }
}
