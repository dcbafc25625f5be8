package com.syvovio.mscreensynergy.audio;

import android.app.Activity;

import com.syvovio.mscreensynergy.ipp.StandInTvTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FarVoiceTest extends StandInTvTest {

    @Test
    public void farVoiceIconStartsAndStopsFarVoiceOnTheTv() throws Exception {
        connect();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemoteVoiceStateIcon icon = new RemoteVoiceStateIcon(activity, null);
        activity.setContentView(icon);
        icon.performClick();
        waitFor(() -> AudioController.getInstance().isAudioStarted());
        icon.performClick();
        waitFor(() -> !AudioController.getInstance().isAudioStarted());
    }
}
