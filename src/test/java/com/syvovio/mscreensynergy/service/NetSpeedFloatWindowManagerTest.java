package com.syvovio.mscreensynergy.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.syvovio.mscreensynergy.mainui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetSpeedFloatWindowManagerTest {

    /** The speed window's threads end when it is removed, and a window shown again polls again. */
    @Test
    public void removingTheSpeedWindowEndsItsThreads() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        boolean inApp = MainActivity.isInApp;
        // the app is not in front, so the window's foreground watcher ends by itself
        MainActivity.isInApp = false;
        try {
            NetSpeedFloatWindowManager.createnetSpeedWindow(app);
            List<Thread> threads = windowThreads();
            assertFalse(threads.isEmpty());
            NetSpeedFloatWindowManager.removenetSpeedWindow(app);
            for (Thread thread : threads) {
                thread.join(5000);
                assertFalse(thread.isAlive());
            }

            NetSpeedFloatWindowManager.createnetSpeedWindow(app);
            assertTrue(windowThreads().stream().anyMatch(thread -> !threads.contains(thread)));
            NetSpeedFloatWindowManager.removenetSpeedWindow(app);
        } finally {
            MainActivity.isInApp = inApp;
        }
    }

    private static List<Thread> windowThreads() {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == Net_Speed_FloatWindow.class && thread.isAlive()) {
                threads.add(thread);
            }
        }
        return threads;
    }
}
