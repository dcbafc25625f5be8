package com.syvovio.mscreensynergy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.util.PhonePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity openFromDrawer() throws Exception {
        UserInfoDrawerFragment drawer = DrawerHost.open();
        DrawerHost.tap(drawer.getView().findViewById(R.id.userinfo_settings_view));
        Intent next = shadowOf(drawer.getActivity()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
    }

    @Test
    public void switchesAreSaved() throws Exception {
        SettingsActivity settings = openFromDrawer();
        // the toolbar's ground spans the screen
        assertEquals(settings.getWindow().getDecorView().getWidth(), settings.findViewById(R.id.toolbar).getWidth());
        int[][] rows = {{R.id.settings_set_key_vibration_layout, R.string.settings_key_vibration},
                {R.id.settings_virtual_keyboard_layout, R.string.settings_virtual_keyboard},
                {R.id.settings_volume_key_control_layout, R.string.settings_volume_key_control},
                {R.id.settings_screenshots_layout, R.string.lbl_btn_control_screenshot},
                {R.id.settings_lock_screen_layout, R.string.lbl_lock_screen},
                {R.id.settings_land_screen_mirror_layout, R.string.settings_land_screen_mirror},
                {R.id.settings_network_test_layout, R.string.network_test}};
        for (int[] row : rows) {
            assertEquals(settings.getString(row[1]), ((TextView) settings.findViewById(row[0])
                    .findViewById(R.id.settings_item_title_view)).getText().toString());
        }
        CheckBox vibrate = (CheckBox) settings.findViewById(R.id.settings_set_key_vibration_layout)
                .findViewById(R.id.settings_item_check_btn);
        CheckBox lock = (CheckBox) settings.findViewById(R.id.settings_lock_screen_layout)
                .findViewById(R.id.settings_item_check_btn);
        boolean vibrateWas = vibrate.isChecked();
        boolean lockWas = lock.isChecked();

        com.syvovio.Finger.tap(vibrate);
        com.syvovio.Finger.tap(lock);

        PhonePreferences prefs = PhonePreferences.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(!vibrateWas, prefs.getBoolean("pref_enable_vibrate", true));
        assertEquals(!lockWas, prefs.getBoolean("pref_enable_lockscreen", false));
        assertEquals(View.GONE, settings.findViewById(R.id.settings_modify_pwd_layout).getVisibility());
    }

    @Test
    public void networkTestRowOpensTheTest() throws Exception {
        SettingsActivity settings = openFromDrawer();
        com.syvovio.Finger.tap(settings.findViewById(R.id.settings_network_test_layout)
                .findViewById(R.id.settings_item_layout));
        assertEquals(NetworkTestActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
