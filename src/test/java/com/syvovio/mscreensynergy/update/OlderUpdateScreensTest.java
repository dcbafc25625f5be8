package com.syvovio.mscreensynergy.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.syvovio.ippmodel.IppTelevision;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.ui.app.AppStoreTest;
import com.syvovio.mscreensynergy.user.AccountServerTest;
import com.syvovio.standin.StandIns;
import com.syvovio.standin.update.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** The older about and update-tip screens, each started by its own intent, and the older Me tab's TV information update. */
@RunWith(RobolectricTestRunner.class)
public class OlderUpdateScreensTest {

    @Test
    public void aboutShowsTheVersionAndTheTipShowsTheNewOne() throws Exception {
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("应用版本  " + version, ((TextView) about.findViewById(R.id.appver_text)).getText().toString());

        // as the check's notice leaves them for the tip it opens
        UpdateTipActivity.updateTipNewVerName = "3.1.0";
        UpdateTipActivity.updateTipNewVersionDes = "新增网络质量测试";
        UpdateTipActivity tip = Robolectric.buildActivity(UpdateTipActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前版本:" + version + "\n最新版本:3.1.0\n更新详情:\n新增网络质量测试",
                shadowOf(dialog).getMessage().toString());
        com.syvovio.Finger.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tip.isFinishing());
    }

    @Test
    public void theOlderStartFindsTheNewerVersionAndNotifies() throws Exception {
        StandIns.startAll();
        // the phone is on the Wi-Fi it shares with the TV
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager notices = (NotificationManager) main.get().getSystemService(Context.NOTIFICATION_SERVICE);

        AccountServerTest.waitFor(() -> "服务器".equals(Update.whichOne)
                && shadowOf(notices).getNotification(Config.VERSION_TIP_FLAG) != null);
        assertEquals("3.1.0", UpdateTipActivity.updateTipNewVerName);
        assertEquals("1. 新增网络质量测试\n2. 修复已知问题", UpdateTipActivity.updateTipNewVersionDes);
        main.get().finish();
        main.pause().stop().destroy();
    }

    @Test
    public void theOlderStartOnMobileDataWithNoApnNameFindsTheNewerVersion() throws Exception {
        StandIns.startAll();
        Update.whichOne = null; // an earlier test's check
        shadowOf((ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        AccountServerTest.waitFor(() -> "服务器".equals(Update.whichOne));
        main.get().finish();
        main.pause().stop().destroy();
    }

    @Test
    public void aCheckFromAboutAfterTheStartsFailedOneNotifiesTheNewerVersion() throws Exception {
        StandIns.startAll();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // the start's check finds the update server out of reach (its test setting names a closed port)
        File setting = new File(app.getFilesDir(), "update_config.txt");
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Files.write(setting.toPath(), ("jsonURL=http://127.0.0.1:" + closed.getLocalPort() + "/update.json").getBytes());
        Update.whichOne = null;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AccountServerTest.waitFor(() -> Update.canntaccess.equals(Update.whichOne));
        setting.delete(); // the server is in reach again

        // a crash here would end the whole run through the app's crash handler: keep it to fail this test
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
            com.syvovio.Finger.tap(about.findViewById(R.id.checkver_text));
            AccountServerTest.waitFor(() -> !crashes.isEmpty() || shadowOf(notices).getNotification(Config.VERSION_TIP_FLAG) != null);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
        main.get().finish();
        main.pause().stop().destroy();
    }

    @Test
    public void onMobileDataOkInTheAboutScreensQuestionStartsTheDownload() throws Exception {
        StandIns.startAll();
        Update.whichOne = null; // an earlier test's check
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true);
        shadowOf(mobile).setExtraInfo("cmnet");
        shadowOf((ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AccountServerTest.waitFor(() -> "服务器".equals(Update.whichOne));

        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        com.syvovio.Finger.tap(about.findViewById(R.id.checkver_text));
        com.syvovio.Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您当前处于GPRS网络环境，确认下载？", shadowOf(question).getMessage().toString());
        com.syvovio.Finger.tap(question.getButton(DialogInterface.BUTTON_POSITIVE));
        // the download asks the update stand-in for the APK, which it does not have
        AccountServerTest.waitFor(() -> "找不到需下载的apk。".equals(ShadowToast.getTextOfLatestToast()));
        main.get().finish();
        main.pause().stop().destroy();
    }

    @Test
    public void updatesTheTvInformationFromTheMeTab() throws Exception {
        LANTvControl.setConnectedTv(new IppTelevision(AppStoreTest.connectTv().getCurrentTv()));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        com.syvovio.Finger.tap(main.get().findViewById(R.id.owner));
        com.syvovio.Finger.tap(main.get().findViewById(R.id.dtv_update_layout));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        com.syvovio.Finger.tap(dialog.findViewById(R.id.btn_ok));
        assertEquals(main.get().getString(R.string.dtv_info_update_succeed), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        main.pause().stop().destroy();
        LANTvControl.DisConnectTv();
    }

    @Test
    public void aSecondDownloadCountsFromZero() throws Exception {
        StandIns.startAll();
        // an update server that has the APK it offers (of a real one's size), found by the older check through its test setting
        Path dir = Files.createTempDirectory("update");
        Files.copy(Paths.get("stubs/update/update.json"), dir.resolve("update.json"));
        Files.write(dir.resolve(Config.localSaveName), new byte[10000000]);
        ServerSocket free = new ServerSocket(0);
        free.close();
        UpdateServer server = updateServer(dir, free.getLocalPort());
        // the download's folder (LocalFile's path, made once, is the first test's storage)
        new File(Environment.getExternalStorageDirectory(), "mscreensynergy").mkdirs();
        File setting = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "update_config.txt");
        Files.write(setting.toPath(), ("jsonURL=http://127.0.0.1:" + free.getLocalPort() + "/androidtv/CHiQTV_G1/AndroidPhone/update.json").getBytes());
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        Update.whichOne = null;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AccountServerTest.waitFor(() -> "服务器".equals(Update.whichOne));
        setting.delete(); // the download then takes the server's path, whose progress watcher always runs

        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 2; i++) { // the notice's tip, twice
            Robolectric.buildActivity(UpdateTipActivity.class).setup();
            com.syvovio.Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            AccountServerTest.waitFor(() -> !StandInTvTest.threadAlive("Update$downloadTask")
                    && shadowOf(notices).getNotification(Config.DOWNLOADED_FLAG) != null);
            notices.cancel(Config.DOWNLOADED_FLAG);
            // the progress the download notice shows (Update's count of the file's bytes)
            assertEquals(100, FileDownloadThread.downloadSize * 100 / Update.fileSize);
        }
        Update.installNotificationManager = null;
        Update.whichOne = null;
        main.get().finish();
        main.pause().stop().destroy();
        server.stop();
        Files.delete(dir.resolve(Config.localSaveName));
    }

    @Test
    public void aDownloadFromAStartPositionFetchesAndWritesTheRestInPlace() throws Exception {
        // an update server that has the APK, as above
        Path dir = Files.createTempDirectory("update");
        byte[] apk = new byte[30000];
        new Random(1).nextBytes(apk);
        Files.write(dir.resolve(Config.localSaveName), apk);
        ServerSocket free = new ServerSocket(0);
        free.close();
        UpdateServer server = updateServer(dir, free.getLocalPort());
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), Config.localSaveName);
        FileDownloadThread rest = new FileDownloadThread(new URL("http://127.0.0.1:" + free.getLocalPort()
                + "/androidtv/CHiQTV_G1/AndroidPhone/" + Config.localSaveName), file, 10000, apk.length);
        rest.run();
        server.stop();
        Files.delete(dir.resolve(Config.localSaveName));
        assertEquals(20000, rest.getDownloadedBytes());
        byte[] written = Files.readAllBytes(file.toPath());
        assertEquals(apk.length, written.length);
        assertArrayEquals(Arrays.copyOfRange(apk, 10000, apk.length), Arrays.copyOfRange(written, 10000, written.length));
    }

    /** The update stand-in serving dir's files on this machine's port. */
    private static UpdateServer updateServer(Path dir, int port) throws Exception {
        System.setProperty("standin.update.dir", dir.toString());
        System.setProperty("standin.update.host", "127.0.0.1");
        System.setProperty("standin.update.port", "" + port);
        UpdateServer server = new UpdateServer();
        server.start();
        for (String key : new String[] {"dir", "host", "port"}) {
            System.clearProperty("standin.update." + key);
        }
        return server;
    }
}
