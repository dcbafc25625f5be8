package com.syvovio.chuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.chuser.data.UserRoleData;
import com.syvovio.chuser.devices.DeviceDetailInfoActivity;
import com.syvovio.chuser.devices.MybindingDeviceActivity;
import com.syvovio.chuser.ui.HomeRoleActivity;
import com.syvovio.chuser.ui.UserEditRoleFragement;
import com.syvovio.chuser.ui.UserFindPwdActivity;
import com.syvovio.chuser.ui.UserLoginActivity;
import com.syvovio.chuser.ui.UserRegisterActivity;
import com.syvovio.ippmodel.IppTelevision;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.collect.RequestCollectFileManager;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.requestbroadcast.VideoDetailActivity;
import com.syvovio.mscreensynergy.sync.SyncManager;
import com.syvovio.standin.StandIns;
import com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.tools.SharedPref;
import com.syvovio.mscreensynergy.ui.app.AppStoreTest;
import com.syvovio.mscreensynergy.user.AccountServerTest;
import com.syvovio.user.net.UserInstantInfoFrac;
import com.syvovio.user.net.UserNetFractory;
import com.syvovio.user.net.UserNetListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The older account screens, each started by its own intent, against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OlderUserScreensTest extends AccountServerTest {

    /**
     * The user store starts afresh, with the context and the preferences that the older app's
     * start gives it before these screens open (an earlier test's older start left its own).
     */
    @Before
    public void freshUserStore() throws Exception {
        MainActivity.sharedPref = new SharedPref(RuntimeEnvironment.getApplication(), "chiq_preference");
        Class<?> holder = Class.forName("com.syvovio.user.net.UserInstantInfoFrac$UserFractoryHolder");
        Field instance = holder.getDeclaredField("instance");
        instance.setAccessible(true);
        java.lang.reflect.Constructor<UserInstantInfoFrac> fresh = UserInstantInfoFrac.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        instance.set(null, fresh.newInstance());
        UserInstantInfoFrac.getInfoFrac(RuntimeEnvironment.getApplication());
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private UserLoginActivity logIn(String password) throws Exception {
        UserLoginActivity login = open(UserLoginActivity.class, null);
        type(login, R.id.account_edit, phone);
        type(login, R.id.passwd_edit, password);
        com.syvovio.Finger.tap(login.findViewById(R.id.btn_login));
        return login;
    }

    @Test
    public void registersFromTheLoginScreenAndIsRemembered() throws Exception {
        registerOnTheScreens(open(UserLoginActivity.class, null));
        assertEquals(phone, UserInstantInfoFrac.getInstance().getStoreUserObj().getuserid());
    }

    /** Goes from the login screen to the register screen and registers the phone there with PASSWORD. */
    private void registerOnTheScreens(UserLoginActivity login) throws Exception {
        com.syvovio.Finger.tap(login.findViewById(R.id.btn_register));
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        UserRegisterActivity register = open(UserRegisterActivity.class, next);
        type(register, R.id.phonenum_edit, phone);
        com.syvovio.Finger.tap(register.findViewById(R.id.get_id_btn));
        waitFor(() -> server.lastAuthCode(phone) != null);
        type(register, R.id.veridy_edit, server.lastAuthCode(phone));
        type(register, R.id.input_pwd_edit, PASSWORD);
        type(register, R.id.re_input_pwd, PASSWORD);
        com.syvovio.Finger.tap(register.findViewById(R.id.btn_regesiter));

        waitFor(() -> register.isFinishing() && login.isFinishing());
    }

    @Test
    public void logsInOnlyWithTheRightPasswordAndFindsIt() throws Exception {
        registerOlder();
        UserLoginActivity wrong = logIn("wrong1234");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());

        UserLoginActivity right = logIn(PASSWORD);
        waitFor(right::isFinishing);
        assertEquals(phone, UserInstantInfoFrac.getInstance().getUserId());

        UserFindPwdActivity find = open(UserFindPwdActivity.class, null);
        type(find, R.id.old_phonenum, phone);
        type(find, R.id.re_inputphone, phone);
        com.syvovio.Finger.tap(find.findViewById(R.id.btn_send));
        waitFor(find::isFinishing);
    }

    @Test
    public void addsAHomeRoleAndPicksIt() throws Exception {
        registerOlder();
        waitFor(logIn(PASSWORD)::isFinishing);
        HomeRoleActivity home = open(HomeRoleActivity.class, null);
        ListView roles = home.findViewById(R.id.role_list);
        assertEquals(1, roles.getAdapter().getCount());
        ListView list = addRole(home);
        UserRoleData role = (UserRoleData) list.getAdapter().getItem(0);
        assertEquals("爸爸", role.nickname);
        assertTrue(home.findViewById(R.id.notify).isShown());
        com.syvovio.Finger.tap(list.getChildAt(0));
        assertEquals(role.roleID, UserInstantInfoFrac.getInstance().getUserPartId());
        assertFalse("no 'create a family member first' under the member picked", home.findViewById(R.id.notify).isShown());
    }

    /** Adds the family member 爸爸 on the role screen; its list once it shows that member. */
    private static ListView addRole(HomeRoleActivity home) throws Exception {
        return addRole(home, "爸爸");
    }

    /** Adds the family member of the name on the role screen; its list once it shows that member. */
    private static ListView addRole(HomeRoleActivity home, String name) throws Exception {
        // the user's members listed (none yet), so that the list is not laid out again under the finger
        waitFor(() -> UserInstantInfoFrac.getInstance().getRoleDataList() != null
                && ((ListView) home.findViewById(R.id.role_list)).getChildCount() == 1);
        com.syvovio.Finger.tap(((ListView) home.findViewById(R.id.role_list)).getChildAt(0));
        home.getSupportFragmentManager().executePendingTransactions();
        ViewGroup form = (ViewGroup) ((ViewGroup) home.findViewById(R.id.view_layout)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        com.syvovio.Finger.tap(form.getChildAt(1));
        waitFor(() -> !(home.getSupportFragmentManager().findFragmentById(R.id.view_layout) instanceof UserEditRoleFragement)
                && ((ListView) home.findViewById(R.id.role_list)).getChildCount() == 2);
        return home.findViewById(R.id.role_list);
    }

    /** A member's edit page at 360dp: a long name stays on one line left of Delete account, not under it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aLongMemberNameLeavesRoomForDelete() throws Exception {
        registerOlder();
        waitFor(logIn(PASSWORD)::isFinishing);
        HomeRoleActivity home = open(HomeRoleActivity.class, null);
        String name = "一二三四五六七八九十一二三四五六七八九十一二三四五";
        ListView list = addRole(home, name);
        com.syvovio.Finger.tap(((ViewGroup) list.getChildAt(0)).getChildAt(1)); // its edit
        home.getSupportFragmentManager().executePendingTransactions();
        TextView title = home.findViewById(R.id.collect_title);
        TextView delete = home.findViewById(R.id.function_btn);
        waitFor(() -> name.equals(title.getText().toString()) && !title.isLayoutRequested());
        assertEquals(home.getString(R.string.delete_account), delete.getText().toString());
        assertTrue("the title ends left of Delete account", title.getRight() <= delete.getLeft());
        assertEquals(1, title.getLineCount());
    }

    /** A member's name emptied: its field says what it takes, and Save keeps the member's name until one is typed. */
    @Test
    public void aMemberIsNotSavedWithoutAName() throws Exception {
        registerOlder();
        waitFor(logIn(PASSWORD)::isFinishing);
        HomeRoleActivity home = open(HomeRoleActivity.class, null);
        ListView list = addRole(home);
        com.syvovio.Finger.tap(((ViewGroup) list.getChildAt(0)).getChildAt(1)); // its edit
        home.getSupportFragmentManager().executePendingTransactions();
        ViewGroup form = (ViewGroup) ((ViewGroup) home.findViewById(R.id.view_layout)).getChildAt(0);
        EditText name = (EditText) form.getChildAt(0);
        name.setText("");
        assertEquals(home.getString(R.string.nickNameString), name.getHint().toString());
        com.syvovio.Finger.tap(form.getChildAt(1));
        name.setText("妈妈");
        com.syvovio.Finger.tap(form.getChildAt(1));
        waitFor(() -> ((ListView) home.findViewById(R.id.role_list)).getChildCount() == 2 && ((TextView) ((ViewGroup)
                ((ListView) home.findViewById(R.id.role_list)).getChildAt(0)).getChildAt(0)).getText().toString().endsWith("妈妈"));
    }

    /** On the role screen opened, adds a family member, picks it, then deletes it there; the screen. */
    private HomeRoleActivity deleteTheMemberInUse() throws Exception {
        HomeRoleActivity home = open(HomeRoleActivity.class, null);
        ListView list = addRole(home);
        com.syvovio.Finger.tap(list.getChildAt(0));
        com.syvovio.Finger.tap(((ViewGroup) list.getChildAt(0)).getChildAt(1)); // its edit
        home.getSupportFragmentManager().executePendingTransactions();
        com.syvovio.Finger.tap(home.findViewById(R.id.function_btn));
        com.syvovio.Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn));
        waitFor(() -> home.findViewById(R.id.notify) != null && home.findViewById(R.id.notify).isShown());
        return home;
    }

    /** The member in use deleted, another account signed in on the account screen and this one picked again there: no member is in use. */
    @Test
    public void aDeletedMemberIsNotInUseWhenItsAccountIsPickedAgain() throws Exception {
        registerOlder();
        waitFor(logIn(PASSWORD)::isFinishing);
        HomeRoleActivity home = deleteTheMemberInUse();
        String first = phone;
        phone = "138" + first.substring(3);
        registerOlder();
        com.syvovio.Finger.tap(home.findViewById(R.id.function_btn)); // account management
        home.getSupportFragmentManager().executePendingTransactions();
        ListView accounts = home.findViewById(R.id.role_list);
        waitFor(() -> accounts.getChildCount() == 2);
        com.syvovio.Finger.tap(accounts.getChildAt(1)); // add an account: the login screen
        waitFor(logIn(PASSWORD)::isFinishing);
        home.getSupportFragmentManager().findFragmentById(R.id.view_layout).onResume(); // back on the account screen
        waitFor(() -> accounts.getChildCount() == 3);
        com.syvovio.Finger.tap(accounts.getChildAt(0));
        assertEquals(first + "0", UserInstantInfoFrac.getInstance().getUserPartId());
    }

    /** The family member in use deleted, a favourite then added goes to the user's own cloud list, as no member is in use. */
    @Test
    public void afterDeletingTheMemberInUseFavouritesSyncAsTheUsersOwn() throws Exception {
        registerOlder();
        waitFor(logIn(PASSWORD)::isFinishing);
        Field collect = RequestCollectFileManager.class.getDeclaredField("instance");
        collect.setAccessible(true);
        collect.set(null, null);
        RequestCollectFileManager.mCollectItemList.clear();
        RequestCollectFileManager.getInstance(RuntimeEnvironment.getApplication()).registerListener(); // as the older main screen does
        deleteTheMemberInUse();
        try {
            DeviceDiscoverService.deviceDiscoverContext = RuntimeEnvironment.getApplication();
            VideoDetailActivity detail = open(VideoDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    VideoDetailActivity.class).putExtra("id", "m001"));
            waitFor(() -> "旧街少年".equals(((TextView) detail.findViewById(R.id.info_name)).getText().toString()));
            com.syvovio.Finger.tap(detail.findViewById(R.id.AddBtn));
            waitFor(() -> StandIns.records.records(phone + "0", 3) != null && StandIns.records.records(phone + "0", 3).size() == 1);
        } finally {
            SyncManager.getInstance().setUserRoleID(null);
        }
    }

    /** Following an official account when not signed in: after signing in from its tooltip, the dialog that follows says what it asks. */
    @Test
    public void signingInToFollowAnAccountAsksForAFamilyMember() throws Exception {
        registerOlder();
        com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest.userName = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficialAccountHomePageActivity.class);
        intent.putExtra("officalPublicId", "p01");
        intent.putExtra("hasSub", false);
        OfficialAccountHomePageActivity page = open(OfficialAccountHomePageActivity.class, intent);
        com.syvovio.Finger.tap(page.findViewById(R.id.subscriptionBtn));
        com.syvovio.Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn));
        UserLoginActivity login = open(UserLoginActivity.class, shadowOf(page).getNextStartedActivity());
        type(login, R.id.account_edit, phone);
        type(login, R.id.passwd_edit, PASSWORD);
        com.syvovio.Finger.tap(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);

        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(ask.findViewById(R.id.sure_del_txt).isShown());
        assertEquals(page.getString(R.string.create_part_first), ((TextView) ask.findViewById(R.id.sure_del_txt)).getText().toString());
    }

    /** The stand-in TV, an mtk5508 (its platform setting), registered to from the older Me tab, is listed in My devices there. */
    @Test
    public void listsTheTvBoundAtRegistrationInMyDevices() throws Exception {
        System.setProperty("standin.tv.platform", TvBaceInfo.mtk5508);
        try {
            LANTvControl.setConnectedTv(new IppTelevision(AppStoreTest.connectTv().getCurrentTv()));
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            com.syvovio.Finger.tap(main.get().findViewById(R.id.owner));
            com.syvovio.Finger.tap(main.get().findViewById(R.id.myinfo));
            main.pause();
            registerOnTheScreens(open(UserLoginActivity.class, shadowOf(main.get()).getNextStartedActivity()));
            main.resume();

            DeviceDiscoverService.deviceDiscoverContext = RuntimeEnvironment.getApplication();
            com.syvovio.Finger.tap(main.get().findViewById(R.id.my_devices));
            MybindingDeviceActivity devices = open(MybindingDeviceActivity.class, shadowOf(main.get()).getNextStartedActivity());
            ListView list = devices.findViewById(R.id.devicelist);
            waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
            com.syvovio.Finger.tap(list.getChildAt(0));
            DeviceDetailInfoActivity detail = open(DeviceDetailInfoActivity.class, shadowOf(devices).getNextStartedActivity());
            assertEquals(detail.getString(R.string.device_sn) + "STANDINTV0001",
                    ((TextView) detail.findViewById(R.id.device_sn)).getText().toString());
            main.pause().stop().destroy();
        } finally {
            System.clearProperty("standin.tv.platform");
            LANTvControl.DisConnectTv();
        }
    }

    /** A TV connected that gave no description (it did not answer 8194): Register still registers. */
    @Test
    public void registersWithATvThatGaveNoDescription() throws Exception {
        try {
            LANTvControl.setConnectedTv(new IppTelevision(AppStoreTest.connectTv().getCurrentTv()));
            LANTvControl.TvControler.mTVFunctionDescription = null;
            registerOnTheScreens(open(UserLoginActivity.class, null));
        } finally {
            LANTvControl.DisConnectTv();
        }
    }

    /** Registers the phone with PASSWORD on the older user server. */
    private void registerOlder() throws Exception {
        final Object[] reply = {null};
        UserNetListener listener = new UserNetListener() {
            public void onNetStart() {
            }

            public void onHttpResponse(Object response) {
                reply[0] = response;
            }

            public void onAddFail(int errorCode) {
                reply[0] = errorCode;
            }
        };
        UserNetFractory net = UserNetFractory.getInstance(RuntimeEnvironment.getApplication());
        net.userGetSms(phone, null);
        waitFor(() -> server.lastAuthCode(phone) != null);
        net.userRegister(phone, server.lastAuthCode(phone), PASSWORD, listener);
        waitFor(() -> reply[0] != null);
    }
}
