package com.syvovio.mscreensynergy.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.AppStartTest;
import com.syvovio.mscreensynergy.R;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** Opens the user drawer of the main screen, and taps views as a user does. */
public final class DrawerHost {
    private DrawerHost() {
    }

    /** Starts the app to its main screen and opens the user drawer there with its button. */
    public static UserInfoDrawerFragment open() throws Exception {
        MainActivity main = AppStartTest.startApp();
        UserInfoDrawerFragment drawer = (UserInfoDrawerFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        tap(main.findViewById(R.id.btn_user_info));
        frames(main.getWindow().getDecorView(), 1000); // the drawer slides in
        assertTrue("the drawer is open", drawer.isDrawerOpen());
        // what the start itself opened (such as the system's permission dialog) is not the drawer's
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        return drawer;
    }

    /**
     * The screen draws its frames for that long: what slides (a drawer, a pager's page) moves on
     * as each frame is drawn.
     */
    public static void frames(View window, long millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            window.draw(canvas);
        }
    }

    /**
     * A tap as a finger makes it, some time after the last one: the bound click handlers drop a tap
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
        Finger.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
