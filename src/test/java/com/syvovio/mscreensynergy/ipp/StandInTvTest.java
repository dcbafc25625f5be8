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

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the stand-ins and the app's TV link (IppService, as the app's start does), puts a fresh
 * stand-in TV in place of the running one and waits until the app has found it.
 */
public abstract class StandInTvTest {
    protected static final String SN = "STANDINTV0001";
    protected StandInTv tv;
    protected IppManager manager;

    @Before
    public void startTv() throws Exception {
        StandIns.startAll();
        Robolectric.buildService(IppService.class).create().startCommand(0, 1);
        manager = IppManager.getInstance();
        restartTv();
    }

    /**
     * Stops the running TV, waits until the app has lost it, then starts a new one in its state of
     * delivery and waits until the app has found it.
     */
    protected void restartTv() throws Exception {
        // a running TV is stopped once the app has found it, so that no late link to it is lost later
        waitFor(() -> !threadAlive("StandInTv-") || onBus() && manager.getDeviceBySn(SN) != null);
        StandIns.tv.stop();
        waitFor(() -> !onBus() && manager.getDeviceBySn(SN) == null);
        // a closed port is free once the thread that waited on it has woken and ended
        waitFor(() -> !threadAlive("StandInTv-"));
        tv = new StandInTv(SN);
        tv.start();
        StandIns.tv = tv;
        waitFor(() -> manager.getDeviceBySn(SN) != null);
        // the app hands each TV found/lost to its listeners on a thread of its own: let all arrive
        waitFor(() -> !threadAlive("IppManager$CallbackDispatcher"));
    }

    private static boolean threadAlive(String name) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith(name) || thread.getClass().getName().endsWith(name)) {
                return true;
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
