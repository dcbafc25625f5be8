package com.syvovio.mscreensynergy.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.DrawerHost;
import com.syvovio.mscreensynergy.ui.SettingsActivity;
import com.syvovio.mscreensynergy.ui.UserInfoDrawerFragment;
import com.syvovio.mscreensynergy.ui.user.UserActivity;
import com.syvovio.mscreensynergy.user.data.CHErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserAccountTest extends AccountServerTest {

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    private static void type(android.app.Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private UserActivity openUserScreen(Intent intent) {
        return open(UserActivity.class, intent);
    }

    private UserActivity openUserScreen(String fragment) {
        return openUserScreen(new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
                .putExtra("current_fragment", fragment));
    }

    private static UserInfoDrawerFragment openDrawer() throws Exception {
        return DrawerHost.open();
    }

    private static String shownName(UserInfoDrawerFragment drawer) {
        return ((TextView) drawer.getView().findViewById(R.id.userinfo_name_view)).getText().toString();
    }

    private void login(String password) throws Exception {
        UserManager.getInstance(null).loginByPassword(phone, password, null);
        waitFor(() -> UserManager.getInstance(null).isLoggedIn());
    }

    /** The code of the error a login with this password meets. */
    private String loginError(String password) throws Exception {
        final String[] code = {null};
        UserManager.getInstance(null).loginByPassword(phone, password, new UserOptCallback.UserOptCallbackStub() {
            @Override
            public void onError(int event, CHErrorInfo errorInfo) {
                code[0] = errorInfo.getCode();
            }
        });
        waitFor(() -> code[0] != null);
        return code[0];
    }

    @Test
    public void registersWithTheSmsCode() throws Exception {
        UserActivity screen = openUserScreen("fragment_register");
        type(screen, R.id.register_user_name_view, phone);
        DrawerHost.tap(screen.findViewById(R.id.register_get_ver_code_btn));
        waitFor(() -> server.lastAuthCode(phone) != null);
        type(screen, R.id.register_ver_code_view, server.lastAuthCode(phone));
        type(screen, R.id.register_password_view, PASSWORD);
        DrawerHost.tap(screen.findViewById(R.id.register_regisster_btn));
        waitFor(() -> text(R.string.register_success).equals(ShadowToast.getTextOfLatestToast()));

        login(PASSWORD);
    }

    @Test
    public void aTakenPhoneGetsNoCode() throws Exception {
        register();
        String first = server.lastAuthCode(phone);
        UserActivity screen = openUserScreen("fragment_register");
        type(screen, R.id.register_user_name_view, phone);
        DrawerHost.tap(screen.findViewById(R.id.register_get_ver_code_btn));

        waitFor(() -> text(R.string.user_already_exist).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(first, server.lastAuthCode(phone));
    }

    @Test
    public void logsInFromTheDrawer() throws Exception {
        register();
        UserInfoDrawerFragment drawer = openDrawer();
        assertEquals(text(R.string.not_login), shownName(drawer));

        DrawerHost.tap(drawer.getView().findViewById(R.id.userinfo_login_btn));
        Intent next = shadowOf(drawer.getActivity()).getNextStartedActivity();
        assertEquals("fragment_login", next.getStringExtra("current_fragment"));
        UserActivity screen = openUserScreen(next);
        assertEquals("sign in waits for a valid number and password", false, screen.findViewById(R.id.userlogin_login_btn).isEnabled());
        type(screen, R.id.userlogin_uer_name_view, phone);
        type(screen, R.id.userlogin_user_password_view, PASSWORD);
        com.syvovio.Finger.tap(screen.findViewById(R.id.userlogin_login_btn));

        waitFor(screen::isFinishing);
        waitFor(() -> phone.equals(shownName(drawer)));
        assertEquals(View.VISIBLE, drawer.getView().findViewById(R.id.userinfo_logout_btn).getVisibility());
    }

    @Test
    public void aLoginAfterTheMainScreenClosedLeavesItsDrawerAlone() throws Exception {
        register();
        UserInfoDrawerFragment closed = openDrawer();
        TextView closedName = closed.getView().findViewById(R.id.userinfo_name_view);
        // the user leaves the app (its main screen is destroyed) and opens it again
        UserInfoDrawerFragment drawer = openDrawer();

        login(PASSWORD);
        waitFor(() -> phone.equals(shownName(drawer)));
        assertEquals(text(R.string.not_login), closedName.getText().toString());
    }

    @Test
    public void aLoginAnsweredAfterTheUserLeftSignsInQuietly() throws Exception {
        register();
        ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("current_fragment", "fragment_login")).setup();
        UserActivity screen = controller.get();
        type(screen, R.id.userlogin_uer_name_view, phone);
        type(screen, R.id.userlogin_user_password_view, PASSWORD);
        // a slow network: the request goes out once the user has gone back
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        try {
            ((EditText) screen.findViewById(R.id.userlogin_user_password_view)).onEditorAction(EditorInfo.IME_ACTION_DONE);
            screen.onBackPressed();
            controller.pause().stop().destroy();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        requests.forEach(Runnable::run);

        waitFor(() -> UserManager.getInstance(null).isLoggedIn());
    }

    @Test
    public void aRecreatedScreenKeepsItsPage() throws Exception {
        ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("current_fragment", "fragment_login")).setup();
        DrawerHost.tap(controller.get().findViewById(R.id.userlogin_forget_pwd_view));
        // the system recreates the screen (a configuration change)
        controller.recreate();
        UserActivity screen = controller.get();
        assertTrue(screen.findViewById(R.id.find_pwd_user_input_view).isShown());

        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.userlogin_login_btn).isShown());
        controller.pause().stop().destroy();
    }

    @Test
    public void wrongPasswordKeepsTheUserOut() throws Exception {
        register();
        UserActivity screen = openUserScreen("fragment_login");
        type(screen, R.id.userlogin_uer_name_view, phone);
        type(screen, R.id.userlogin_user_password_view, "wrong1234");
        com.syvovio.Finger.tap(screen.findViewById(R.id.userlogin_login_btn));

        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, screen.isFinishing());
        assertEquals(false, UserManager.getInstance(null).isLoggedIn());
    }

    @Test
    public void findsThePasswordBySmsCode() throws Exception {
        register();
        UserActivity screen = openUserScreen("fragment_find_pwd");
        type(screen, R.id.find_pwd_user_input_view, phone);
        DrawerHost.tap(screen.findViewById(R.id.find_pwd_ver_code_get_btn));
        waitFor(() -> text(R.string.already_send_sms_please_check).equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.find_pwd_ver_code_input_view, server.lastAuthCode(phone));
        DrawerHost.tap(screen.findViewById(R.id.find_pwd_next_btn));
        waitFor(() -> screen.findViewById(R.id.find_pwd_new_pwd_view).getVisibility() == View.VISIBLE);
        type(screen, R.id.find_pwd_new_pwd_input_view, "newpass88");
        type(screen, R.id.find_pwd_new_pwd_again_input_view, "newpass88");
        DrawerHost.tap(screen.findViewById(R.id.find_pwd_find_btn));
        waitFor(() -> text(R.string.find_password_success).equals(ShadowToast.getTextOfLatestToast()));

        login("newpass88");
    }

    @Test
    public void aCodeThatCannotBeSentGivesTheButtonBack() throws Exception {
        register();
        UserActivity screen = openUserScreen("fragment_find_pwd");
        type(screen, R.id.find_pwd_user_input_view, phone);
        // the phone check goes out, then the network drops before the code is asked for
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        try {
            DrawerHost.tap(screen.findViewById(R.id.find_pwd_ver_code_get_btn));
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        requests.forEach(Runnable::run);

        waitFor(() -> "无网络连接".equals(ShadowToast.getTextOfLatestToast()));
        TextView button = screen.findViewById(R.id.find_pwd_ver_code_get_btn);
        assertTrue(button.isEnabled());
        assertEquals(text(R.string.get_verification_code), button.getText().toString());
    }

    @Test
    public void changesThePasswordFromSettings() throws Exception {
        register();
        login(PASSWORD);
        SettingsActivity settings = open(SettingsActivity.class, null);
        View modify = settings.findViewById(R.id.settings_modify_pwd_layout);
        assertEquals(View.VISIBLE, modify.getVisibility());
        com.syvovio.Finger.tap(modify);

        UserActivity screen = openUserScreen(shadowOf(settings).getNextStartedActivity());
        type(screen, R.id.modifypwd_input_old_pwd_view, PASSWORD);
        type(screen, R.id.modifypwd_input_new_pwd_view, "changed77");
        DrawerHost.tap(screen.findViewById(R.id.modifypwd_confirm_btn));
        waitFor(screen::isFinishing);

        assertEquals("200021005", loginError(PASSWORD));
        login("changed77");
    }

    @Test
    public void logsOutFromTheDrawer() throws Exception {
        register();
        login(PASSWORD);
        UserInfoDrawerFragment drawer = openDrawer();
        waitFor(() -> phone.equals(shownName(drawer)));

        DrawerHost.tap(drawer.getView().findViewById(R.id.userinfo_logout_btn));
        drawer.getActivity().getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) drawer.getActivity().getFragmentManager().findFragmentByTag("dialog");
        com.syvovio.Finger.tap(dialog.getDialog().findViewById(R.id.dialog_right_btn));

        waitFor(() -> text(R.string.not_login).equals(shownName(drawer)));
        assertEquals(false, UserManager.getInstance(null).isLoggedIn());
        assertEquals(View.VISIBLE, drawer.getView().findViewById(R.id.userinfo_login_btn).getVisibility());
    }

    @Test
    public void picksAndUploadsAnAvatar() throws Exception {
        register();
        login(PASSWORD);
        UserInfoDrawerFragment drawer = openDrawer();
        waitFor(() -> phone.equals(shownName(drawer)));
        assertEquals(null, UserManager.getInstance(null).getUserInfo().getAvatarURL());

        DrawerHost.tap(drawer.getView().findViewById(R.id.userinfo_update_icon_btn));
        android.widget.ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        waitFor(() -> choices.getChildCount() > 1);
        com.syvovio.Finger.tap(choices.getChildAt(1));
        ShadowActivity.IntentForResult pick = shadowOf(drawer.getActivity()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // the gallery answers with its picture
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(drawer.getActivity().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg));
        drawer.onActivityResult(pick.requestCode & 0xffff, Activity.RESULT_OK, new Intent().setData(picked));

        // the avatar's address (as the profile gives it) serves the uploaded picture
        waitFor(() -> UserManager.getInstance(null).getUserInfo().getAvatarURL() != null);
        URL avatar = new URL("http://" + UserManager.getInstance(null).getUserInfo().getAvatarURL());
        waitFor(() -> ((HttpURLConnection) avatar.openConnection()).getResponseCode() == 200);
        try (InputStream in = avatar.openStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
    }

    @Test
    public void logsInAgainWithTheStoredTokenAfterARestart() throws Exception {
        register();
        login(PASSWORD);
        resetSingletons();
        assertEquals(false, UserManager.getInstance(RuntimeEnvironment.getApplication()).isLoggedIn());

        UserInfoDrawerFragment drawer = openDrawer();
        waitFor(() -> phone.equals(shownName(drawer)));
        assertTrue(UserManager.getInstance(null).isLoggedIn());
    }
}
