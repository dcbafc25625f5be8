package com.syvovio.mscreensynergy.ui.aboutApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.syvovio.mscreensynergy.AppConfig;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.DrawerHost;
import com.syvovio.mscreensynergy.ui.UserInfoDrawerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {

    @Test
    public void showsTheVersionAndFiveLogoTapsResetTheProjectionId() throws Exception {
        UserInfoDrawerFragment drawer = DrawerHost.open();
        DrawerHost.tap(drawer.getView().findViewById(R.id.userinfo_about_view));
        Intent next = shadowOf(drawer.getActivity()).getNextStartedActivity();
        assertEquals(AboutAppActivity.class.getName(), next.getComponent().getClassName());
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class, next).setup().get();
        // the toolbar's ground spans the screen
        assertEquals(about.getWindow().getDecorView().getWidth(), about.findViewById(R.id.toolbar).getWidth());

        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(version, ((TextView) about.findViewById(R.id.app_version)).getText().toString());

        String before = AppConfig.getProjectionUuid();
        for (int i = 0; i < 5; i++) {
            com.syvovio.Finger.tap(about.findViewById(R.id.app_logo));
        }
        assertNotEquals(before, AppConfig.getProjectionUuid());
    }
}
