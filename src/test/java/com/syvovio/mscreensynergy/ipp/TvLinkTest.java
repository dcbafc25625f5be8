package com.syvovio.mscreensynergy.ipp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.Finger;
import com.syvovio.chiq3.IppErrInfo;
import com.syvovio.mscreensynergy.AppStartTest;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.MainActivity;
import com.syvovio.mscreensynergy.ui.app.AppDetailActivity;
import com.syvovio.mscreensynergy.util.CommonUtil;
import com.syvovio.mscreensynergy.view.LoadingProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class TvLinkTest extends StandInTvTest {

    @Test
    public void mainScreenShowsTheTvLostAndFoundAgainAndReconnectsIt() throws Exception {
        connect();
        MainActivity main = AppStartTest.startApp();
        TextView title = (TextView) main.findViewById(R.id.main_activity_tv_name);
        View mirror = main.findViewById(R.id.btn_takeway_look);
        waitFor(() -> "Stand-in TV".equals(title.getText().toString()) && mirror.getVisibility() == View.VISIBLE);
        letScreenListen();
        tv.stop();
        // the lost TV's mirror and far-voice buttons go with it
        waitFor(() -> main.getString(R.string.not_find_tv).equals(title.getText().toString())
                && mirror.getVisibility() == View.GONE && main.findViewById(R.id.btn_far_voice).getVisibility() == View.GONE);
        restartTv();
        // reconnected, the main screen's answers are in: its title, and the far-voice notice of a first connection
        waitFor(() -> manager.isCurrentTvSn(SN) && "Stand-in TV".equals(title.getText().toString())
                && mirror.getVisibility() == View.VISIBLE
                && org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof com.syvovio.mscreensynergy.audio.FarVoiceNoticeDialog));
    }

    /** A main screen the user has left no longer takes the TV's events. */
    @Test
    public void mainScreenLeftNoLongerShowsTheTvLost() throws Exception {
        connect();
        org.robolectric.android.controller.ActivityController<MainActivity> screen =
                Robolectric.buildActivity(MainActivity.class).setup();
        TextView title = (TextView) screen.get().findViewById(R.id.main_activity_tv_name);
        waitFor(() -> "Stand-in TV".equals(title.getText().toString()));
        letScreenListen();
        screen.pause().stop().destroy();
        tv.stop();
        waitFor(() -> manager.getDeviceBySn(SN) == null);
        letScreenListen();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Stand-in TV", title.getText().toString());
    }

    @Test
    public void mainScreenDropsTheTvWhenThePhoneJoinsAnotherWifiAndFindsItAgain() throws Exception {
        connect();
        MainActivity main = AppStartTest.startApp();
        TextView title = (TextView) main.findViewById(R.id.main_activity_tv_name);
        ListView list = (ListView) main.findViewById(R.id.main_activity_tv_list);
        waitFor(() -> "Stand-in TV".equals(title.getText().toString()));
        letScreenListen();
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"OtherWifi\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> manager.getCurrentTv() == null && main.getString(R.string.not_find_tv).equals(title.getText().toString())
                && list.getAdapter().getCount() == 0);
        // the restarted connection finds the TV on the new network and the app connects it again
        waitFor(() -> manager.isCurrentTvSn(SN) && "Stand-in TV".equals(title.getText().toString()));
    }

    @Test
    public void mainScreenTvListPicksAndRenamesTheTv() throws Exception {
        MainActivity main = AppStartTest.startApp();
        manager.disconnectCurrentTv();
        TextView title = (TextView) main.findViewById(R.id.main_activity_tv_name);
        ListView list = (ListView) main.findViewById(R.id.main_activity_tv_list);
        View listLayout = main.findViewById(R.id.main_activity_tv_list_layout);
        Finger.tap(title);
        waitFor(() -> listLayout.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1
                && list.getChildCount() == 1);
        Finger.tap(list.getChildAt(0));
        waitFor(() -> manager.isCurrentTvSn(SN) && CommonUtil.getDeviceName().equals(tv.getPhoneName()));
        assertEquals(View.GONE, listLayout.getVisibility());

        Finger.tap(title);
        waitFor(() -> list.getChildCount() == 1);
        Finger.tap(list.getChildAt(0).findViewById(R.id.tv_list_item_edit_btn));
        ((EditText) main.findViewById(R.id.main_activity_tv_name_edit_input_view)).setText("Bedroom");
        // taps are one frame apart at least (the view binder drops a second tap within a frame)
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(main.findViewById(R.id.main_activity_tv_name_edit_ok_btn));
        waitFor(() -> "Bedroom".equals(tv.getName()) && "Bedroom".equals(title.getText().toString()));
    }

    @Test
    public void statusBarOfADetailScreenShowsTheTvAndItsSelectorRenamesIt() throws Exception {
        connect();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class);
        intent.putExtra("app_id", "1006");
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        TextView[] name = new TextView[1];
        waitFor(() -> (name[0] = (TextView) detail.findViewById(R.id.tv_status_bar_name_view)) != null
                && "Stand-in TV".equals(name[0].getText().toString()));
        letScreenListen();

        Finger.tap(detail.findViewById(R.id.tv_status_bar_layout));
        ListView[] list = new ListView[1];
        waitFor(() -> (list[0] = (ListView) detail.findViewById(R.id.tv_selector_tv_listview)) != null
                && list[0].isShown() && list[0].getAdapter().getCount() == 1 && list[0].getChildCount() == 1);
        Finger.tap(list[0].getChildAt(0).findViewById(R.id.tv_selector_item_edit_btn));
        ((EditText) detail.findViewById(R.id.tv_selector_edit_tv_name_inputview)).setText("Kitchen");
        Finger.tap(detail.findViewById(R.id.tv_selector_ok_view));
        waitFor(() -> "Kitchen".equals(tv.getName()) && "Kitchen".equals(name[0].getText().toString()));
    }

    @Test
    public void aNameTheTvRefusesEndsTheSelectorsProgress() throws Exception {
        connect();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class);
        intent.putExtra("app_id", "1006");
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.tv_status_bar_layout) != null && !loading(detail));
        letScreenListen();

        Finger.tap(detail.findViewById(R.id.tv_status_bar_layout));
        ListView[] list = new ListView[1];
        waitFor(() -> (list[0] = (ListView) detail.findViewById(R.id.tv_selector_tv_listview)) != null
                && list[0].isShown() && list[0].getChildCount() == 1);
        Finger.tap(list[0].getChildAt(0).findViewById(R.id.tv_selector_item_edit_btn));
        // blanks only: the TV refuses such a name
        ((EditText) detail.findViewById(R.id.tv_selector_edit_tv_name_inputview)).setText("  ");
        Finger.tap(detail.findViewById(R.id.tv_selector_ok_view));
        waitFor(() -> loading(detail));
        waitFor(() -> !loading(detail));
        assertEquals("Stand-in TV", tv.getName());
    }

    private static boolean loading(AppDetailActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("AppDetailActivity") instanceof LoadingProgressDialog;
    }

    @Test
    public void aCommandTheTvRefusesComesBackAsItsError() throws Exception {
        connect();
        Object reply = manager.sendCommandToCurrentTv(8300);
        assertTrue(reply instanceof IppErrInfo);
        assertEquals(2, ((IppErrInfo) reply).getCode());
    }
}
