package com.syvovio.mscreensynergy.nettest;

import android.content.Context;

import java.net.InetAddress;

/**
 * Checks the internet: the name www.baidu.com resolves and its host answers.
 */
public class BaiduLanTestTask extends TestTask {
    static final String HOST = "www.baidu.com";

    public BaiduLanTestTask(Context context) {
        super(context);
    }

    @Override
    protected int test(String ssid) throws Exception {
        InetAddress address = InetAddress.getByName(HOST);
        description = address.getHostAddress();
        return address.isReachable(TIMEOUT) ? STATUS_GOOD : STATUS_FAIL;
    }
}
