package com.syvovio.mscreensynergy.ipp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvovio.mscreensynergy.service.IppService;
import com.syvovio.standin.tv.StandInTv;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the stand-in TV and the app's TV link (IppService, as the app's start does) and waits
 * until the app has found the TV; stops the TV afterwards and waits until the app has lost it.
 */
public abstract class StandInTvTest {
    protected static final String SN = "STANDIN-TEST-1";
    protected StandInTv tv;
    protected IppManager manager;

    @Before
    public void startTv() throws Exception {
        tv = new StandInTv(SN);
        tv.start();
        Robolectric.buildService(IppService.class).create().startCommand(0, 1);
        manager = IppManager.getInstance();
        waitFor(() -> manager.getDeviceBySn(SN) != null);
    }

    @After
    public void stopTv() throws Exception {
        tv.stop();
        waitFor(() -> manager.getDeviceBySn(SN) == null && !manager.hasCurrentTv());
    }

    protected void connect() throws Exception {
        manager.connectTv(manager.getDeviceBySn(SN), null);
        waitFor(() -> manager.isCurrentTvSn(SN));
    }

    /**
     * Runs the main looper (where the app's handlers live), 50 ms of its clock a round, until the condition holds, at most 15 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in time");
    }
}
