package com.syvovio.mscreensynergy.nettest;

import android.content.Context;

/**
 * One network check, run on its own thread. The result is a status: -1 failed, 0 poor, 1 fair,
 * 2 good; getDescription tells the measured detail.
 */
public abstract class TestTask {
    public static final int STATUS_FAIL = -1;
    public static final int STATUS_POOR = 0;
    public static final int STATUS_FAIR = 1;
    public static final int STATUS_GOOD = 2;
    protected static final int TIMEOUT = 3000;

    public interface Listener {
        void onStart();

        void onFinish(int status);
    }

    protected final Context context;
    protected String description;

    public TestTask(Context context) {
        this.context = context;
    }

    public String getDescription() {
        return description;
    }

    public void start(final String ssid, final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                int status;
                try {
                    status = test(ssid);
                } catch (Exception e) {
                    status = STATUS_FAIL;
                }
                listener.onFinish(status);
            }
        }).start();
    }

    protected abstract int test(String ssid) throws Exception;
}
