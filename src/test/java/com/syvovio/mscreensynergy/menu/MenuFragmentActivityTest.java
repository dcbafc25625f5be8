package com.syvovio.mscreensynergy.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentActivityTest extends StandInTvTest {

    @Test
    public void menuShowsAndSetsTheTvsSettingsAndItsChanges() throws Exception {
        MenuFragmentActivity activity = menu();

        ListView general = list(activity, "General");
        assertEquals(5, general.getCount());
        waitFor(() -> general.getChildCount() == 5);
        com.syvovio.Finger.tap(general.getChildAt(1));
        ListView sound = list(activity, "Sound");
        View volumeRow = sound.getAdapter().getView(0, null, sound);
        waitFor(() -> volumeRow.findViewById(R.id.num) != null);
        assertEquals("20", ((TextView) volumeRow.findViewById(R.id.num)).getText().toString());

        // the row on screen, once it shows its value
        waitFor(() -> sound.getChildCount() > 0 && sound.getChildAt(0).findViewById(R.id.right_layout) != null);
        com.syvovio.Finger.tap(sound.getChildAt(0).findViewById(R.id.right_layout));
        waitFor(() -> tv.getVolume() == 21);

        // a change made elsewhere: the TV's settings change notice refreshes the page on screen
        new Thread(() -> LANTvControl.setConnectReq2TV("Volume", "{\"value\":35}")).start();
        waitFor(() -> {
            // the row empties its value while it fetches it again
            View num = sound.getChildCount() == 0 ? null : sound.getChildAt(0).findViewById(R.id.num);
            return num != null && "35".equals(((TextView) num).getText().toString());
        });
    }

    @Test
    public void allSettingsPageTakesItsOwnChangeNoticeAndLeavesTheGeneralPageAsItWas() throws Exception {
        MenuFragmentActivity activity = menu();
        waitFor(() -> list(activity, "General").getChildCount() == 5);
        com.syvovio.Finger.tap(activity.findViewById(R.id.all_setting_btn));
        ListView all = list(activity, "General settings");
        waitFor(() -> all.getChildCount() == 6 && ((ViewGroup) all.getChildAt(4).findViewById(R.id.view)).getChildCount() > 0);
        View ecoSwitch = ((ViewGroup) all.getChildAt(4).findViewById(R.id.view)).getChildAt(0);
        com.syvovio.Finger.tap(ecoSwitch);
        waitFor(() -> tv.getSetting("Eco mode").contains("\"value\":1"));
        // the TV's notice names this page, which shows Eco mode again as the TV has it
        waitFor(() -> {
            ViewGroup right = (ViewGroup) all.getChildAt(4).findViewById(R.id.view);
            return right.getChildCount() > 0 && right.getChildAt(0) != ecoSwitch;
        });
        com.syvovio.Finger.tap(activity.findViewById(R.id.backBtn));
        assertEquals(5, list(activity, "General").getCount());
    }

    /** A picture mode chosen is the one marked when the page opens again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aChosenOptionIsMarkedWhenItsPageOpensAgain() throws Exception {
        MenuFragmentActivity activity = menu();
        waitFor(() -> list(activity, "General").getChildCount() == 5);
        com.syvovio.Finger.tap(list(activity, "General").getChildAt(0));
        com.syvovio.Finger.tap(list(activity, "Picture mode").getChildAt(1));
        waitFor(() -> tv.getSetting("Picture mode").contains("\"value\":1"));
        com.syvovio.Finger.tap(activity.findViewById(R.id.backBtn));
        com.syvovio.Finger.tap(list(activity, "General").getChildAt(0));
        ListView modes = list(activity, "Picture mode");
        assertEquals(1, ((ViewGroup) modes.getChildAt(1).findViewById(R.id.view)).getChildCount());
    }

    /** The wired page of a TV without an address set takes the address typed (digits only) and sends it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theWiredPageSendsTheAddressTyped() throws Exception {
        MenuFragmentActivity activity = menu();
        waitFor(() -> list(activity, "General").getChildCount() == 5);
        com.syvovio.Finger.tap(list(activity, "General").getChildAt(3));
        com.syvovio.Finger.tap(list(activity, "Network").getChildAt(0));
        // the wired page comes once the TV has answered for it
        waitFor(() -> activity.findViewById(R.id.ip_list) != null && ((ListView) activity.findViewById(R.id.ip_list)).getChildCount() == 6);
        ListView rows = (ListView) activity.findViewById(R.id.ip_list);
        assertEquals("IP地址", ((TextView) rows.getChildAt(1).findViewById(R.id.item_name)).getText().toString());
        ViewGroup ip = (ViewGroup) ((ViewGroup) rows.getChildAt(1).findViewById(R.id.view)).getChildAt(0);
        String[] parts = {"192", "168", "1", "20"};
        for (int i = 0; i < 4; i++) {
            ((EditText) ip.getChildAt(i)).setText(parts[i]);
        }
        // a letter key typed in a part is not taken
        ip.getChildAt(3).requestFocus();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertEquals("20", ((EditText) ip.getChildAt(3)).getText().toString());
        com.syvovio.Finger.tap(activity.findViewById(R.id.ok_btn));
        waitFor(() -> tv.getSetting("有线设置").contains("\"ip\":\"192.168.1.20\""));
    }

    /** The Wi-Fi list page opens at once, and lists the networks found once the scan has had its time. */
    @Test
    public void wifiListPageOpensAtOnceAndListsTheScan() throws Exception {
        MenuFragmentActivity activity = menu();
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("HomeNet", "aa:bb:cc:dd:ee:01", "[ESS]", -40, 2412)));
        WifiSelectFragment page = new WifiSelectFragment();
        page.registerListener(activity.eventListener);
        long start = System.currentTimeMillis();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.view_layout, page, "wifi").commitNow();
        assertTrue(System.currentTimeMillis() - start < 3000);
        ListView list = (ListView) page.getView().findViewById(R.id.setting_menu);
        waitFor(() -> list.getCount() == 1);
    }

    /** The menu screen, with the stand-in TV found and connected. */
    private static MenuFragmentActivity menu() throws Exception {
        Robolectric.buildService(DeviceDiscoverService.class).create();
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));
        return Robolectric.buildActivity(MenuFragmentActivity.class).setup().get();
    }

    private static ListView list(MenuFragmentActivity activity, String page) throws Exception {
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(page);
            return f != null && f.isVisible();
        });
        return (ListView) activity.getSupportFragmentManager().findFragmentByTag(page).getView()
                .findViewById(R.id.setting_menu);
    }
}
