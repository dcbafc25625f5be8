package com.syvovio.mscreensynergy.ui.app;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.ui.TabAppFragment;
import com.syvovio.standin.appstore.AppStoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppStoreTest extends StandInTvTest {
    private AppStoreServer store;

    @Before
    public void startStore() throws Exception {
        store = AppStoreServer.start();
    }

    @After
    public void stopStore() {
        store.stop();
    }

    @Test
    public void appsTabShowsTheStoresCategoriesAndPosters() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabAppFragment tab = new TabAppFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        AppOnlineFragment online = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof AppOnlineFragment) {
                online = (AppOnlineFragment) f;
            }
        }
        final AppOnlineFragment page = online;
        waitFor(() -> page.mContentLayout.getChildCount() == 3 && page.mPager.getAdapter() != null);
        View first = page.mContentLayout.getChildAt(0);
        assertEquals("影音娱乐", ((TextView) first.findViewById(R.id.item_online_app_title_view)).getText().toString());
        GridView apps = (GridView) first.findViewById(R.id.item_online_app_content_layout);
        assertEquals(4, apps.getAdapter().getCount());
        assertEquals(3, page.mPager.getAdapter().getCount());
    }

    @Test
    public void detailInstallsStartsAndUninstallsTheAppOnTheTv() throws Exception {
        connect();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class);
        intent.putExtra("app_id", "1006");
        intent.putStringArrayListExtra("tv_app_list", new ArrayList<String>());
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        waitFor(() -> "Recipes".equals(detail.mTitleView.getText().toString()));

        detail.mDownloadBtn.performClick();
        confirm(detail);
        waitFor(() -> tv.hasApp("com.standin.app.recipes") && detail.mStartBtn.isEnabled()
                && detail.mInstalledLayout.getVisibility() == View.VISIBLE);

        detail.mStartBtn.performClick();
        waitFor(() -> "com.standin.app.recipes".equals(tv.getPlaying()));

        detail.mUninstallBtn.performClick();
        confirm(detail);
        waitFor(() -> !tv.hasApp("com.standin.app.recipes") && detail.mDownloadBtn.getVisibility() == View.VISIBLE);
    }

    private static void confirm(AppDetailActivity detail) throws Exception {
        detail.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) detail.getFragmentManager().findFragmentByTag("dialog");
        ((Button) dialog.getDialog().findViewById(R.id.dialog_right_btn)).performClick();
        detail.getFragmentManager().executePendingTransactions();
    }
}
