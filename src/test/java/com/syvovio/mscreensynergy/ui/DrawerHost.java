package com.syvovio.mscreensynergy.ui;

import org.robolectric.Robolectric;

/** Shows the user drawer in an activity of the app, as the main screen does. */
public final class DrawerHost {
    private DrawerHost() {
    }

    public static UserInfoDrawerFragment open() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        UserInfoDrawerFragment drawer = new UserInfoDrawerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, drawer).commitNow();
        return drawer;
    }
}
