package com.syvovio.mscreensynergy.ipp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvovio.mscreensynergy.service.IppService;
import com.syvovio.standin.StandIns;
import com.syvovio.standin.tv.StandInTv;

import org.junit.Before;
import org.rallera.bus.samples.simpleservice.LocalDeviceInfo;
import org.rallera.bus.samples.simpleservice.ServiceRallera;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Starts the stand-ins and the app's TV link (IppService, as the app's start does), puts a fresh
 * stand-in TV in place of the running one and waits until the app has found it.
 */
public abstract class StandInTvTest {
    protected static final String SN = "STANDINTV0001";
    protected StandInTv tv;
    protected IppManager manager;
    private static ServiceController<IppService> service;

    @Before
    public void startTv() throws Exception {
        StandIns.startAll();
        if (service != null) {
            // the previous test's app is gone, and its service with it
            service.destroy();
        }
        service = Robolectric.buildService(IppService.class).create().startCommand(0, 1);
        manager = IppManager.getInstance();
        restartTv();
    }

    /**
     * Stops the running TV, waits until the app has lost it, then starts a new one in its state of
     * delivery and waits until the app has found it.
     */
    protected void restartTv() throws Exception {
        // a TV on the bus must be known to the app first, else its loss may reach the app after the new TV
        waitFor(() -> !onBus() || manager.getDeviceBySn(SN) != null);
        StandIns.tv.stop();
        waitFor(() -> !onBus() && manager.getDeviceBySn(SN) == null);
        tv = new StandInTv(SN);
        tv.start();
        StandIns.tv = tv;
        waitFor(() -> manager.getDeviceBySn(SN) != null);
        // the app hands each TV found/lost to its listeners on a thread of its own: let all arrive
        waitFor(() -> !threadAlive("IppManager$CallbackDispatcher"));
    }

    /** Whether a thread other than this one is named so or runs code of a class of that name. */
    public static boolean threadAlive(String name) {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().startsWith(name) || thread.getKey().getClass().getName().endsWith(name)) {
                return true;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey() != Thread.currentThread() && frame.getClassName().contains(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean onBus() {
        for (LocalDeviceInfo device : ServiceRallera.GetDeviceList()) {
            if (SN.equals(device.getSN())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A screen registers its TV listener on a thread of its own (IppManager.addListener), which
     * waits while the app hands an event to the listeners: waits until no such thread is left.
     */
    protected static void letScreenListen() throws Exception {
        waitFor(() -> !threadAlive("IppManager$"));
    }

    protected void connect() throws Exception {
        manager.connectTv(manager.getDeviceBySn(SN), null);
        waitFor(() -> manager.isCurrentTvSn(SN));
    }

    /**
     * Runs the main looper (where the app's handlers live), 50 ms of its clock a round, until the
     * condition holds, at most 15 s.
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
