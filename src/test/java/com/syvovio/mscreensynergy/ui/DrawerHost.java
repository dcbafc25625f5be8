package com.syvovio.mscreensynergy.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.AppStartTest;
import com.syvovio.mscreensynergy.R;

import java.lang.reflect.Field;

/** Opens the user drawer of the main screen, and taps views as a user does. */
public final class DrawerHost {
    private DrawerHost() {
    }

    /** Starts the app to its main screen and opens the user drawer there. */
    public static UserInfoDrawerFragment open() throws Exception {
        MainActivity main = AppStartTest.startApp();
        UserInfoDrawerFragment drawer = (UserInfoDrawerFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        drawer.openDrawer();
        shadowOf(Looper.getMainLooper()).idle();
        // what the start itself opened (such as the system's permission dialog) is not the drawer's
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        return drawer;
    }

    /**
     * A tap as a user makes it, some time after the last one: the bound click handlers drop a tap
     * that follows another before the main thread has run again.
     */
    public static void tap(View view) {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
