package com.syvovio.user.net;

import static org.junit.Assert.assertEquals;

import com.syvovio.mscreensynergy.user.AccountServerTest;
import com.syvovio.user.data.UserBaseData;
import com.syvovio.user.data.UserDataInfo;
import com.syvovio.user.tools.Blowfish;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older user screens' requests (TEA-coded, passwords Blowfish-coded) against the account
 * stand-in's older API.
 */
@RunWith(RobolectricTestRunner.class)
public class UserNetFractoryTest extends AccountServerTest {
    private Object reply;

    private final UserNetListener listener = new UserNetListener() {
        @Override
        public void onNetStart() {
        }

        @Override
        public void onHttpResponse(Object response) {
            reply = response;
        }

        @Override
        public void onAddFail(int errorCode) {
            reply = errorCode;
        }
    };

    private UserBaseData call(Runnable request) throws Exception {
        reply = null;
        request.run();
        waitFor(() -> reply != null);
        return (UserBaseData) reply;
    }

    @Test
    public void registersAndLogsInWithTheCodedPassword() throws Exception {
        final UserNetFractory net = UserNetFractory.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("9000", call(() -> net.userGetSms(phone, listener)).code);
        final String sms = server.lastAuthCode(phone);
        assertEquals("00000", call(() -> net.userRegister(phone, sms, PASSWORD, listener)).code);

        final String coded = new Blowfish("BLOWFISH_KEY_PLACEHOLDER").encryptString(PASSWORD);
        UserBaseData login = call(() -> net.userLogin(phone, coded, listener));
        assertEquals("00000", login.code);
        assertEquals(phone, ((UserDataInfo) login).getuserName());

        final String guideCoded = new Blowfish("YOUR_BLOWFISH_KEY").encryptString(PASSWORD);
        assertEquals("00000", call(() -> net.userLogin(phone, guideCoded, listener)).code);

        final String wrong = new Blowfish("BLOWFISH_KEY_PLACEHOLDER").encryptString("other123");
        assertEquals("1002", call(() -> net.userLogin(phone, wrong, listener)).code);
    }
}
