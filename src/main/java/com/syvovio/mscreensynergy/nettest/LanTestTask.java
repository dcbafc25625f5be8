package com.syvovio.mscreensynergy.nettest;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

/**
 * Checks that the wifi router (the DHCP gateway) answers.
 */
public class LanTestTask extends TestTask {

    public LanTestTask(Context context) {
        super(context);
    }

    @Override
    protected int test(String ssid) throws Exception {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return STATUS_FAIL;
        }
        int ip = dhcpInfo.gateway;
        InetAddress gateway = InetAddress.getByAddress(new byte[]{
                (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)});
        description = gateway.getHostAddress();
        return gateway.isReachable(TIMEOUT) ? STATUS_GOOD : STATUS_FAIL;
    }
}
