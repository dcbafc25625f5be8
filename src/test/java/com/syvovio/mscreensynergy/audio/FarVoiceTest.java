package com.syvovio.mscreensynergy.audio;

import android.view.View;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.AppStartTest;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
