package com.syvovio.mscreensynergy.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.syvovio.mscreensynergy.AppConfig;
import com.syvovio.mscreensynergy.AppInitializer;
import com.syvovio.mscreensynergy.AppStartTest;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.ui.MainActivity;
import com.syvovio.mscreensynergy.ui.UpdateTipActivity;
import com.syvovio.mscreensynergy.ui.DrawerHost;
import com.syvovio.mscreensynergy.ui.UserInfoDrawerFragment;
import com.syvovio.mscreensynergy.user.AccountServerTest;
import com.syvovio.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Before
    public void startServers() throws Exception {
        StandIns.startAll();
    }

    @Test
    public void drawerEntryShowsTheNewerVersion() throws Exception {
        UserInfoDrawerFragment drawer = DrawerHost.open();
        DrawerHost.tap(drawer.getView().findViewById(R.id.userinfo_version_update_view));

        AccountServerTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("3.1.0"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("新增网络质量测试"));
    }

    @Test
    public void theNoticeFromTheStartOpensTheDownloadTip() throws Exception {
        MainActivity main = AppStartTest.startApp();
        NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        AccountServerTest.waitFor(() -> shadowOf(notices).getNotification(1) != null);
        Intent tip = shadowOf(shadowOf(notices).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(UpdateTipActivity.class.getName(), tip.getComponent().getClassName());

        UpdateTipActivity screen = Robolectric.buildActivity(UpdateTipActivity.class, tip).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("3.1.0"));
        com.syvovio.Finger.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCheckAfterTheStartsFailedOneEndsItsLoading() throws Exception {
        UserInfoDrawerFragment drawer = DrawerHost.open();
        AccountServerTest.waitFor(() -> !StandInTvTest.threadAlive("UpdateManager$"));
        // a new process's start, whose check finds the update server out of reach (the local
        // setting names a closed port)
        Field instance = UpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        File setting = new File(drawer.getActivity().getFilesDir(), "update_config.txt");
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Files.write(setting.toPath(), ("testUrl=http://127.0.0.1:" + closed.getLocalPort() + "/update.json").getBytes());
        new AppInitializer().initUpdate(drawer.getActivity().getApplicationContext());
        AccountServerTest.waitFor(() -> !StandInTvTest.threadAlive("UpdateManager$"));
        setting.delete(); // the server is in reach again

        DrawerHost.tap(drawer.getView().findViewById(R.id.userinfo_version_update_view));
        AccountServerTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("3.1.0"));
        AccountServerTest.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
    }

    @Test
    public void aSettingOnSharedStorageDoesNotMoveTheUpdateServer() throws Exception {
        UserInfoDrawerFragment drawer = DrawerHost.open();
        AccountServerTest.waitFor(() -> !StandInTvTest.threadAlive("UpdateManager$"));
        // another app's file on shared storage names a closed port; a new process's start checks
        File setting = new File(AppConfig.getExternalPath(), "update_config.txt");
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Files.write(setting.toPath(), ("testUrl=http://127.0.0.1:" + closed.getLocalPort() + "/update.json").getBytes());
        Field instance = UpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        try {
            new AppInitializer().initUpdate(drawer.getActivity().getApplicationContext());
            AccountServerTest.waitFor(() -> !StandInTvTest.threadAlive("UpdateManager$"));
            DrawerHost.tap(drawer.getView().findViewById(R.id.userinfo_version_update_view));
            AccountServerTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("3.1.0"));
        } finally {
            setting.delete();
        }
    }

    @Test
    public void aDownloadThatFailsEndsItsProgressNotice() throws Exception {
        UserInfoDrawerFragment drawer = DrawerHost.open();
        AccountServerTest.waitFor(() -> !StandInTvTest.threadAlive("UpdateManager$"));
        // the check finds the newer version while the phone is on Wi-Fi, so Download starts at once
        Context app = drawer.getActivity().getApplicationContext();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        Field instance = UpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        new AppInitializer().initUpdate(app);
        AccountServerTest.waitFor(() -> !StandInTvTest.threadAlive("UpdateManager$"));
        // a crash here would end the whole run through the app's crash handler: keep it to fail this test
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            DrawerHost.tap(drawer.getView().findViewById(R.id.userinfo_version_update_view));
            // the update server has no APK at the address it offers: the download fails at once
            com.syvovio.Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(1)) {
                ShadowLooper.idleMainLooper();
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notices).getNotification(2));
    }

    @Test
    public void onMobileDataOkInTheQuestionStartsTheDownload() throws Exception {
        UserInfoDrawerFragment drawer = DrawerHost.open();
        // a new process's start, on mobile data
        shadowOf((ConnectivityManager) drawer.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        Field instance = UpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        new AppInitializer().initUpdate(drawer.getActivity().getApplicationContext());
        File apk = new File(AppConfig.getExternalPath(), "CHiQTV_Phone.apk");
        apk.delete(); // an earlier test's download
        DrawerHost.tap(drawer.getView().findViewById(R.id.userinfo_version_update_view));
        AccountServerTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("3.1.0"));
        com.syvovio.Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(drawer.getString(R.string.use_data_download_confirm), String.valueOf(shadowOf(question).getMessage()));
        com.syvovio.Finger.tap(question.getButton(DialogInterface.BUTTON_POSITIVE));
        // the download puts the offered APK in its place (empty: the update stand-in has none)
        AccountServerTest.waitFor(apk::exists);
    }
}
