package com.syvovio.mscreensynergy.ui.app;

import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.AppStartTest;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.app.bean.HwAppInfo;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.service.IppService;
import com.syvovio.mscreensynergy.ui.MainActivity;
import com.syvovio.standin.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {
    private static final String TV = "STANDINTV0001";
    private ActivityController<AppDetailActivity> detail;

    /**
     * Starts the stand-ins and the app's TV link as the app's start does, and connects the stand-in
     * TV that is running (the TV tests may have put a new one in place).
     */
    public static IppManager connectTv() throws Exception {
        StandIns.startAll();
        Robolectric.buildService(IppService.class).create().startCommand(0, 1);
        IppManager manager = IppManager.getInstance();
        waitFor(() -> manager.getDeviceBySn(TV) != null);
        manager.connectTv(manager.getDeviceBySn(TV), null);
        waitFor(() -> manager.isCurrentTvSn(TV));
        return manager;
    }

    @After
    public void leaveDetail() {
        // the user leaves the page, as Android stops and destroys it
        if (detail != null) {
            detail.pause().stop().destroy();
        }
    }

    @Test
    public void detailInstallsStartsAndUninstallsTheAppOnTheTv() throws Exception {
        connectTv();
        MainActivity main = AppStartTest.startApp();
        GridView row = (GridView) AppsTabTest.openStore(main).mContentLayout.getChildAt(1)
                .findViewById(R.id.item_online_app_content_layout);
        waitFor(() -> row.getChildCount() == row.getCount());
        for (int i = 0; i < row.getCount(); i++) {
            if ("1006".equals(((HwAppInfo) row.getItemAtPosition(i)).getAppid())) {
                Finger.tap(row.getChildAt(i));
            }
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        while (intent.getComponent() == null) {
            // past the permission request the launcher made
            intent = shadowOf(main).getNextStartedActivity();
        }
        detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup();
        AppDetailActivity page = detail.get();
        waitFor(() -> "Recipes".equals(page.mTitleView.getText().toString()));

        Finger.tap(page.mDownloadBtn);
        confirm(page);
        waitFor(() -> StandIns.tv.hasApp("com.standin.app.recipes") && page.mStartBtn.isEnabled()
                && page.mInstalledLayout.getVisibility() == View.VISIBLE);

        Finger.tap(page.mStartBtn);
        waitFor(() -> "com.standin.app.recipes".equals(StandIns.tv.getPlaying()));

        Finger.tap(page.mUninstallBtn);
        confirm(page);
        waitFor(() -> !StandIns.tv.hasApp("com.standin.app.recipes") && page.mDownloadBtn.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anAppTheStoreLacksShowsTheEmptyHint() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class);
        intent.putExtra("app_id", "9999");
        detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup();
        waitFor(() -> detail.get().mEmptyHintView.getVisibility() == View.VISIBLE);

        // Back lies below the TV status bar and beside the hint
        Finger.tap(detail.get().findViewById(R.id.app_detail_back));
        assertTrue(detail.get().isFinishing());
    }

    @Test
    public void anAppWithoutAVersionShowsNoneForIt() throws Exception {
        // Chess, renamed, has no version in the store
        com.syvovio.mscreensynergy.ui.tabTv.LiveTvTest.withData("appstore", "store.json", data -> {
            com.google.gson.JsonObject chess = data.getAsJsonObject().getAsJsonArray("apps").get(7).getAsJsonObject();
            chess.remove("apkvername");
            chess.addProperty("title", "Chess Club");
        }, () -> {
            StandIns.appstore.stop();
            StandIns.appstore = com.syvovio.standin.appstore.AppStoreServer.start();
        }, () -> {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class);
            intent.putExtra("app_id", "1008");
            detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup();
            waitFor(() -> "Chess Club".equals(detail.get().mTitleView.getText().toString()));
            org.junit.Assert.assertEquals(" ", detail.get().mVersionView.getText().toString());
        });
    }

    private static void confirm(AppDetailActivity detail) throws Exception {
        detail.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) detail.getFragmentManager().findFragmentByTag("dialog");
        Finger.tap(dialog.getDialog().findViewById(R.id.dialog_right_btn));
        detail.getFragmentManager().executePendingTransactions();
    }
}
