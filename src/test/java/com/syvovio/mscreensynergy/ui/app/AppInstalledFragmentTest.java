package com.syvovio.mscreensynergy.ui.app;

import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.AppStartTest;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.ui.CHBottomDialogFragment;
import com.syvovio.mscreensynergy.ui.DrawerHost;
import com.syvovio.mscreensynergy.ui.MainActivity;
import com.syvovio.mscreensynergy.ui.TabAppFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInstalledFragmentTest extends StandInTvTest {

    @Test
    public void appsTabListsTheTvsAppsWithTheirIconsStartsAndUninstallsThem() throws Exception {
        connect();
        MainActivity main = AppStartTest.startApp();
        Finger.tap(main.findViewById(R.id.radio_app));
        // then the tab of the installed apps, whose page slides in
        Finger.tap(((TabLayout) main.findViewById(R.id.app_tabs)).getTabAt(1).getCustomView());
        DrawerHost.frames(main.getWindow().getDecorView(), 1000);
        AppInstalledFragment[] page = new AppInstalledFragment[1];
        waitFor(() -> (page[0] = installedPage(main)) != null && page[0].mInstalledListView != null
                && page[0].mInstalledListView.getAdapter() != null
                && page[0].mInstalledListView.getAdapter().getCount() == 13);
        ListView list = page[0].mInstalledListView;
        // the user scrolls down to the sixth app
        list.smoothScrollToPosition(5);
        waitFor(() -> list.getFirstVisiblePosition() <= 5 && 5 <= list.getLastVisiblePosition());
        View video = list.getChildAt(5 - list.getFirstVisiblePosition());
        ImageView icon = (ImageView) video.findViewById(R.id.app_installed_item_icon);
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 48);

        Finger.tap(video.findViewById(R.id.app_installed_item_start));
        waitFor(() -> "com.standin.app.video".equals(tv.getPlaying()));

        Finger.tap(video.findViewById(R.id.app_installed_item_uninstall));
        android.app.FragmentManager dialogs = main.getFragmentManager();
        dialogs.executePendingTransactions();
        Finger.tap(((CHBottomDialogFragment) dialogs.findFragmentByTag("dialog")).getDialog()
                .findViewById(R.id.dialog_right_btn));
        waitFor(() -> !tv.hasApp("com.standin.app.video") && list.getAdapter().getCount() == 12);
    }

    private static AppInstalledFragment installedPage(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof TabAppFragment && tab.isVisible()) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (f instanceof AppInstalledFragment) {
                        return (AppInstalledFragment) f;
                    }
                }
            }
        }
        return null;
    }
}
