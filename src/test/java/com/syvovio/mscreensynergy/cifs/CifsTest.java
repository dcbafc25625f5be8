package com.syvovio.mscreensynergy.cifs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.localmedia.MyMediaTest;
import com.syvovio.mscreensynergy.mainui.fragment.VODBroadcastPageFragment;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.standin.smb.SmbServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * The older network-drive screens, opened by their intents: the TV finds the SMB server on its
 * LAN (samba, with files the test puts on its share), logs on to it with the account the user
 * types and lists its media, and plays the one picked; the play bar shows its time and length, pauses
 * and stops it, and closes when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class CifsTest extends StandInTvTest {

    @Test
    public void theTvListsANetworkDriveLogsOnAndPlaysAFileOfIt() throws Exception {
        new File(SmbServer.share, "Music").mkdirs();
        // a song of 4 s in MP3: 112 silent frames (MPEG-1 layer III, 32 kb/s at 32 kHz, mono: 144 bytes, 36 ms each)
        byte[] song = new byte[112 * 144];
        for (int i = 0; i < song.length; i += 144) {
            System.arraycopy(new byte[]{(byte) 0xff, (byte) 0xfb, 0x18, (byte) 0xc0}, 0, song, i, 4);
        }
        Files.write(new File(SmbServer.share, "Music/evening.mp3").toPath(), song);
        Files.write(new File(SmbServer.share, "beach.jpg").toPath(), new byte[]{(byte) 0xff, (byte) 0xd8});
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));

        CifsServerListActivity servers = Robolectric.buildActivity(CifsServerListActivity.class).setup().get();
        ListView serverList = (ListView) servers.findViewById(R.id.cifs_server_listview);
        waitFor(() -> serverList.getChildCount() == 1);
        Finger.tap(serverList.getChildAt(0));
        waitFor(() -> shadowOf(servers).peekNextStartedActivity() != null);
        Intent logonIntent = shadowOf(servers).getNextStartedActivity();
        assertEquals("127.0.0.1", logonIntent.getStringExtra("SERVERIP"));

        CifsLogonActivity logon = Robolectric.buildActivity(CifsLogonActivity.class, logonIntent).setup().get();
        EditText password = (EditText) logon.findViewById(R.id.cifs_passwd_edit);
        ((EditText) logon.findViewById(R.id.cifs_username_edit)).setText(SmbServer.USER);
        password.setText("not-the-password");
        shadowOf(logon).setCurrentFocus(password); // the user typed into it
        Finger.tap(logon.findViewById(R.id.cifs_login_btn));
        waitFor(() -> logon.getString(R.string.cifs_notify_user_wrong_user_pwd).equals(ShadowToast.getTextOfLatestToast()));
        password.setText(SmbServer.PASSWORD);
        Finger.tap(logon.findViewById(R.id.cifs_login_btn));
        waitFor(() -> shadowOf(logon).peekNextStartedActivity() != null);
        // back, and again: the screen shows the account saved, and logs on at a tap (no field has the focus)
        CifsLogonActivity again = Robolectric.buildActivity(CifsLogonActivity.class, logonIntent).setup().get();
        assertEquals(SmbServer.PASSWORD, ((EditText) again.findViewById(R.id.cifs_passwd_edit)).getText().toString());
        Finger.tap(again.findViewById(R.id.cifs_login_btn));
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);

        CifsFileExplorerActivity explorer = Robolectric.buildActivity(CifsFileExplorerActivity.class, shadowOf(logon).getNextStartedActivity()).setup().get();
        ListView files = (ListView) explorer.findViewById(R.id.cifs_file_list);
        assertEquals(2, files.getAdapter().getCount());
        assertFalse(explorer.findViewById(R.id.empty_filelist).isShown());
        TextView second = (TextView) files.getAdapter().getView(1, null, files).findViewById(R.id.file_name);
        assertEquals("evening.mp3", second.getText().toString());
        // a picture, then a song: each plays on the TV from the drive (the play request, then the file to the TV's player)
        waitFor(() -> files.getChildCount() == 2);
        Finger.tap(files.getChildAt(0));
        waitFor(() -> tv.getPlaying().equals("smb://127.0.0.1:4450/media/beach.jpg") && !threadAlive("CifsPlayCtrlBar"));
        Finger.tap(files.getChildAt(1));
        waitFor(() -> tv.getPlaying().equals("smb://127.0.0.1:4450/media/Music/evening.mp3") && !threadAlive("CifsPlayCtrlBar"));
        // its play bar shows the time the TV plays it at, of its length, pauses it there and stops it, and closes
        TextView played = (TextView) MyMediaTest.onScreen(R.id.playedTimeTV);
        waitFor(() -> played.getText().toString().equals("00:02"));
        assertEquals("00:04", ((TextView) MyMediaTest.onScreen(R.id.TotalPlayTimeTV)).getText().toString());
        Finger.tap(MyMediaTest.onScreen(R.id.av_play));
        assertTrue(tv.isPaused());
        Finger.tap(MyMediaTest.onScreen(R.id.av_stop));
        assertEquals("launcher", tv.getPlaying());
        waitFor(() -> MyMediaTest.onScreen(R.id.av_stop) == null);
        // played again, it plays to its end: the TV shows what it showed before, and the bar closes
        Finger.tap(files.getChildAt(1));
        waitFor(() -> MyMediaTest.onScreen(R.id.av_stop) != null);
        waitFor(() -> MyMediaTest.onScreen(R.id.av_stop) == null);
        assertEquals("launcher", tv.getPlaying());
        // pushed while the TV plays an on-demand title (started as the older on-demand page does), it closes its bar at its end too
        LANTvControl.startVODConnect(VODBroadcastPageFragment.KEYCODE_CH_VIRTUAL_KEY_YOUKU_CHANNEL);
        Finger.tap(files.getChildAt(1));
        waitFor(() -> MyMediaTest.onScreen(R.id.av_stop) != null);
        waitFor(() -> MyMediaTest.onScreen(R.id.av_stop) == null);
        // the drive's files are gone: refreshed, the list says it has none
        Files.delete(new File(SmbServer.share, "Music/evening.mp3").toPath());
        Files.delete(new File(SmbServer.share, "beach.jpg").toPath());
        Finger.tap(explorer.findViewById(R.id.cifs_fresh_btn));
        waitFor(() -> files.getAdapter().getCount() == 0);
        assertTrue(explorer.findViewById(R.id.empty_filelist).isShown());
        LANTvControl.DisConnectTv();
    }

    @Test
    public void aFileGoneFromTheDriveIsSkippedForTheNextOfItsKind() throws Exception {
        new File(SmbServer.share, "Songs").mkdirs();
        File gone = new File(SmbServer.share, "Songs/gone.mp3");
        Files.write(gone.toPath(), new byte[144]);
        Files.write(new File(SmbServer.share, "Songs/kept.mp3").toPath(), new byte[144]);
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));
        CifsServerListActivity servers = Robolectric.buildActivity(CifsServerListActivity.class).setup().get();
        ListView serverList = (ListView) servers.findViewById(R.id.cifs_server_listview);
        waitFor(() -> serverList.getChildCount() == 1);
        Finger.tap(serverList.getChildAt(0));
        waitFor(() -> shadowOf(servers).peekNextStartedActivity() != null);
        CifsLogonActivity logon = Robolectric.buildActivity(CifsLogonActivity.class, shadowOf(servers).getNextStartedActivity()).setup().get();
        ((EditText) logon.findViewById(R.id.cifs_username_edit)).setText(SmbServer.USER);
        ((EditText) logon.findViewById(R.id.cifs_passwd_edit)).setText(SmbServer.PASSWORD);
        Finger.tap(logon.findViewById(R.id.cifs_login_btn));
        waitFor(() -> shadowOf(logon).peekNextStartedActivity() != null);
        CifsFileExplorerActivity explorer = Robolectric.buildActivity(CifsFileExplorerActivity.class, shadowOf(logon).getNextStartedActivity()).setup().get();
        ListView files = (ListView) explorer.findViewById(R.id.cifs_file_list);
        waitFor(() -> files.getChildCount() == 2);

        // removed from the drive while listed: picked, it is not found, and the other song plays
        gone.delete();
        Finger.tap(files.getChildAt(((File) files.getAdapter().getItem(0)).getName().equals("gone.mp3") ? 0 : 1));
        waitFor(() -> tv.getPlaying().endsWith("/Songs/kept.mp3"));
        waitFor(() -> explorer.getString(R.string.cifs_notify_user_no_file).equals(ShadowToast.getTextOfLatestToast()));
        Finger.tap(MyMediaTest.onScreen(R.id.av_stop));
        Files.delete(new File(SmbServer.share, "Songs/kept.mp3").toPath());
        // both gone: each is looked for once and told not found, then the bar tries no more
        int toasts = ShadowToast.shownToastCount();
        Finger.tap(files.getChildAt(0));
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2 && !threadAlive("CifsPlayCtrlBar"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        Files.delete(new File(SmbServer.share, "Songs").toPath());
        LANTvControl.DisConnectTv();
    }

    @Test
    public void aDriveAddressWithEscapesInItsQueryAndFragmentIsConvertedAsItIs() throws Exception {
        URI address = new URI("smb://127.0.0.1:4450/media/My%20Song.mp3?name=a%26b&n=1#part%202");
        assertEquals(address.toString(), LogUtils.UriUrl.UriAndroid2Url(LogUtils.UriUrl.URIJava2Android(address)));
    }

    @Test
    public void anArrayOfNumbersIsLoggedByItsElements() {
        LogUtils.Logger.log("CifsLog", "sizes: ", new int[]{3, 5}, null);
        assertTrue(ShadowLog.getLogsForTag("CifsLog").get(0).msg.startsWith("sizes: 3; 5; "));
    }

    @Test
    public void aListWithANullInItIsLogged() {
        LogUtils.Logger.log("CifsLog", "songs: ", Arrays.asList("a.mp3", null), null);
        assertTrue(ShadowLog.getLogsForTag("CifsLog").get(0).msg.startsWith("songs: a.mp3; null; "));
    }

    @Test
    public void aFileInAMissingFolderIsNotReportedAsCreated() throws Exception {
        File folder = Files.createTempDirectory("cifs").toFile();
        assertNull(LogUtils.Filer.createFileIfNotExists(new File(folder, "gone/a.log").getPath()));
        assertTrue(LogUtils.Filer.createFileIfNotExists(new File(folder, "a.log").getPath()).isFile());
    }
}
