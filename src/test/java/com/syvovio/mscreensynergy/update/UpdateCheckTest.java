package com.syvovio.mscreensynergy.update;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.DrawerHost;
import com.syvovio.mscreensynergy.ui.UserInfoDrawerFragment;
import com.syvovio.mscreensynergy.user.AccountServerTest;
import com.syvovio.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Before
    public void startServers() throws Exception {
        StandIns.startAll();
    }

    @Test
    public void drawerEntryShowsTheNewerVersion() throws Exception {
        UserInfoDrawerFragment drawer = DrawerHost.open();
        DrawerHost.tap(drawer.getView().findViewById(R.id.userinfo_version_update_view));

        AccountServerTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("3.1.0"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("新增网络质量测试"));
    }
}
