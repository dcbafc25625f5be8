package com.syvovio.mscreensynergy.ui.app;

import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.syvovio.Finger;
import com.syvovio.mscreensynergy.AppStartTest;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.DrawerHost;
import com.syvovio.mscreensynergy.ui.MainActivity;
import com.syvovio.mscreensynergy.ui.TabAppFragment;
import com.syvovio.mscreensynergy.data.app.bean.HwAppInfo;
import com.syvovio.mscreensynergy.ui.tabTv.LiveTvTest;
import com.syvovio.mscreensynergy.ui.tabTv.VodTest;
import com.syvovio.standin.StandIns;
import com.syvovio.standin.appstore.AppStoreServer;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppsTabTest {

    /**
     * Taps the apps tab of the main screen, then its store tab (the tab may still show the installed
     * apps from an earlier visit), and waits until the store page shows its rows and posters.
     */
    static AppOnlineFragment openStore(MainActivity main) throws Exception {
        Finger.tap(main.findViewById(R.id.radio_app));
        Finger.tap(((TabLayout) main.findViewById(R.id.app_tabs)).getTabAt(0).getCustomView());
        DrawerHost.frames(main.getWindow().getDecorView(), 1000); // its page slides in
        AppOnlineFragment[] online = new AppOnlineFragment[1];
        waitFor(() -> {
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                if (tab instanceof TabAppFragment && tab.isVisible()) {
                    for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                        if (f instanceof AppOnlineFragment) {
                            online[0] = (AppOnlineFragment) f;
                        }
                    }
                }
            }
            return online[0] != null && online[0].mContentLayout != null
                    && online[0].mContentLayout.getChildCount() == 3 && online[0].mPager.getAdapter() != null;
        });
        return online[0];
    }

    @Test
    public void appsTabShowsTheStoresCategoriesAndPosters() throws Exception {
        AppOnlineFragment page = openStore(AppStartTest.startApp());
        View first = page.mContentLayout.getChildAt(0);
        assertEquals("影音娱乐", ((TextView) first.findViewById(R.id.item_online_app_title_view)).getText().toString());
        GridView apps = (GridView) first.findViewById(R.id.item_online_app_content_layout);
        assertEquals(4, apps.getAdapter().getCount());
        assertEquals(3, page.mPager.getAdapter().getCount());
    }

    /** The apps tab's view made anew, as when it comes back from the back stack: it shows its two pages again. */
    @Test
    public void theAppsTabsViewMadeAnewShowsItsTwoPages() throws Exception {
        MainActivity main = AppStartTest.startApp();
        Fragment tab = openStore(main).getParentFragment();
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        ShadowLooper.idleMainLooper(); // its view laid out, as the next frame does
        assertEquals(2, ((TabLayout) tab.getView().findViewById(R.id.app_tabs)).getTabCount());
    }

    @Test
    public void anAppWithoutADownloadCountIsListed() throws Exception {
        // Kids, of the first category, has not been downloaded yet
        withStore(data -> data.getAsJsonObject().getAsJsonArray("apps").get(8).getAsJsonObject().remove("downloadcnt"), () -> {
            AppOnlineFragment page = openStore(AppStartTest.startApp());
            waitFor(() -> {
                // the store's answer takes the place of the rows it kept from before
                GridView apps = (GridView) page.mContentLayout.getChildAt(0).findViewById(R.id.item_online_app_content_layout);
                return "Kids".equals(((HwAppInfo) apps.getItemAtPosition(apps.getCount() - 1)).getTitle());
            });
        });
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTwoWordAppNameIsShownOnOneLineInItsRow() throws Exception {
        // Music, second of the first category's row, is named in two words
        withStore(data -> data.getAsJsonObject().getAsJsonArray("apps").get(1).getAsJsonObject().addProperty("title", "Tide Table"), () -> {
            AppOnlineFragment page = openStore(AppStartTest.startApp());
            GridView[] apps = new GridView[1];
            waitFor(() -> {
                apps[0] = (GridView) page.mContentLayout.getChildAt(0).findViewById(R.id.item_online_app_content_layout);
                return apps[0].getChildCount() > 1 && "Tide Table".equals(((TextView) apps[0].getChildAt(1)
                        .findViewById(R.id.app_online_name)).getText().toString()) && !apps[0].isLayoutRequested();
            });
            View cell = apps[0].getChildAt(1);
            TextView name = (TextView) cell.findViewById(R.id.app_online_name);
            // the name's laid-out text ends within the height the row shows
            assertTrue(cell.getTop() + name.getTop() + name.getLayout().getHeight() <= apps[0].getHeight());
        });
    }

    @Test
    public void theStoresRecommendedPostersShowWhenItsMenuIdIsNew() throws Exception {
        // the recommended menu (推荐), under a new id, now follows the games menu and shows Music first
        withStore(data -> {
            com.google.gson.JsonArray menus = data.getAsJsonObject().getAsJsonArray("menus");
            JsonElement recommended = menus.remove(0);
            recommended.getAsJsonObject().addProperty("menuid", "9170");
            recommended.getAsJsonObject().getAsJsonArray("posters").set(0, new com.google.gson.JsonPrimitive("1002"));
            menus.add(recommended);
        }, () -> {
            try {
                AppOnlineFragment page = openStore(AppStartTest.startApp());
                waitFor(() -> "Music".equals(page.mPosterNameView.getText().toString())
                        || "Racing".equals(page.mPosterNameView.getText().toString()));
                assertEquals("Music", page.mPosterNameView.getText().toString());
            } finally {
                org.robolectric.util.ReflectionHelpers.setStaticField(AppOnlineFragment.class, "currentMenuId", "9164");
            }
        });
    }

    @Test
    public void postersOfTheFirstMenuRefreshWhenTheStoreHasNoRecommendedMenu() throws Exception {
        // no recommended menu (推荐): the page falls back to the store's first menu, games (Racing first)
        withStore(data -> data.getAsJsonObject().getAsJsonArray("menus").remove(0), () -> {
            try {
                // no posters kept from an earlier visit, so Racing is the store's answer
                new java.io.File((String) ReflectionHelpers.getStaticField(AppOnlineFragment.class, "posterCachePath")).delete();
                AppOnlineFragment page = openStore(AppStartTest.startApp());
                waitFor(() -> "Racing".equals(page.mPosterNameView.getText().toString()));
                // games now shows Music first, and the page is pulled down
                withStore(data -> {
                    com.google.gson.JsonArray menus = data.getAsJsonObject().getAsJsonArray("menus");
                    menus.remove(0);
                    menus.get(0).getAsJsonObject().getAsJsonArray("posters").set(0, new com.google.gson.JsonPrimitive("1002"));
                }, () -> {
                    ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
                            page.mCHSwipeRefreshLayout, "mListener")).onRefresh();
                    waitFor(() -> "Music".equals(page.mPosterNameView.getText().toString()));
                });
            } finally {
                ReflectionHelpers.setStaticField(AppOnlineFragment.class, "currentMenuId", "9164");
            }
        });
    }

    /** Runs the step with the app store stand-in on a copy of its data that edit changed. */
    private static void withStore(Consumer<JsonElement> edit, VodTest.Step step) throws Exception {
        LiveTvTest.withData("appstore", "store.json", edit, () -> {
            StandIns.appstore.stop();
            StandIns.appstore = AppStoreServer.start();
        }, step);
    }
}
