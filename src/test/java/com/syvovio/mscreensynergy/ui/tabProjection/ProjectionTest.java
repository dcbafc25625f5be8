package com.syvovio.mscreensynergy.ui.tabProjection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.AppStartTest;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.db.DatabaseHelper2;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.server.MediaHttpServerManager;
import com.syvovio.mscreensynergy.service.IppService;
import com.syvovio.mscreensynergy.ui.ControllerActivity;
import com.syvovio.mscreensynergy.ui.DrawerHost;
import com.syvovio.mscreensynergy.ui.MainActivity;
import com.syvovio.mscreensynergy.ui.TabProjectionFragment;
import com.syvovio.mscreensynergy.ui.tabProjection.scanner.MediaScanner;
import com.syvovio.mscreensynergy.ui.tabProjection.thumbnail.VideoThumbnailRecord;

import com.syvovio.standin.StandIns;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The projection tab against media files the test makes: photos by folder, a folder's pictures, a
 * picture shown and pushed to the stand-in TV; videos listed and pushed; a picture shared. The TV is then served the
 * pushed file by the phone's media server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectionTest {
    private static final String TV_SN = "STANDINTV0001";
    // the phone's media lie in its shared storage, the only files its media server serves
    @Rule
    public TemporaryFolder dir = new TemporaryFolder(Environment.getExternalStorageDirectory());

    @Before
    public void makeMedia() throws Exception {
        FakeMediaStore.install();
        // the phone is on Wi-Fi, at this machine's loopback address
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);
    }

    @After
    public void stopMediaServer() throws Exception {
        MediaHttpServerManager.getInstance().stopServer();
        waitFor(() -> !MediaHttpServerManager.getInstance().isServerAlive());
    }

    private static RecyclerView list(Callable<Fragment> page) throws Exception {
        waitFor(() -> page.call() != null && page.call().getView() != null);
        return (RecyclerView) page.call().getView().findViewById(R.id.list);
    }

    /** The row as the list shows it, once the list has laid it out on screen. */
    private static View row(RecyclerView list, int position) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).itemView.getGlobalVisibleRect(new android.graphics.Rect()));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Fragment page(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabProjectionFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(p)) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    /** The main screen, reached from the launcher with the stand-ins running, on its projection tab, with the stand-in TV picked. */
    private MainActivity projectionTab() throws Exception {
        Field cache = Class.forName(MainActivity.class.getName() + "$FragmentFactory").getDeclaredField("fragmentCache");
        cache.setAccessible(true);
        ((SparseArray<?>) cache.get(null)).clear(); // a fresh process: no tab of an earlier test's main screen
        MainActivity main = AppStartTest.startApp();
        // Android runs the TV link service that the app's start asks for
        Robolectric.buildService(IppService.class).create().startCommand(0, 1);
        IppManager manager = IppManager.getInstance();
        waitFor(() -> manager.getDeviceBySn(TV_SN) != null);
        manager.connectTv(manager.getDeviceBySn(TV_SN), null);
        waitFor(() -> manager.isCurrentTvSn(TV_SN));
        Finger.tap(main.findViewById(R.id.radio_projection));
        return main;
    }

    /** What the TV was asked to play, once it has been, and the bytes it reads from that address. */
    private JSONObject pushedToTv(String fileType) throws Exception {
        waitFor(() -> StandIns.tv.getPlaying().contains("\"fileType\":" + fileType) && MediaHttpServerManager.getInstance().isServerAlive());
        return new JSONObject(StandIns.tv.getPlaying());
    }

    private static byte[] read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void photosAreGroupedByFolderAndAPictureIsShownAndPushedToTheTv() throws Exception {
        File camera = new File(dir.getRoot(), "DCIM/Camera");
        File a = FakeMediaStore.addImage(camera, "a.jpg");
        File b = FakeMediaStore.addImage(camera, "b.jpg");
        FakeMediaStore.addImage(new File(dir.getRoot(), "Pictures/Screenshots"), "s.png");

        MainActivity main = projectionTab();
        RecyclerView folders = list(() -> page(main, TabLocalPicFoldersFragment.class));
        waitFor(() -> folders.getAdapter().getItemCount() == 2);
        Finger.tap(row(folders, 0));
        Intent picsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalPicsActivity.class.getName(), picsIntent.getComponent().getClassName());
        assertEquals("Camera", picsIntent.getStringExtra("folderName"));

        LocalPicsActivity pics = Robolectric.buildActivity(LocalPicsActivity.class, picsIntent).setup().get();
        RecyclerView grid = (RecyclerView) pics.findViewById(R.id.list);
        assertEquals(2, grid.getAdapter().getItemCount());
        Finger.tap(row(grid, 1));
        Intent showIntent = shadowOf(pics).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), showIntent.getComponent().getClassName());
        assertEquals(new ArrayList<String>(Arrays.asList(a.getPath(), b.getPath())), showIntent.getStringArrayListExtra("imageUrls"));
        assertEquals(1, showIntent.getIntExtra("index", -1));

        Robolectric.buildActivity(ShowImageActivity.class, showIntent).setup();
        JSONObject pushed = pushedToTv("0");
        assertArrayEquals(Files.readAllBytes(b.toPath()), read(pushed.getString("filePath")));
    }

    @Test
    public void videosAreListedAndOneIsPushedToTheTv() throws Exception {
        byte[] content = new byte[200000];
        new java.util.Random(7).nextBytes(content);
        File movie = FakeMediaStore.addVideo(new File(dir.getRoot(), "Movies"), "holiday.mp4", content);
        FakeMediaStore.addVideo(new File(dir.getRoot(), "Movies"), "notes.txt", new byte[]{1});
        FakeMediaStore.addVideo(new File(dir.getRoot(), "DCIM"), "GOPR0001.MP4", new byte[]{1}); // a camera's name

        MainActivity main = projectionTab();
        RecyclerView videos = videosPage(main);
        waitFor(() -> videos.getAdapter().getItemCount() == 2);
        Finger.tap(row(videos, 0));

        JSONObject pushed = pushedToTv("2");
        assertArrayEquals(content, read(pushed.getString("filePath")));
        assertEquals(movie.getPath(), java.net.URLDecoder.decode(pushed.getString("filePath").replaceFirst("^http://[^/]+/", ""), "UTF-8"));
    }

    @Test
    public void aVideoWhoseThumbnailIsRecordedFromAnEarlierScanIsListedToo() throws Exception {
        File movie = FakeMediaStore.addVideo(new File(dir.getRoot(), "Movies"), "holiday.mp4", new byte[1000]);
        VideoThumbnailRecord record = new VideoThumbnailRecord();
        record.videoPath = movie.getAbsolutePath();
        record.thumbnailPath = dir.newFile("holiday.thumb").getAbsolutePath();
        DatabaseHelper2.getInstance(RuntimeEnvironment.getApplication()).getProjectionRecordDao().create(record);
        MainActivity main = projectionTab();
        RecyclerView videos = videosPage(main);
        waitFor(() -> videos.getAdapter().getItemCount() == 1);
        assertEquals(record.thumbnailPath, MediaScanner.getVideoScanner(main).scanVideos().get(0).getThumbnailPath());
    }

    @Test
    public void aScreenshotViewedOnTheRemoteOpenedByAPushedVideoLeavesTheVideoPlaying() throws Exception {
        FakeMediaStore.addVideo(new File(dir.getRoot(), "Movies"), "holiday.mp4", new byte[1000]);
        MainActivity main = projectionTab();
        RecyclerView videos = videosPage(main);
        waitFor(() -> videos.getAdapter().getItemCount() == 1);
        Finger.tap(row(videos, 0));
        pushedToTv("2");
        String played = StandIns.tv.getPlaying();
        // the push opens the remote, whose screenshot the user takes and views
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ControllerActivity remote = Robolectric.buildActivity(ControllerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Finger.tap(remote.findViewById(R.id.btn_control_screenshot));
        waitFor(() -> remote.findViewById(R.id.btn_screenshot_hint).getVisibility() == View.VISIBLE);
        Finger.tap(remote.findViewById(R.id.btn_screenshot_hint));
        Robolectric.buildActivity(ShowImageActivity.class, shadowOf(remote).getNextStartedActivity()).setup().pause().stop().destroy();
        waitFor(() -> !StandInTvTest.threadAlive("ShowImageActivity"));
        assertEquals(played, StandIns.tv.getPlaying());
    }

    /** The videos page of the projection tab, tapped open as a finger does. */
    private static RecyclerView videosPage(MainActivity main) throws Exception {
        TabProjectionFragment[] tab = new TabProjectionFragment[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof TabProjectionFragment && f.getView() != null) {
                    tab[0] = (TabProjectionFragment) f;
                }
            }
            return tab[0] != null;
        });
        Finger.tap(((TabLayout) tab[0].getView().findViewById(R.id.tabs)).getTabAt(1).getCustomView());
        DrawerHost.frames(main.getWindow().getDecorView(), 1000); // its page slides in
        return list(() -> page(main, LocalVideosFragment.class));
    }

    @Test
    public void aVideoPickedByALongPressIsDeletedFromTheEditBar() throws Exception {
        File movie = FakeMediaStore.addVideo(new File(dir.getRoot(), "Movies"), "holiday.mp4", new byte[1000]);
        FakeMediaStore.addVideo(new File(dir.getRoot(), "Movies"), "other.mp4", new byte[1000]);
        MainActivity main = projectionTab();
        RecyclerView videos = videosPage(main);
        waitFor(() -> videos.getAdapter().getItemCount() == 2);
        row(videos, 0).performLongClick();

        // the edit bar takes the title bar's place above the tab's page, which lies below it
        Finger.tap(main.findViewById(R.id.toolbar_del));
        waitFor(() -> videos.getAdapter().getItemCount() == 1);
        assertFalse(movie.exists());
        assertEquals(View.GONE, main.findViewById(R.id.edit_toolBar).getVisibility());

        // the last one deleted too, the page tells "No data" as it does when it opens without videos
        row(videos, 0).performLongClick();
        Finger.tap(main.findViewById(R.id.toolbar_del));
        waitFor(() -> videos.getVisibility() == View.GONE);
    }

    @Test
    public void leavingTheVideosForAnotherTabEndsTheEditBar() throws Exception {
        FakeMediaStore.addVideo(new File(dir.getRoot(), "Movies"), "holiday.mp4", new byte[1000]);
        MainActivity main = projectionTab();
        RecyclerView videos = videosPage(main);
        waitFor(() -> videos.getAdapter().getItemCount() == 1);
        row(videos, 0).performLongClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.edit_toolBar).getVisibility());
        // the TV tab, whose title bar (the TV picker) the edit bar took the place of
        Finger.tap(main.findViewById(R.id.radio_tv));
        assertEquals(View.GONE, main.findViewById(R.id.edit_toolBar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_main_tab_title).getVisibility());
    }

    @Test
    public void aVideoTickedOnItsBoxInTheEditBarIsDeletedToo() throws Exception {
        File movie = FakeMediaStore.addVideo(new File(dir.getRoot(), "Movies"), "holiday.mp4", new byte[1000]);
        File other = FakeMediaStore.addVideo(new File(dir.getRoot(), "Movies"), "other.mp4", new byte[1000]);
        MainActivity main = projectionTab();
        RecyclerView videos = videosPage(main);
        waitFor(() -> videos.getAdapter().getItemCount() == 2);
        row(videos, 0).performLongClick();
        // the second one ticked on its box, as a finger ticks it
        Finger.tap(row(videos, 1).findViewById(R.id.checkbox));
        Finger.tap(main.findViewById(R.id.toolbar_del));
        waitFor(() -> videos.getVisibility() == View.GONE);
        assertFalse(movie.exists() || other.exists());
    }

    @Test
    public void aPictureTickedOnItsBoxIsDeleted() throws Exception {
        File a = FakeMediaStore.addImage(new File(dir.getRoot(), "DCIM/Camera"), "a.jpg");
        Intent intent = new Intent().putStringArrayListExtra("imageUrls", new ArrayList<String>(Arrays.asList(a.getPath())))
                .putExtra("EDIT_MODE", true);
        LocalPicsActivity pics = Robolectric.buildActivity(LocalPicsActivity.class, intent).setup().get();
        Finger.tap(row((RecyclerView) pics.findViewById(R.id.list), 0).findViewById(R.id.checkBox));
        Finger.tap(pics.findViewById(R.id.toolbar_del));
        assertFalse(a.exists());
    }

    @Test
    public void aRefreshThatFindsPhotosAndVideosListsThemInPlaceOfNoData() throws Exception {
        MainActivity main = projectionTab();
        RecyclerView folders = list(() -> page(main, TabLocalPicFoldersFragment.class));
        RecyclerView videos = list(() -> page(main, LocalVideosFragment.class));
        waitFor(() -> folders.getVisibility() == View.GONE && videos.getVisibility() == View.GONE); // "No data"

        FakeMediaStore.addImage(new File(dir.getRoot(), "DCIM/Camera"), "a.jpg");
        FakeMediaStore.addVideo(new File(dir.getRoot(), "Movies"), "holiday.mp4", new byte[1000]);
        // what a pull on each list does
        ((TabLocalPicFoldersFragment) page(main, TabLocalPicFoldersFragment.class)).loadFolders();
        ((LocalVideosFragment) page(main, LocalVideosFragment.class)).loadVideos();
        waitFor(() -> folders.getAdapter().getItemCount() == 1 && videos.getAdapter().getItemCount() == 1);
        waitFor(() -> folders.getVisibility() == View.VISIBLE && videos.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aLargePictureWithoutAnExtensionIsShownUnderItsName() throws Exception {
        File scan = FakeMediaStore.addImage(new File(dir.getRoot(), "Download"), "scan");
        Files.write(scan.toPath(), new byte[1000000], java.nio.file.StandardOpenOption.APPEND); // over 1 MB: a smaller copy is pushed
        Intent intent = new Intent().putStringArrayListExtra("imageUrls", new ArrayList<String>(Arrays.asList(scan.getPath())))
                .putExtra("index", 0);
        ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        assertEquals("scan", ((android.widget.TextView) show.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void aPictureIsOfferedForSharingAndAMissingClientIsToldToTheUser() throws Exception {
        File a = FakeMediaStore.addImage(new File(dir.getRoot(), "DCIM/Camera"), "a.jpg");
        Intent intent = new Intent().putStringArrayListExtra("imageUrls", new ArrayList<String>(Arrays.asList(a.getPath())))
                .putExtra("index", 0).putExtra("show_only", true);
        ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();

        Finger.tap(show.findViewById(R.id.share_photo));
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.GridView grid = (android.widget.GridView) popup.getContentView().findViewById(R.id.share_gridview);
        assertEquals(4, grid.getAdapter().getCount());
        waitFor(() -> grid.getChildCount() > 0);
        Finger.tap(grid.getChildAt(0));
        waitFor(() -> show.getString(R.string.weixinClientInvalid).equals(ShadowToast.getTextOfLatestToast()));
    }
}
