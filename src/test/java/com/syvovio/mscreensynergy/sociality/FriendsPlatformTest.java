package com.syvovio.mscreensynergy.sociality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.MyIppCoreService;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.mainui.fragment.LeftFragment;
import com.syvovio.mscreensynergy.messagecenter.MessageCenter;
import com.syvovio.mscreensynergy.messagecenter.MessageDatabase;
import com.syvovio.mscreensynergy.messagecenter.MessageItem;
import com.syvovio.mscreensynergy.watchtogether.SelectRequestFriendActivity;
import com.syvovio.mscreensynergy.watchtogether.WatchTogetherActivity;

import com.syvovio.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older screens' friends platform (its stand-in): sign-up and sign-in, friend requests from
 * the phone's contacts answered in the message center, the friends list, and watching together,
 * each screen started by its intent. Another account is "another phone": it is set up through the
 * platform's own calls.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsPlatformTest {
    public static final String PASSWORD = "abc123";

    @Before
    public void openMessageDatabase() throws Exception {
        StandIns.startAll();
        MainActivity.ippDataBaseAdapter = MessageDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signsUpWithTheSmsCodeThenSignsIn() throws Exception {
        RegisterActivity register = fillSignUp("13911110001", "小林");
        Finger.tap(register.findViewById(R.id.regist_btn));
        waitFor(register::isFinishing);

        signIn("13911110001");
        assertEquals("小林", LeftFragment.getOwnerUser().mNickName);
    }

    /** Signing in remembers the phone for the next sign-in, but keeps no password. */
    @Test
    public void signInKeepsThePhoneButNoPassword() throws Exception {
        signUp("13911110051", "小周");
        signIn("13911110051");
        java.util.Map<String, ?> kept = RuntimeEnvironment.getApplication().getSharedPreferences("MyUserInfo", 0).getAll();
        assertTrue(kept.containsValue("13911110051"));
        assertFalse(kept.containsValue(PASSWORD));
    }

    /** The platform's table of users keeps a user's names, but no password, when added and when updated. */
    @Test
    public void userTableKeepsNoPassword() throws Exception {
        SocialityUserDatabase users = SocialityUserDatabase.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2; i++) {
            users.insertOrUpdate("小周", "13911110052", PASSWORD, 1);
            assertEquals("小周", users.queryNickNameByName("13911110052"));
            assertEquals("", users.queryPasswordByName("13911110052"));
        }
    }

    /** Opens sign-up and fills it in, with the SMS code the platform sent to the phone. */
    private static RegisterActivity fillSignUp(String phone, String nickname) throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        text(register, R.id.editText_phone, phone);
        Finger.tap(register.findViewById(R.id.get_identifyingcode));
        waitFor(() -> MyIppCoreService.lastCode(phone) != null);
        text(register, R.id.editText_identifyingcode, MyIppCoreService.lastCode(phone));
        text(register, R.id.editText_nickname, nickname);
        text(register, R.id.editText_password, PASSWORD);
        text(register, R.id.editText_password2, PASSWORD);
        return register;
    }

    /** A password repeat typed and then cleared again is asked for before the account is made. */
    @Test
    public void signUpAsksForARepeatClearedAgain() throws Exception {
        RegisterActivity register = fillSignUp("13911110025", "小冯");
        text(register, R.id.editText_password2, "");
        Finger.tap(register.findViewById(R.id.regist_btn));
        assertEquals(register.getString(R.string.passwordRepeatString), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactAddedAsFriendOnceTheRequestIsAgreedInTheMessageCenter() throws Exception {
        signUp("13911110002", "小王");
        signUp("13911110003", "小李");
        PhoneContacts.number = "13911110003";
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        signIn("13911110002");
        ActivityController<ContactsActivity> contacts = Robolectric.buildActivity(ContactsActivity.class).setup();
        ListView list = (ListView) contacts.get().findViewById(R.id.list_contacts);
        waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertTrue(top(contacts.get().findViewById(R.id.searchcontactbutton)) < top(list));
        Button add = (Button) list.getChildAt(0).findViewById(R.id.btn_add);
        assertEquals("Add", add.getText().toString());
        Finger.tap(add);
        waitFor(() -> dialogSays("操作成功"));
        contacts.destroy();

        signIn("13911110003");
        MessageCenter center = Robolectric.buildActivity(MessageCenter.class).setup().get();
        ListView messages = (ListView) center.findViewById(R.id.message_listview);
        assertEquals(1, messages.getAdapter().getCount());
        waitFor(() -> messages.getChildCount() == 1);
        Finger.tap(messages.getChildAt(0));
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> MyIppCoreService.getFriendsList(LeftFragment.getOwnerUser().mUserId).size() == 1);
        assertTrue(((MessageItem) messages.getAdapter().getItem(0)).isMessageRead());
    }

    @Test
    public void ownNumberIsNotAskedAsAFriend() throws Exception {
        signUp("13911110013", "阿四");
        signIn("13911110013");
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        text(contacts, R.id.searchcontactedittext, "13911110013");
        Finger.tap(contacts.findViewById(R.id.searchcontactbutton));
        assertTrue(dialogSays("Yourself"));
    }

    /** A friend request answered after the contacts screen closed shows nothing on the closed screen. */
    @Test
    public void requestAnsweredAfterTheContactsScreenClosedShowsNoDialog() throws Exception {
        signUp("13911110053", "阿五");
        signUp("13911110054", "阿六");
        signIn("13911110053");
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        ActivityController<ContactsActivity> contacts = Robolectric.buildActivity(ContactsActivity.class).setup();
        text(contacts.get(), R.id.searchcontactedittext, "13911110054");
        synchronized (MyIppCoreService.class) { // the request waits on the platform until the screen is gone
            Finger.tap(contacts.get().findViewById(R.id.searchcontactbutton));
            contacts.destroy();
        }
        for (Thread worker : Thread.getAllStackTraces().keySet()) {
            if (worker.getClass().getName().startsWith(ContactsActivity.class.getName())) {
                worker.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialogSays("操作成功"));
    }

    /** A number typed while the contacts still load narrows the list they fill. */
    @Test
    public void contactsLoadedAfterTypingShowOnlyTheNumbersTyped() throws Exception {
        signUp("13911110063", "阿七");
        signIn("13911110063");
        PhoneContacts.number = "13911110003";
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        ContactsActivity contacts;
        synchronized (MyIppCoreService.class) { // the load waits on the platform's friend list
            contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
            text(contacts, R.id.searchcontactedittext, "138");
        }
        for (Thread worker : Thread.getAllStackTraces().keySet()) {
            if (worker.getClass().getName().startsWith(ContactsActivity.class.getName())) {
                worker.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) contacts.findViewById(R.id.list_contacts)).getAdapter().getCount());
    }

    @Test
    public void friendsScreenListsAFriendAndDeletesIt() throws Exception {
        ActivityController<FriendsActivity> friends = friendsScreen("13911110004", "老张", "13911110005", "老赵");
        ListView list = (ListView) friends.get().findViewById(R.id.list_friends);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("老赵", ((MyContactInfo) list.getAdapter().getItem(0)).getNickName());
        assertTrue(top(friends.get().findViewById(R.id.myselfname)) < top(list));

        // in delete mode, its checkbox shown, a long press on the row still offers to delete the friend
        Finger.tap(friends.get().findViewById(R.id.deletefriends_button));
        Finger.longPress(list.getChildAt(0).findViewById(R.id.name));
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        waitFor(() -> choices.getChildCount() > 0);
        Finger.tap(choices.getChildAt(0));
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> list.getAdapter().getCount() == 0);
        Finger.tap(friends.get().findViewById(R.id.friends_back));
        assertTrue(friends.get().isFinishing());
        friends.destroy();
        assertFalse("the screen opens again out of delete mode", FriendsActivity.isclickDelBtn);
    }

    /** A long press while the platform is still answering the screen's once-a-second friend poll offers to delete the friend. */
    @Test
    public void longPressWhileThePlatformAnswersThePollOffersToDelete() throws Exception {
        ActivityController<FriendsActivity> friends = friendsScreen("13911110019", "小周", "13911110020", "小吴");
        ListView list = (ListView) friends.get().findViewById(R.id.list_friends);
        waitFor(() -> list.getChildCount() == 1);
        synchronized (MyIppCoreService.class) { // the platform busy: the next poll waits for its answer
            waitFor(() -> pollIs(Thread.State.BLOCKED));
            Finger.longPress(list.getChildAt(0).findViewById(R.id.name));
        }
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        waitFor(() -> choices.getChildCount() > 0);
        Finger.tap(choices.getChildAt(0));
        assertTrue(dialogSays("小吴"));
        friends.destroy();
    }

    /** A friend stays listed while the platform is slow to answer the screen's next once-a-second poll. */
    @Test
    public void aFriendStaysListedWhileThePlatformIsSlowToAnswerThePoll() throws Exception {
        ActivityController<FriendsActivity> friends = friendsScreen("13911110023", "小孙", "13911110024", "小钱");
        ListView list = (ListView) friends.get().findViewById(R.id.list_friends);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // a poll has answered (its list not yet shown) and sleeps till the next
        waitUnidled(() -> !shadowOf(Looper.getMainLooper()).isIdle() && pollIs(Thread.State.TIMED_WAITING));
        synchronized (MyIppCoreService.class) { // the platform busy: the next poll waits for its answer
            waitUnidled(() -> pollIs(Thread.State.BLOCKED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, list.getAdapter().getCount());
        }
        friends.destroy();
    }

    /** Signs both up, befriends them, signs the first in and opens its friends screen. */
    private static ActivityController<FriendsActivity> friendsScreen(String me, String myName, String friend, String friendName) throws Exception {
        signUp(me, myName);
        signUp(friend, friendName);
        befriend(me, friend);
        signIn(me);
        return Robolectric.buildActivity(FriendsActivity.class).setup();
    }

    /** Whether the screen's friend poll has a thread in that state. */
    private static boolean pollIs(Thread.State state) {
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().getState() == state
                && java.util.Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(FriendsActivity.class.getName() + "$")));
    }

    /** Waits, the main looper not run, until the condition holds, at most 15 s. */
    private static void waitUnidled(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    @Test
    public void deleteModeDeletesTheFriendsChecked() throws Exception {
        signUp("13911110016", "大刘");
        signUp("13911110017", "大陈");
        signUp("13911110018", "大周");
        befriend("13911110016", "13911110017");
        befriend("13911110016", "13911110018");
        signIn("13911110016");
        ActivityController<FriendsActivity> friends = Robolectric.buildActivity(FriendsActivity.class).setup();
        ListView list = (ListView) friends.get().findViewById(R.id.list_friends);
        waitFor(() -> list.getChildCount() == 2);
        Finger.tap(friends.get().findViewById(R.id.deletefriends_button));
        waitFor(() -> list.getChildAt(0).findViewById(R.id.checkbox).isShown());
        Finger.tap(list.getChildAt(0).findViewById(R.id.checkbox));
        Finger.tap(friends.get().findViewById(R.id.do_delete_btn));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("大周", ((MyContactInfo) list.getAdapter().getItem(0)).getNickName());
        friends.destroy();
    }

    @Test
    public void invitesAFriendToWatchTogether() throws Exception {
        signUp("13911110008", "阿强");
        signUp("13911110009", "阿珍");
        befriend("13911110008", "13911110009");
        signIn("13911110008");
        SelectRequestFriendActivity invite = Robolectric.buildActivity(SelectRequestFriendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectRequestFriendActivity.class)
                        .putExtra(WatchTogetherActivity.WACH_TOGETHER_CHANNLE_NAME, "CCTV-1")).setup().get();
        ListView friends = (ListView) invite.findViewById(R.id.watch_together_listview);
        waitFor(() -> friends.getAdapter().getCount() == 1 && friends.getChildCount() == 1);
        Finger.tap(friends.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(invite.findViewById(R.id.request_watch_together_btn));

        signIn("13911110009");
        MessageCenter center = Robolectric.buildActivity(MessageCenter.class).setup().get();
        ListView messages = (ListView) center.findViewById(R.id.message_listview);
        MessageItem invitation = (MessageItem) messages.getAdapter().getItem(0);
        assertEquals(MessageItem.REQUEST_WATCH_TOGETHER, invitation.getMessageType());
        assertEquals("CCTV-1", invitation.getMessageInfo());
    }

    @Test
    public void deletesTheMessageLongPressedEvenWhenANewOneArrivesMeanwhile() throws Exception {
        signUp("13911110010", "阿一");
        signUp("13911110011", "阿二");
        signUp("13911110012", "阿三");
        MyIppCoreService.toBeFriendRequest(MyIppCoreService.loginByUserName("13911110010", PASSWORD, "", "").mUserId, "13911110011");
        String late = MyIppCoreService.loginByUserName("13911110012", PASSWORD, "", "").mUserId;
        signIn("13911110011");
        MessageCenter center = Robolectric.buildActivity(MessageCenter.class).setup().get();
        ListView messages = (ListView) center.findViewById(R.id.message_listview);
        waitFor(() -> messages.getChildCount() == 1);
        int shown = ShadowDialog.getShownDialogs().size();
        Finger.longPress(messages.getChildAt(0));
        assertEquals("only the delete menu shows", shown + 1, ShadowDialog.getShownDialogs().size());
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        MyIppCoreService.toBeFriendRequest(late, "13911110011");
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> choices.getChildCount() > 0);
        Finger.tap(choices.getChildAt(0));
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals("阿三", ((MessageItem) messages.getAdapter().getItem(0)).getMessageSenderName());
    }

    /** A phone set to a language the screens have no texts for (German) gets the English dialogs. */
    @Test
    public void friendRequestIsAgreedAndDeletedInAnotherLanguage() throws Exception {
        signUp("13911110021", "阿七");
        signUp("13911110022", "阿八");
        MyIppCoreService.toBeFriendRequest(MyIppCoreService.loginByUserName("13911110021", PASSWORD, "", "").mUserId, "13911110022");
        signIn("13911110022");
        java.util.Locale language = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMAN);
        try {
            MessageCenter center = Robolectric.buildActivity(MessageCenter.class).setup().get();
            ListView messages = (ListView) center.findViewById(R.id.message_listview);
            waitFor(() -> messages.getChildCount() == 1);
            int shown = ShadowDialog.getShownDialogs().size();
            Finger.tap(messages.getChildAt(0));
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
            waitFor(() -> MyIppCoreService.getFriendsList(LeftFragment.getOwnerUser().mUserId).size() == 1);

            Finger.longPress(messages.getChildAt(0));
            assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
            ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
            waitFor(() -> choices.getChildCount() > 0);
            Finger.tap(choices.getChildAt(0));
            assertEquals(0, messages.getAdapter().getCount());
        } finally {
            java.util.Locale.setDefault(language);
        }
    }

    @Test
    public void clearAllEmptiesTheMessageCenter() throws Exception {
        signUp("13911110014", "阿五");
        signUp("13911110015", "阿六");
        MyIppCoreService.toBeFriendRequest(MyIppCoreService.loginByUserName("13911110014", PASSWORD, "", "").mUserId, "13911110015");
        signIn("13911110015");
        MessageCenter center = Robolectric.buildActivity(MessageCenter.class).setup().get();
        ListView messages = (ListView) center.findViewById(R.id.message_listview);
        assertEquals(1, messages.getAdapter().getCount());
        Finger.tap(center.findViewById(R.id.clear_all_message_btn));
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, messages.getAdapter().getCount());
    }

    private static void text(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Whether the dialog last shown is still open and its message holds the text. */
    public static boolean dialogSays(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage().toString().contains(text);
    }

    /** Another phone signs up with the code the platform "sends" it. */
    public static void signUp(String phone, String nickName) {
        MyIppCoreService.getPhoneMD(phone);
        assertEquals("0", MyIppCoreService.regist(phone, PASSWORD, MyIppCoreService.lastCode(phone), nickName));
    }

    /** a asks b, and b agrees, each on their own phone. */
    public static void befriend(String a, String b) {
        String id = MyIppCoreService.loginByUserName(a, PASSWORD, "", "").mUserId;
        MyIppCoreService.toBeFriendRequest(id, b);
        MyIppCoreService.loginByUserName(b, PASSWORD, "", "");
        assertTrue(MyIppCoreService.confirmFriendRequest(id));
        MyIppCoreService.logout();
    }

    /** Signs in on this phone through the platform's sign-in screen. */
    public static void signIn(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        text(login, R.id.sociality_login_phone, phone);
        text(login, R.id.sociality_login_password, PASSWORD);
        Finger.tap(login.findViewById(R.id.sociality_login_btn));
        waitFor(login::isFinishing);
        assertEquals(phone, LeftFragment.getOwnerUser().mLoginName);
    }

    /** The phone's contacts: one person, under the number a test gives. */
    public static class PhoneContacts extends ContentProvider {
        static String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {"小李", number, 0, 1});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Where the view's top lies in its window. */
    public static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }
}
