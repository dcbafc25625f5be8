package com.syvovio.mscreensynergy.user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.syvovio.clound.account.service.UserAccountService;
import com.syvovio.standin.StandIns;
import com.syvovio.standin.account.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Runs against the shared account stand-in with a phone number of its own; the account singletons
 * start afresh, as in a new process.
 */
public abstract class AccountServerTest {
    protected static final String PASSWORD = "abc12345";
    protected AccountServer server;
    protected String phone;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        StandIns.startAll();
        server = StandIns.account;
        phone = String.format("139%08d", new Random().nextInt(100000000));
        resetSingletons();
    }

    /**
     * Opens a screen as Android starts it. It is closed after the test, as a user leaving it:
     * the code countdowns of the register and find-password pages tick on a timer thread until
     * the page stops, and a tick that outlived its test laid the old page out while Robolectric
     * set up the next test (no application then). The account singletons are let go too, as the
     * process ends: a user left signed in showed the next class's settings screen (in any order)
     * its change-password row.
     */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> controller : screens) {
            controller.pause().stop().destroy();
        }
        resetSingletons();
    }

    protected static void resetSingletons() throws Exception {
        clear(UserManager.class, "instance");
        clear(UserAccountService.class, "accountService");
    }

    private static void clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Registers the phone with PASSWORD through the app's own requests, as the register screen does. */
    protected void register() throws Exception {
        final UserManager manager = UserManager.getInstance(null);
        final int[] done = {0};
        UserOptCallback cb = new UserOptCallback.UserOptCallbackStub() {
            @Override
            public void onDone(int event) {
                done[0] = event;
            }
        };
        manager.requestAuthCode(phone, cb);
        waitFor(() -> done[0] == UserManager.EVENT_REQUEST_AUTH_CODE);
        manager.registerByPhone(phone, server.lastAuthCode(phone), PASSWORD, cb);
        waitFor(() -> done[0] == UserManager.EVENT_REGISTER);
    }

    /** Runs the main looper until the condition holds, at most 15 s. */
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
