package com.syvovio.mscreensynergy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.user.AccountServerTest;
import com.syvovio.mscreensynergy.view.NetStatusLayout;
import com.syvovio.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The network test checks this machine: the router is the loopback address, the internet host and
 * the service server are mapped to it in stubs/hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTestActivityTest {
    @Before
    public void startServers() throws Exception {
        StandIns.startAll();
    }

    private static String result(NetworkTestActivity activity, int id) {
        return ((NetStatusLayout) activity.findViewById(id)).getResultText();
    }

    private void joinWifi(boolean enabled) {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(enabled);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"HomeWifi\"");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void checksRunOneAfterAnother() throws Exception {
        joinWifi(true);
        final NetworkTestActivity activity = Robolectric.buildActivity(NetworkTestActivity.class).setup().get();
        assertEquals("HomeWifi", result(activity, R.id.layout_wifi_ssid));

        AccountServerTest.waitFor(() -> result(activity, R.id.layout_delay_status).endsWith("ms"));
        assertEquals("127.0.0.1", result(activity, R.id.layout_lan_status));
        assertEquals("127.0.0.9", result(activity, R.id.layout_wan_status));
        assertEquals("200", result(activity, R.id.layout_server_status));
        for (int id : new int[]{R.id.layout_wifi_ssid, R.id.layout_lan_status, R.id.layout_wan_status, R.id.layout_server_status}) {
            assertEquals(2, ((NetStatusLayout) activity.findViewById(id)).getStatus());
        }
    }

    @Test
    public void wifiOffFailsEveryCheck() {
        joinWifi(false);
        NetworkTestActivity activity = Robolectric.buildActivity(NetworkTestActivity.class).setup().get();
        String off = RuntimeEnvironment.getApplication().getString(R.string.wifi_disable);
        assertEquals(off, result(activity, R.id.layout_wifi_ssid));
        for (int id : new int[]{R.id.layout_lan_status, R.id.layout_wan_status, R.id.layout_server_status, R.id.layout_delay_status}) {
            assertEquals("失败", result(activity, id));
        }
    }
}
