package com.syvovio.mscreensynergy.audio;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.AppStartTest;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FarVoiceTest extends StandInTvTest {

    @Test
    public void mainScreenFarVoiceButtonStartsAndStopsFarVoiceOnTheTv() throws Exception {
        connect();
        MainActivity main = AppStartTest.startApp();
        View icon = main.findViewById(R.id.btn_far_voice);
        waitFor(() -> icon.getVisibility() == View.VISIBLE);
        Finger.tap(icon);
        waitFor(() -> AudioController.getInstance().isAudioStarted());
        Finger.tap(icon);
        waitFor(() -> !AudioController.getInstance().isAudioStarted());
    }

    @Test
    public void localVoiceButtonHeldBeforeTheTvAddressArrivesStartsTalkingOnceItDoes() throws Exception {
        LocalAudioControlButton button = localVoiceButton();
        long down = SystemClock.uptimeMillis();
        // the TV answers the address lookup only after the hold's start delay has passed
        synchronized (tv) {
            touch(button, MotionEvent.ACTION_DOWN, down);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            assertFalse(LocalAudioController.isRunning());
        }
        waitFor(LocalAudioController::isRunning);
        touch(button, MotionEvent.ACTION_UP, down);
        assertFalse(LocalAudioController.isRunning());
    }

    @Test
    public void localVoiceButtonWhoseTouchIsCancelledStopsTalking() throws Exception {
        LocalAudioControlButton button = localVoiceButton();
        long down = SystemClock.uptimeMillis();
        touch(button, MotionEvent.ACTION_DOWN, down);
        waitFor(LocalAudioController::isRunning);
        // a parent that takes the gesture over cancels it instead of releasing it
        touch(button, MotionEvent.ACTION_CANCEL, down);
        assertFalse(LocalAudioController.isRunning());
    }

    /** The local voice button alone on a screen, with the stand-in TV connected. */
    private LocalAudioControlButton localVoiceButton() throws Exception {
        connect();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LocalAudioControlButton button = new LocalAudioControlButton(screen, null);
        screen.setContentView(button);
        ShadowLooper.idleMainLooper();
        return button;
    }

    private static void touch(View view, int action, long down) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 10, 10, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }
}
