package com.syvovio.mscreensynergy.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvovio.clound.account.exception.CHCloudSystemInit;
import com.syvovio.clound.account.exception.ErrCode;
import com.syvovio.clound.account.exception.IPPUserException;
import com.syvovio.clound.account.intf.ICHBaseHttpCallBack;
import com.syvovio.clound.account.model.BridgeTaskEvent;
import com.syvovio.clound.account.model.ErrorResponse;
import com.syvovio.clound.account.model.LoginResponse;
import com.syvovio.clound.account.model.QiNiuResponse;
import com.syvovio.clound.account.model.UserDetialResponse;
import com.syvovio.clound.account.service.ImageLoadService;
import com.syvovio.clound.account.service.UserAccountService;
import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.user.data.CHErrorCode;
import com.syvovio.mscreensynergy.user.data.CHErrorInfo;
import com.syvovio.mscreensynergy.user.data.CHUserInfo;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone user's account: login state, the stored session and the account requests, sent
 * through UserAccountService. Each request reports to its UserOptCallback under its event code.
 */
public class UserManager {
    public static final int EVENT_IS_REGISTERED = 5001;
    public static final int EVENT_REQUEST_AUTH_CODE = 5002;
    public static final int EVENT_VERIFY_AUTH_CODE = 5003;
    public static final int EVENT_REGISTER = 5004;
    public static final int EVENT_LOGIN = 5005;
    public static final int EVENT_UPDATE_PASSWORD = 5006;
    public static final int EVENT_AUTO_LOGIN = 5007;
    public static final int EVENT_RESET_PASSWORD = 5010;
    public static final int EVENT_LOGOUT = 5011;
    public static final int EVENT_FETCH_USER_INFO = 5012;
    public static final int EVENT_UPLOAD_PICTURE = 5017;

    private static UserManager instance;

    private final SharedPreferences prefs;
    private final UserAccountService service = UserAccountService.getInstance();
    private final List<UserStateCallback> stateListeners = new ArrayList<UserStateCallback>();
    private CHUserInfo userInfo = new CHUserInfo();
    private boolean loggedIn = false;

    private interface Request {
        void send() throws IPPUserException;
    }

    public static synchronized UserManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new UserManager(ctx != null ? ctx : CHiQApplication.getInstance());
        }
        return instance;
    }

    private UserManager(Context ctx) {
        CHCloudSystemInit.getInstance().init(ctx);
        prefs = ctx.getSharedPreferences("user_account", Context.MODE_PRIVATE);
        loadUserInfo();
    }

    private void loadUserInfo() {
        userInfo = new CHUserInfo(prefs.getString("openId", null), prefs.getString("phone", null),
                prefs.getString("nickName", null));
        userInfo.setToken(prefs.getString("token", null));
        userInfo.setAvatarURL(prefs.getString("avatar", null));
        LoginResponse resp = new LoginResponse();
        resp.settoken(userInfo.getToken());
        resp.setopenId(userInfo.getUserId());
        service.setLoginResponse(resp);
    }

    private void saveUserInfo() {
        prefs.edit().putString("openId", userInfo.getUserId())
                .putString("token", userInfo.getToken())
                .putString("phone", userInfo.getPhoneNumber())
                .putString("nickName", userInfo.getNickName())
                .putString("avatar", userInfo.getAvatarURL())
                .apply();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getUserId() {
        return loggedIn ? userInfo.getUserId() : null;
    }

    public String getPhoneNumber() {
        return loggedIn ? userInfo.getPhoneNumber() : null;
    }

    public CHUserInfo getUserInfo() {
        return userInfo;
    }

    public void addStateListener(UserStateCallback callback) {
        if (!stateListeners.contains(callback)) {
            stateListeners.add(callback);
        }
    }

    public void removeStateListener(UserStateCallback callback) {
        stateListeners.remove(callback);
    }

    private void setLoggedIn(boolean login) {
        loggedIn = login;
        for (UserStateCallback cb : new ArrayList<UserStateCallback>(stateListeners)) {
            if (login) {
                cb.onLogin(userInfo);
            } else {
                cb.onLogoutState(userInfo);
            }
        }
    }

    public boolean checkPassword(String password) {
        return digest(password).equals(prefs.getString("password", null));
    }

    private static String digest(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private void request(int event, UserOptCallback cb, Request request) {
        try {
            request.send();
            if (cb != null) {
                cb.onSent(event);
            }
        } catch (IPPUserException e) {
            if (cb != null) {
                cb.onError(event, new CHErrorInfo(e.getExceptionId(), e.getExceptionMsg()));
            }
        }
    }

    /**
     * Reports the end of a request: done() runs on success before the caller hears of it.
     */
    private class Result implements ICHBaseHttpCallBack {
        private final UserOptCallback cb;

        Result(UserOptCallback cb) {
            this.cb = cb;
        }

        void done(BridgeTaskEvent taskEvent) {
        }

        @Override
        public void getHttpSuccessCallBack(BridgeTaskEvent taskEvent) {
            done(taskEvent);
            if (cb != null) {
                cb.onDone(taskEvent.getEvent());
            }
        }

        @Override
        public void getHttpErrorCallBack(BridgeTaskEvent taskEvent) {
            if (cb != null) {
                cb.onError(taskEvent.getEvent(),
                        new CHErrorInfo(ErrCode.USER00_NO_CONTENT.code, ErrCode.USER00_NO_CONTENT.msg_ch));
            }
        }

        @Override
        public void getHttpFailCallBack(BridgeTaskEvent taskEvent) {
            if (cb != null) {
                ErrorResponse err = (ErrorResponse) taskEvent.getData();
                cb.onError(taskEvent.getEvent(), err == null
                        ? new CHErrorInfo(ErrCode.USER19_UNKNOWN_EXP.code, ErrCode.USER19_UNKNOWN_EXP.msg_ch)
                        : new CHErrorInfo(err.getCode(), err.getInfo()));
            }
        }
    }

    public void loginByPassword(final String phone, final String password, final UserOptCallback cb) {
        request(EVENT_LOGIN, cb, new Request() {
            @Override
            public void send() throws IPPUserException {
                service.userLogin(EVENT_LOGIN, phone, password, "", "", new Result(cb) {
                    @Override
                    void done(BridgeTaskEvent taskEvent) {
                        LoginResponse resp = (LoginResponse) taskEvent.getData();
                        userInfo = new CHUserInfo(resp.getopenId(), phone, null);
                        userInfo.setToken(resp.gettoken());
                        saveUserInfo();
                        prefs.edit().putString("password", digest(password)).apply();
                        setLoggedIn(true);
                    }
                });
            }
        });
    }

    /**
     * Logs in again with the stored token once the server confirms it.
     */
    public void autoLogin(final UserOptCallback cb) {
        if (loggedIn) {
            if (cb != null) {
                cb.onError(EVENT_AUTO_LOGIN, new CHErrorInfo(CHErrorCode.CHERROR_USR_CODE_USER_LOGINED));
            }
            return;
        }
        final String token = userInfo.getToken();
        if (token == null) {
            if (cb != null) {
                cb.onError(EVENT_AUTO_LOGIN, new CHErrorInfo(ErrCode.USER09_LOCAL_TOKEN_UNEXT.code,
                        ErrCode.USER09_LOCAL_TOKEN_UNEXT.msg_ch));
            }
            return;
        }
        request(EVENT_AUTO_LOGIN, cb, new Request() {
            @Override
            public void send() throws IPPUserException {
                service.checkToken(EVENT_AUTO_LOGIN, token, new Result(cb) {
                    @Override
                    void done(BridgeTaskEvent taskEvent) {
                        setLoggedIn(true);
                    }

                    @Override
                    public void getHttpFailCallBack(BridgeTaskEvent taskEvent) {
                        clearSession();
                        super.getHttpFailCallBack(taskEvent);
                    }
                });
            }
        });
    }

    private void clearSession() {
        prefs.edit().clear().apply();
        loadUserInfo();
    }

    public void logout(final UserOptCallback cb) {
        request(EVENT_LOGOUT, cb, new Request() {
            @Override
            public void send() throws IPPUserException {
                service.logout(EVENT_LOGOUT, "", new Result(cb) {
                    @Override
                    void done(BridgeTaskEvent taskEvent) {
                        clearSession();
                        setLoggedIn(false);
                    }
                });
            }
        });
    }

    public void fetchUserInfo(final UserOptCallback cb) {
        request(EVENT_FETCH_USER_INFO, cb, new Request() {
            @Override
            public void send() throws IPPUserException {
                service.getUserDetial(EVENT_FETCH_USER_INFO, new Result(cb) {
                    @Override
                    void done(BridgeTaskEvent taskEvent) {
                        UserDetialResponse detail = (UserDetialResponse) taskEvent.getData();
                        userInfo.setPhoneNumber(detail.getPhone());
                        userInfo.setUserName(detail.getUserName());
                        userInfo.setEmail(detail.getEmail());
                        userInfo.setNickName(detail.getNickName());
                        userInfo.setAvatarURL(detail.getIconURL());
                        saveUserInfo();
                    }
                });
            }
        });
    }

    /**
     * Uploads the picture under the key the server hands out, then makes that key the avatar.
     */
    public void uploadPicture(final String path, final UserOptCallback cb) {
        request(EVENT_UPLOAD_PICTURE, cb, new Request() {
            @Override
            public void send() throws IPPUserException {
                service.getQiNiuToken(EVENT_UPLOAD_PICTURE, new Result(cb) {
                    @Override
                    public void getHttpSuccessCallBack(BridgeTaskEvent taskEvent) {
                        final QiNiuResponse resp = (QiNiuResponse) taskEvent.getData();
                        ImageLoadService.getInstance().upLoadSignleImage(resp.getkey(), path, resp.getuptoken(), null, null);
                        request(EVENT_UPLOAD_PICTURE, null, new Request() {
                            @Override
                            public void send() throws IPPUserException {
                                service.avatar(EVENT_UPLOAD_PICTURE, resp.getkey(), new Result(cb));
                            }
                        });
                    }
                });
            }
        });
    }

    public void updatePassword(final String oldPassword, final String newPassword, final UserOptCallback cb) {
        request(EVENT_UPDATE_PASSWORD, cb, new Request() {
            @Override
            public void send() throws IPPUserException {
                service.updatePassword(EVENT_UPDATE_PASSWORD, oldPassword, newPassword, newPassword, new Result(cb) {
                    @Override
                    void done(BridgeTaskEvent taskEvent) {
                        prefs.edit().putString("password", digest(newPassword)).apply();
                    }
                });
            }
        });
    }

    /**
     * Done when the phone has an account; an error with code 200021004 when it has none.
     */
    public void isPhoneRegistered(final String phone, final UserOptCallback cb) {
        request(EVENT_IS_REGISTERED, cb, new Request() {
            @Override
            public void send() throws IPPUserException {
                service.isExisted(EVENT_IS_REGISTERED, phone, new Result(cb));
            }
        });
    }

    public void requestAuthCode(final String phone, final UserOptCallback cb) {
        request(EVENT_REQUEST_AUTH_CODE, cb, new Request() {
            @Override
            public void send() throws IPPUserException {
                service.getAuthCode(EVENT_REQUEST_AUTH_CODE, phone, new Result(cb));
            }
        });
    }

    public void verifyAuthCode(final String phone, final String authCode, final UserOptCallback cb) {
        request(EVENT_VERIFY_AUTH_CODE, cb, new Request() {
            @Override
            public void send() throws IPPUserException {
                service.checkUser(EVENT_VERIFY_AUTH_CODE, phone, authCode, new Result(cb));
            }
        });
    }

    public void registerByPhone(final String phone, final String authCode, final String password,
                                final UserOptCallback cb) {
        request(EVENT_REGISTER, cb, new Request() {
            @Override
            public void send() throws IPPUserException {
                service.registerByPhone(EVENT_REGISTER, phone, password, authCode, new Result(cb));
            }
        });
    }

    public void resetPassword(final String phone, final String authCode, final String password,
                              final UserOptCallback cb) {
        request(EVENT_RESET_PASSWORD, cb, new Request() {
            @Override
            public void send() throws IPPUserException {
                service.resetPwdByPhone(EVENT_RESET_PASSWORD, phone, authCode, password, "", new Result(cb));
            }
        });
    }
}
