package com.syvovio.mscreensynergy.nettest;

import android.content.Context;

import java.net.InetAddress;

/**
 * Measures the average answer time of the internet host over four tries: under 100 ms is good,
 * under 300 ms fair, slower poor.
 */
public class NetDelayTestTask extends TestTask {
    private static final int COUNT = 4;

    public NetDelayTestTask(Context context) {
        super(context);
    }

    @Override
    protected int test(String ssid) throws Exception {
        InetAddress address = InetAddress.getByName(BaiduLanTestTask.HOST);
        long total = 0;
        for (int i = 0; i < COUNT; i++) {
            long begin = System.nanoTime();
            if (!address.isReachable(TIMEOUT)) {
                return STATUS_FAIL;
            }
            total += System.nanoTime() - begin;
        }
        long ms = total / COUNT / 1000000;
        description = ms + "ms";
        return ms < 100 ? STATUS_GOOD : ms < 300 ? STATUS_FAIR : STATUS_POOR;
    }
}
