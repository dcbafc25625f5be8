package com.syvovio;

import static com.syvovio.mscreensynergy.ipp.StandInTvTest.threadAlive;
import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens a test opens. The user leaves them at the test's end, once their loads (server
 * answers, pictures) are in, so that none reaches their views during the next test.
 */
public final class Screens {
    private final List<ActivityController<?>> open = new ArrayList<>();

    public <T extends Activity> T open(ActivityController<T> screen) {
        open.add(screen);
        return screen.setup().get();
    }

    /** Waits for the loads of the loader threads named so and of the pictures, then leaves the screens. */
    public void close(String loader) throws Exception {
        waitFor(() -> !threadAlive(loader) && !threadAlive("LoadAndDisplayImageTask"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> screen : open) {
            screen.pause().stop().destroy();
        }
    }
}
