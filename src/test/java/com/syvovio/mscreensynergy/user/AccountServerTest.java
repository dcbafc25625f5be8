package com.syvovio.mscreensynergy.user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvovio.clound.account.service.UserAccountService;
import com.syvovio.standin.account.AccountServer;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the account stand-in and points the app at it; the account singletons start afresh, as
 * in a new process.
 */
public abstract class AccountServerTest {
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "abc12345";
    protected AccountServer server;

    @Before
    public void startServer() throws Exception {
        server = new AccountServer();
        server.start();
        System.setProperty("account.server", server.address());
        resetSingletons();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("account.server");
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

    /** Registers PHONE with PASSWORD through the app's own requests, as the register screen does. */
    protected void register() throws Exception {
        final UserManager manager = UserManager.getInstance(null);
        final int[] done = {0};
        UserOptCallback cb = new UserOptCallback.UserOptCallbackStub() {
            @Override
            public void onLogout(int event) {
                done[0] = event;
            }
        };
        manager.requestAuthCode(PHONE, cb);
        waitFor(() -> done[0] == UserManager.EVENT_REQUEST_AUTH_CODE);
        manager.registerByPhone(PHONE, server.lastAuthCode(PHONE), PASSWORD, cb);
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
