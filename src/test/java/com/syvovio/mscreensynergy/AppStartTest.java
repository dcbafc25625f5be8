package com.syvovio.mscreensynergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.service.IppService;
import com.syvovio.mscreensynergy.ui.CheckPermissionFragment;
import com.syvovio.mscreensynergy.ui.MainActivity;
import com.syvovio.mscreensynergy.ui.StartActivity;
import com.syvovio.mscreensynergy.ui.UpdateTipActivity;
import com.syvovio.mscreensynergy.ui.tabTv.TabTVFragment;
import com.syvovio.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/**
 * The app's start as Android runs it, with the stand-ins running: the manifest's Application, the launcher activity, the
 * storage permission granted by the user, the splash, then the main screen. With -Dapp.print=true
 * it prints what the main screen shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static ActivityController<MainActivity> lastMain;

    /**
     * Starts the stand-ins, then the launcher activity, and follows it to the main screen, as the
     * user does.
     */
    public static MainActivity startApp() throws Exception {
        StandIns.startAll();
        // the service that CHiQApplication started, run as Android runs it
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(IppService.class, service).create().startCommand(0, 1);
        }
        if (lastMain != null) {
            // the previous run's main screen is closed, as when the user left the app
            lastMain.pause().stop().destroy();
            lastMain = null;
        }
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity shadowStart = shadowOf(start);
        ShadowActivity.PermissionsRequest request = shadowStart.getLastRequestedPermission();
        if (request != null) {
            // the user taps "allow" on the system's permission dialog
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowStart.getNextStartedActivity();
        assertNotNull("the splash opens the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        lastMain = Robolectric.buildActivity(MainActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return lastMain.get();
    }

    @Test
    public void startsFromLauncherToMainScreen() throws Exception {
        MainActivity main = startApp();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab_host);
        assertEquals(R.id.radio_tv, tabs.getCheckedRadioButtonId());
        assertNotNull(main.findViewById(R.id.radio_projection));
        assertNotNull(main.findViewById(R.id.radio_app));
        // the older main screen's tabs and pager are in its own layout, not under this container
        assertNull(main.findViewById(R.id.vPager));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TabTVFragment);
        // the update check of the Application's start reaches the stand-in, which offers a newer version
        NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notices).getNotification(1) != null);
        Notification notice = shadowOf(notices).getNotification(1);
        if (Boolean.getBoolean("app.print")) {
            System.out.println("== " + main.getClass().getSimpleName());
            print(main.getWindow().getDecorView(), "");
            System.out.println("== notice: " + shadowOf(notice).getContentTitle() + ": " + shadowOf(notice).getContentText());
            // the user taps the notice: the offer's dialog, then "not now"
            Robolectric.buildActivity(UpdateTipActivity.class, shadowOf(notice.contentIntent).getSavedIntent()).setup();
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("== " + UpdateTipActivity.class.getSimpleName());
            print(offer.getWindow().getDecorView(), "");
            com.syvovio.Finger.tap(offer.getButton(DialogInterface.BUTTON_NEGATIVE));
        }
    }

    @Test
    public void aLauncherTurnedDuringItsDelayOpensTheMainScreenOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CheckPermissionFragment.STORAGE_PERMISSIONS);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
        }
        // turned before the delay ends: that splash is destroyed without finishing, a new one made
        controller.recreate();
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(controller.get().isFinishing());
        int mains = 0;
        for (Intent next; (next = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            mains += MainActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, mains);
    }

    /** A user who refuses the storage permission is shown the app's settings and still gets past the splash. */
    @Test
    public void aRefusedStoragePermissionStillLeadsToTheMainScreen() throws Exception {
        StandIns.startAll();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        boolean main = false;
        for (Intent next; (next = shadowOf(start).getNextStartedActivity()) != null; ) {
            main |= next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue("the splash opens the main screen", main);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void mirrorButtonOfATvThatMirrorsOffersTheQuality() throws Exception {
        MainActivity main = startApp();
        pickTheTv(main); // in the title's list
        View mirror = main.findViewById(R.id.btn_takeway_look);
        waitFor(() -> mirror.getVisibility() == View.VISIBLE);
        com.syvovio.Finger.tap(mirror);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
    }

    /** A name the TV refuses (blank) takes the progress down again at once. */
    @Test
    public void aTvNameTheTvRefusesEndsTheProgress() throws Exception {
        MainActivity main = startApp();
        ListView tvs = pickTheTv(main);
        waitFor(() -> IppManager.getInstance().hasCurrentTv());
        if (!tvs.isShown()) {
            com.syvovio.Finger.tap(main.findViewById(R.id.main_activity_tv_name));
        }
        waitFor(() -> tvs.getChildCount() == 1 && tvs.getChildAt(0).findViewById(R.id.tv_list_item_edit_btn).isShown());
        long settled = System.currentTimeMillis() + 3000; // the link's own events (connected, found) are over
        waitFor(() -> System.currentTimeMillis() > settled);
        com.syvovio.Finger.tap(tvs.getChildAt(0).findViewById(R.id.tv_list_item_edit_btn));
        ((TextView) main.findViewById(R.id.main_activity_tv_name_edit_input_view)).setText(" ");
        com.syvovio.Finger.tap(main.findViewById(R.id.main_activity_tv_name_edit_ok_btn));
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MainActivity") != null);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MainActivity") == null);
    }

    /** Picks the stand-in TV in the main screen's title list, and gives that list. */
    private static ListView pickTheTv(MainActivity main) throws Exception {
        waitFor(() -> IppManager.getInstance().getDeviceCount() == 1);
        com.syvovio.Finger.tap(main.findViewById(R.id.main_activity_tv_name));
        ListView tvs = (ListView) main.findViewById(R.id.main_activity_tv_list);
        waitFor(() -> tvs.getChildCount() == 1);
        com.syvovio.Finger.tap(tvs.getChildAt(0));
        return tvs;
    }

    /** Prints the visible views that show text, indented by their depth. */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
