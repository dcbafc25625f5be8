package com.syvovio.mscreensynergy.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.myapplications.MyAppItemInfo;
import com.syvovio.mscreensynergy.myapplications.MyApplicationActivity;
import com.syvovio.mscreensynergy.myapplications.MyApplicationTest;
import com.syvovio.mscreensynergy.officialaccount.video.OAPlayControlBar;
import com.syvovio.mscreensynergy.officialaccount.video.OAVideoDetailActivity;
import com.syvovio.mscreensynergy.telecontroller.TelecontrollerActivity;
import com.syvovio.mscreensynergy.watchtogether.SelectRequestFriendActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the TV reports reaches the older screens, each started by its intent while the TV changes
 * through the current screens' link.
 */
@RunWith(RobolectricTestRunner.class)
public class TvEventsToOlderScreensTest extends StandInTvTest {
    private ActivityController<?> screen;

    @After
    public void leave() {
        screen.pause().stop().destroy();
        IppCallback.registerPowerCallBackHandler(null);
        IppCallback.getInstants().registerRemoutControlHandler(null);
        LANTvControl.DisConnectTv();
    }

    @Test
    public void myApplicationsShowsTheAppsTheTvInstallsAndUninstalls() throws Exception {
        connect();
        MyApplicationTest.connectOlderScreens(manager);
        LANTvControlTvAppManager.mAppList.clear(); // an earlier TV's list: the screen reads this TV's
        screen = Robolectric.buildActivity(MyApplicationActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.app_list);
        waitFor(() -> list.getCount() > 0);

        String pkg = "com.standin.app.recipes";
        manager.getTvController().installTvApp("http://127.0.0.1/recipes.apk", pkg);
        waitFor(() -> pkg.equals(((MyAppItemInfo) list.getItemAtPosition(list.getCount() - 1)).getAppPackageName()));
        MyAppItemInfo app = (MyAppItemInfo) list.getItemAtPosition(list.getCount() - 1);
        assertEquals("recipes", app.getAppName());
        int installed = list.getCount();
        manager.getTvController().uninstallAppsFromTv(pkg);
        waitFor(() -> list.getCount() == installed - 1);
    }

    @Test
    public void theOlderRemoteShowsTheTvGoingToStandbyAndBack() throws Exception {
        connect();
        MyApplicationTest.connectOlderScreens(manager);
        screen = Robolectric.buildActivity(TelecontrollerActivity.class).setup();
        TextView power = (TextView) screen.get().findViewById(R.id.text_tel_onoff);
        String off = screen.get().getString(R.string.tel_on); // the switch offers to turn the TV on

        manager.getTvController().setTvPowerMode(1); // the current remote's power key: standby
        waitFor(() -> off.equals(power.getText().toString()));
        manager.getTvController().setTvPowerMode(0);
        waitFor(() -> !off.equals(power.getText().toString()));
    }

    @Test
    public void theOlderRemoteControlStopsBlinkingWhenTheTvHasGoneToStandby() throws Exception {
        connect();
        MyApplicationTest.connectOlderScreens(manager);
        screen = Robolectric.buildActivity(SelectRequestFriendActivity.class,
                new Intent().putExtra("watchTogetherChannelName", "CCTV-1")).setup();
        Finger.tap(screen.get().findViewById(R.id.remote_control));
        PopupWindow remote = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ImageButton power = (ImageButton) remote.getContentView().findViewById(R.id.btn_openOrCloseTV);

        Finger.tap(power); // blinks until the TV reports its new state
        waitFor(() -> tv.getPowerMode() == 1 && power.getDrawable() == null);
        assertEquals(R.drawable.open_tv, shadowOf(power.getBackground()).getCreatedFromResId());
        manager.getTvController().setTvPowerMode(0);
        remote.dismiss();
    }

    @Test
    public void anAccountsVideoPushedToTheTvShowsItsLengthAndTimeOnItsBarAndClosesItAtItsEnd() throws Exception {
        connect();
        MyApplicationTest.connectOlderScreens(manager);
        com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest.userName = "tester";
        com.syvovio.mscreensynergy.service.DeviceDiscoverService.deviceDiscoverContext = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OAVideoDetailActivity.class).putExtra("resId", "r025")
                .putExtra("publicId", "p05").putExtra("publicName", "电影推荐").putExtra("isSubsribe", false).putExtra("mType", 2);
        screen = Robolectric.buildActivity(OAVideoDetailActivity.class, intent).setup();
        TextView title = (TextView) screen.get().findViewById(R.id.res_title);
        waitFor(() -> title.getText().length() > 0);
        Finger.tap(screen.get().findViewById(R.id.pushBtn));
        waitFor(() -> tv.getPlaying().contains("r025.mp4"));
        // its bar shows the video's length (4 s) and where the TV plays it, then closes at its end
        SeekBar time = OAPlayControlBar.playProgressSeekBar;
        waitFor(() -> time.getMax() == 4 && time.getProgress() >= 1);
        assertEquals("电影推荐 第1期", OAPlayControlBar.playingContentTV.getText().toString());
        waitFor(() -> OAPlayControlBar.isClosed());
    }
}
