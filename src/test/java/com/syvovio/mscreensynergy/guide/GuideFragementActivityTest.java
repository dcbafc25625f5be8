package com.syvovio.mscreensynergy.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.ippmodel.IppTelevision;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class GuideFragementActivityTest extends StandInTvTest {
    private static final String BSSID = "aa:bb:cc:dd:ee:01";
    private ActivityController<GuideFragementActivity> screen;

    /**
     * Leaves the guide and lets the TV go: a later guide opens on the login page instead of the
     * network page while the connected TV reports its network set up.
     */
    @After
    public void closeGuide() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        LANTvControl.DisConnectTv();
    }

    /** A first run: the stand-in TV (as delivered, its network not set) found and connected. */
    @Before
    public void connectNewTv() throws Exception {
        Robolectric.buildService(DeviceDiscoverService.class).create();
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));
        GuideFragementActivity.guidePageData = null;
        GuideFragementActivity.wifiNetSel = true;
    }

    @Test
    public void wiredSetUpGoesOnToTheLoginPage() throws Exception {
        screen = Robolectric.buildActivity(GuideFragementActivity.class).setup();
        GuideFragementActivity activity = screen.get();
        waitFor(() -> current(activity) instanceof NetWorkSetFragment && GuideFragementActivity.guidePageData != null);
        View wired = current(activity).getView().findViewById(R.id.checkbox);
        // the wired choice says so beside its box
        assertEquals(activity.getString(R.string.guide_net_wired),
                ((android.widget.TextView) ((android.view.ViewGroup) wired.getParent()).getChildAt(1)).getText().toString());
        Finger.tap(wired);
        Finger.tap(current(activity).getView().findViewById(R.id.next_btn));

        waitFor(() -> current(activity) instanceof UserLoginFragment);
        assertEquals("1", tv.getSetting("netstatus"));
    }

    @Test
    public void wiredChosenAfterTheWifiFailedSetsUpTheWiredNetwork() throws Exception {
        homeNetAround();
        screen = Robolectric.buildActivity(GuideFragementActivity.class).setup();
        GuideFragementActivity activity = screen.get();
        joinHomeNet(activity);
        waitFor(() -> current(activity) instanceof NetConnectingFragment && tv.getSetting("无线设置").contains("HomeNet"));
        // what the connecting page does when the TV fails to get on the Wi-Fi; Retry goes back to the choice
        activity.pageListener.onWebConnectError();
        waitFor(() -> current(activity) instanceof NetConnectErFragement);
        Finger.tap(current(activity).getView().findViewById(R.id.retry_btn));
        waitFor(() -> current(activity) instanceof NetWorkSetFragment);
        Finger.tap(current(activity).getView().findViewById(R.id.checkbox));
        Finger.tap(current(activity).getView().findViewById(R.id.next_btn));

        waitFor(() -> current(activity) instanceof UserLoginFragment);
        assertTrue(tv.getSetting("有线设置").contains("\"bAuto\":1"));
    }

    @Test
    public void wizardPutsTvAndPhoneOnTheChosenWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = homeNetAround();
        screen = Robolectric.buildActivity(GuideFragementActivity.class).setup();
        GuideFragementActivity activity = screen.get();
        joinHomeNet(activity);

        waitFor(() -> tv.getSetting("无线设置").contains("\"wifiName\":\"HomeNet\"") && "1".equals(tv.getSetting("netstatus")));
        waitFor(() -> wifi.getConfiguredNetworks().size() == 1);
        assertEquals("\"HomeNet\"", wifi.getConfiguredNetworks().get(0).SSID);

        // once the phone is on that network the page checks for the TV there, which scans
        AtomicBoolean scanned = new AtomicBoolean();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scanned.set(true);
            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
                .putExtra(WifiManager.EXTRA_BSSID, BSSID));
        waitFor(scanned::get);
    }

    /** The phone on the Wi-Fi but the TV not, its soft AP still seen: the phone goes to the soft AP. */
    @Test
    public void theSoftApStillSeenOnceThePhoneIsOnTheWifiIsJoined() throws Exception {
        WifiManager wifi = homeNetAround();
        shadowOf(wifi).setScanResults(Arrays.asList(wifi.getScanResults().get(0),
                ShadowScanResult.newInstance("CHiQ-STANDIN", "aa:bb:cc:dd:ee:02", "[WPA2-PSK-CCMP][ESS]", -40, 2412)));
        screen = Robolectric.buildActivity(GuideFragementActivity.class).setup();
        joinHomeNet(screen.get());
        waitFor(() -> wifi.getConfiguredNetworks().size() == 1);
        // the TV is not on the phone's network
        tv.stop();
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 0);
        // the phone on HomeNet: the page looks for the TV there, and its scan still lists the soft AP
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED))
                .putExtra(WifiManager.EXTRA_BSSID, BSSID));
        waitFor(() -> wifi.getConfiguredNetworks().size() == 2);
        assertEquals("\"CHiQ-STANDIN\"", wifi.getConfiguredNetworks().get(1).SSID);
    }

    /** The guide left while the connecting page still joins the Wi-Fi, and the join then fails. */
    @Test
    public void aJoinFailingAfterTheGuideIsLeftIsDropped() throws Exception {
        WifiManager wifi = homeNetAround();
        screen = Robolectric.buildActivity(GuideFragementActivity.class).setup();
        GuideFragementActivity activity = screen.get();
        joinHomeNet(activity);
        waitFor(() -> wifi.getConfiguredNetworks().size() == 1);
        NetConnectingFragment page = (NetConnectingFragment) current(activity);
        screen.pause().stop().destroy();
        screen = null;
        // what its send thread posts when the join fails; the soft AP it falls back to fails too
        shadowOf(wifi).setAddNetworkFailure();
        page.mHandler.sendEmptyMessage(5);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An open network, shown with the no-password mark, is sent to the TV as chosen: there is no password to type. */
    @Test
    public void anOpenWifiChosenIsSentToTheTv() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("OpenCafe", BSSID, "[ESS]", -40, 2412)));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetConnectService.class),
                Robolectric.buildService(NetConnectService.class).create().get().onBind(null));
        screen = Robolectric.buildActivity(GuideFragementActivity.class).setup();
        GuideFragementActivity activity = screen.get();
        pickFirstWifi(activity);

        waitFor(() -> tv.getSetting("无线设置").contains("\"wifiName\":\"OpenCafe\",\"password\":\"\",\"authType\":0"));
    }

    /** Secured networks scrolled up into rows that showed open ones still show their more mark. */
    @Test
    public void securedWifisScrolledIntoViewShowTheirMoreMark() throws Exception {
        List<ScanResult> around = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            around.add(ShadowScanResult.newInstance((i < 15 ? "Open" : "Home") + i, BSSID,
                    i < 15 ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]", -40, 2412));
        }
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(around);
        screen = Robolectric.buildActivity(GuideFragementActivity.class).setup();
        ListView list = wifiList(screen.get());
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < 29; i++) {
            Finger.pullUp(list);
        }
        assertEquals(29, list.getLastVisiblePosition());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.wifi_more).getVisibility());
        }
    }

    @Test
    public void accountPageKeepsTheAccountsAGuestChoosesToFollow() throws Exception {
        screen = Robolectric.buildActivity(GuideFragementActivity.class).setup();
        GuideFragementActivity activity = screen.get();
        waitFor(() -> current(activity) instanceof NetWorkSetFragment && GuideFragementActivity.guidePageData != null);
        // what the connecting page does when the TV fails to get on the network
        activity.pageListener.onWebConnectError();
        waitFor(() -> current(activity) instanceof NetConnectErFragement);
        Finger.tap(current(activity).getView().findViewById(R.id.donext_btn));
        waitFor(() -> current(activity) instanceof CitySelectedFragment);
        Finger.tap(current(activity).getView().findViewById(R.id.ok_btn));
        waitFor(() -> current(activity) instanceof FastInstallApkFragment);
        Finger.tap(current(activity).getView().findViewById(R.id.ok_btn));
        waitFor(() -> current(activity) instanceof SubScribeFragment
                && ((ListView) current(activity).getView().findViewById(R.id.apk_list)).getChildCount() > 0);
        assertEquals(View.GONE, current(activity).getView().findViewById(R.id.not_getmsg).getVisibility());
        // the first account chosen is the one the guest's Discover pages keep
        Finger.tap(((ListView) current(activity).getView().findViewById(R.id.apk_list)).getChildAt(0).findViewById(R.id.checkbox));
        Finger.tap(current(activity).getView().findViewById(R.id.ok_btn));
        assertEquals(Collections.singletonList("p01"), SubScribeFragment.accountList);
    }

    @Test
    public void cityPageLoadsTheCitiesOnceTheTvIsFound() throws Exception {
        screen = Robolectric.buildActivity(GuideFragementActivity.class).setup();
        GuideFragementActivity activity = screen.get();
        waitFor(() -> current(activity) instanceof NetWorkSetFragment && GuideFragementActivity.guidePageData != null);
        IppTelevision found = LANTvControl.getConnectDevice();
        LANTvControl.DisConnectTv();
        activity.pageListener.onTurn2CitySelPage();
        waitFor(() -> current(activity) instanceof CitySelectedFragment);
        // the TV connected again, and what the discovery service sends once it finds it
        LANTvControl.setConnectedTv(found);
        activity.teHandler.obtainMessage(51, found).sendToTarget();
        ListView list = (ListView) current(activity).getView().findViewById(R.id.city_list);
        waitFor(() -> list.getChildCount() == 2);

        // 成都, the first city of 四川, is ticked; 深圳, the first of 广东, is not
        Finger.tap(list.getChildAt(0));
        Finger.tap(list.getChildAt(0));
        assertEquals(R.drawable.checkbox_selecten, icon(list.getChildAt(0)));
        Finger.tap(current(activity).getView().findViewById(R.id.provice_layout));
        Finger.tap(list.getChildAt(1));
        assertEquals(R.drawable.checkbox_unselect, icon(list.getChildAt(0)));
    }

    @Test
    public void installPageInstallsTheTickedAppOnTheTv() throws Exception {
        screen = Robolectric.buildActivity(GuideFragementActivity.class).setup();
        GuideFragementActivity activity = screen.get();
        waitFor(() -> current(activity) instanceof NetWorkSetFragment && GuideFragementActivity.guidePageData != null);
        // what the city page's OK does
        activity.pageListener.onTurn2ApkListPage("成都");
        waitFor(() -> current(activity) instanceof FastInstallApkFragment
                && ((ListView) current(activity).getView().findViewById(R.id.apk_list)).getChildCount() == 3);
        View racing = ((ListView) current(activity).getView().findViewById(R.id.apk_list)).getChildAt(1);
        assertEquals("Racing", ((android.widget.TextView) racing.findViewById(R.id.item_name)).getText().toString());
        Finger.tap(racing.findViewById(R.id.checkbox));
        Finger.tap(current(activity).getView().findViewById(R.id.ok_btn));
        waitFor(() -> tv.hasApp("com.standin.game.racing"));
    }

    /** A tick stays when the list lays out again, as when the TV pushes its app list once more. */
    @Test
    public void installPageKeepsATickThroughARelayout() throws Exception {
        screen = Robolectric.buildActivity(GuideFragementActivity.class).setup();
        GuideFragementActivity activity = screen.get();
        waitFor(() -> current(activity) instanceof NetWorkSetFragment && GuideFragementActivity.guidePageData != null);
        activity.pageListener.onTurn2ApkListPage("成都");
        ListView[] list = new ListView[1];
        waitFor(() -> current(activity) instanceof FastInstallApkFragment
                && (list[0] = (ListView) current(activity).getView().findViewById(R.id.apk_list)).getChildCount() == 3);
        Finger.tap(list[0].getChildAt(1).findViewById(R.id.checkbox));
        ((android.widget.BaseAdapter) list[0].getAdapter()).notifyDataSetChanged();
        waitFor(() -> !list[0].isLayoutRequested());
        assertTrue(((android.widget.CheckBox) list[0].getChildAt(1).findViewById(R.id.checkbox)).isChecked());
        Finger.tap(current(activity).getView().findViewById(R.id.ok_btn));
        waitFor(() -> tv.hasApp("com.standin.game.racing"));
    }

    /** The TV found (what the discovery service sends) before the guide's first page has opened. */
    @Test
    public void aTvFoundBeforeTheFirstPageOpensLeavesTheGuideGoingOn() throws Exception {
        screen = Robolectric.buildActivity(GuideFragementActivity.class).create();
        GuideFragementActivity activity = screen.get();
        activity.teHandler.sendMessageAtFrontOfQueue(activity.teHandler.obtainMessage(51, LANTvControl.getConnectDevice()));
        screen.start().postCreate(null).resume().visible();
        waitFor(() -> current(activity) instanceof NetWorkSetFragment);
    }

    /** The phone sees the Wi-Fi HomeNet, and the connecting page can bind its network watch. */
    private static WifiManager homeNetAround() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("HomeNet", BSSID, "[WPA2-PSK-CCMP][ESS]", -40, 2412)));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetConnectService.class),
                Robolectric.buildService(NetConnectService.class).create().get().onBind(null));
        return wifi;
    }

    /** Chooses Wi-Fi on the network page, picks HomeNet and types its password. */
    private void joinHomeNet(GuideFragementActivity activity) throws Exception {
        pickFirstWifi(activity);
        waitFor(() -> current(activity) instanceof WifiPwdInputFragment);
        ((EditText) current(activity).getView().findViewById(R.id.input_pwd_txt)).setText("secret99");
        Finger.tap(current(activity).getView().findViewById(R.id.connect_btn));
    }

    /** Chooses Wi-Fi on the network page and picks the first network listed. */
    private void pickFirstWifi(GuideFragementActivity activity) throws Exception {
        Finger.tap(wifiList(activity).getChildAt(0));
    }

    /** Chooses Wi-Fi on the network page: the list of networks shown next. */
    private ListView wifiList(GuideFragementActivity activity) throws Exception {
        waitFor(() -> current(activity) instanceof NetWorkSetFragment && GuideFragementActivity.guidePageData != null);
        Finger.tap(current(activity).getView().findViewById(R.id.wifi_checkbox));
        Finger.tap(current(activity).getView().findViewById(R.id.next_btn));
        waitFor(() -> current(activity) instanceof WifiSelectedFragment
                && ((ListView) current(activity).getView().findViewById(R.id.wifi_list)).getChildCount() > 0);
        return (ListView) current(activity).getView().findViewById(R.id.wifi_list);
    }

    private static int icon(View row) {
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.view)).getDrawable()).getCreatedFromResId();
    }

    private static Fragment current(GuideFragementActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
