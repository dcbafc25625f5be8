package com.syvovio.mscreensynergy.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.IppTvController;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInstalledFragmentTest extends StandInTvTest {

    @Test
    public void tvAppsAreListedStartedAndUninstalled() throws Exception {
        connect();
        IppTvController controller = manager.getTvController();
        AppInstalledFragment fragment = new AppInstalledFragment();
        fragment.setIpList(controller.getTvIpList());
        fragment.setAppList(controller.getAppListFromTv2());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = fragment.mInstalledListView;
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 13);

        list.getAdapter().getView(5, null, list).findViewById(R.id.app_installed_item_start).performClick();
        waitFor(() -> "com.standin.app.video".equals(tv.getPlaying()));

        assertTrue(controller.uninstallAppsFromTv("com.standin.app.video"));
        assertFalse(tv.hasApp("com.standin.app.video"));
        assertEquals(12, controller.getAppListFromTv2().size());
    }
}
