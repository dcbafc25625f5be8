package com.syvovio.mscreensynergy.ui.app;

import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.service.IppService;
import com.syvovio.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {
    private static final String TV = "STANDINTV0001";
    private IppManager manager;

    @Before
    public void startStandIns() throws Exception {
        StandIns.startAll();
        Robolectric.buildService(IppService.class).create().startCommand(0, 1);
        manager = IppManager.getInstance();
        waitFor(() -> manager.getDeviceBySn(TV) != null);
    }

    @Test
    public void detailInstallsStartsAndUninstallsTheAppOnTheTv() throws Exception {
        manager.connectTv(manager.getDeviceBySn(TV), null);
        waitFor(() -> manager.isCurrentTvSn(TV));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class);
        intent.putExtra("app_id", "1006");
        intent.putStringArrayListExtra("tv_app_list", new ArrayList<String>());
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        waitFor(() -> "Recipes".equals(detail.mTitleView.getText().toString()));

        detail.mDownloadBtn.performClick();
        confirm(detail);
        waitFor(() -> StandIns.tv.hasApp("com.standin.app.recipes") && detail.mStartBtn.isEnabled()
                && detail.mInstalledLayout.getVisibility() == View.VISIBLE);

        detail.mStartBtn.performClick();
        waitFor(() -> "com.standin.app.recipes".equals(StandIns.tv.getPlaying()));

        detail.mUninstallBtn.performClick();
        confirm(detail);
        waitFor(() -> !StandIns.tv.hasApp("com.standin.app.recipes") && detail.mDownloadBtn.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anAppTheStoreLacksShowsTheEmptyHint() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class);
        intent.putExtra("app_id", "9999");
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.mEmptyHintView.getVisibility() == View.VISIBLE);
    }

    private static void confirm(AppDetailActivity detail) throws Exception {
        detail.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) detail.getFragmentManager().findFragmentByTag("dialog");
        ((Button) dialog.getDialog().findViewById(R.id.dialog_right_btn)).performClick();
        detail.getFragmentManager().executePendingTransactions();
    }
}
