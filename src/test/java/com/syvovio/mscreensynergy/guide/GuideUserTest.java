package com.syvovio.mscreensynergy.guide;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.user.AccountServerTest;
import com.syvovio.user.net.UserInstantInfoFrac;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The first-run guide's sign-in pages against the older user server of the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GuideUserTest extends AccountServerTest {

    private static Fragment current(GuideFragementActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.view_layout);
    }

    private static void type(View page, int id, String value) {
        ((EditText) page.findViewById(id)).setText(value);
    }

    /** The guide, on its login page. */
    private static ActivityController<GuideFragementActivity> loginPage() throws Exception {
        UserInstantInfoFrac.getInfoFrac(RuntimeEnvironment.getApplication());
        ActivityController<GuideFragementActivity> controller = Robolectric.buildActivity(GuideFragementActivity.class).setup();
        GuideFragementActivity guide = controller.get();
        // the login page comes first when a TV that an earlier screen connected is online already
        waitFor(() -> current(guide) instanceof NetWorkSetFragment || current(guide) instanceof UserLoginFragment);
        if (current(guide) instanceof NetWorkSetFragment) {
            // what the network page does once the TV is online
            guide.pageListener.onTurnLoginPage();
        }
        waitFor(() -> current(guide) instanceof UserLoginFragment);
        return controller;
    }

    @Test
    public void aSignInTheServerRefusesSaysWhy() throws Exception {
        ActivityController<GuideFragementActivity> controller = loginPage();
        View page = current(controller.get()).getView();
        // a phone number that has no account
        type(page, R.id.account_edit, phone);
        type(page, R.id.passwd_edit, PASSWORD);
        com.syvovio.Finger.tap(page.findViewById(R.id.btn_login));

        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().stop().destroy();
    }

    @Test
    public void registersFromTheLoginPageAndGoesOnToTheCity() throws Exception {
        ActivityController<GuideFragementActivity> controller = loginPage();
        GuideFragementActivity guide = controller.get();
        com.syvovio.Finger.tap(current(guide).getView().findViewById(R.id.btn_register));
        waitFor(() -> current(guide) instanceof UserRegisterFragment);

        View page = current(guide).getView();
        type(page, R.id.phonenum_edit, phone);
        com.syvovio.Finger.tap(page.findViewById(R.id.get_id_btn));
        waitFor(() -> server.lastAuthCode(phone) != null);
        type(page, R.id.veridy_edit, server.lastAuthCode(phone));
        type(page, R.id.input_pwd_edit, PASSWORD);
        type(page, R.id.re_input_pwd, PASSWORD);
        com.syvovio.Finger.tap(page.findViewById(R.id.btn_regesiter));

        waitFor(() -> current(guide) instanceof CitySelectedFragment);
        assertEquals(phone, UserInstantInfoFrac.getInstance().getUserId());
        controller.pause().stop().destroy();
    }
}
