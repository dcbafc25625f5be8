package com.syvovio.mscreensynergy.guide;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideFragementActivityTest extends StandInTvTest {

    @Test
    public void firstRunStartsOnTheNetworkPage() throws Exception {
        GuideFragementActivity activity = Robolectric.buildActivity(GuideFragementActivity.class).setup().get();
        waitFor(() -> current(activity) instanceof NetWorkSetFragment);
        assertTrue(current(activity).getView().findViewById(R.id.next_btn).isShown());
    }

    private static Fragment current(GuideFragementActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
