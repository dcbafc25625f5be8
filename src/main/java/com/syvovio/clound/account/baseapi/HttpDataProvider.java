package com.syvovio.clound.account.baseapi;

import com.syvovio.clound.account.intf.HttpConfig;
import com.syvovio.clound.account.model.BBSUserInfo;
import com.syvovio.clound.account.model.DeliveryAddr;
import com.syvovio.clound.account.model.HttpBaseStats;
import com.syvovio.clound.account.model.UserInfo;
import com.syvovio.user.tools.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the URLs and JSON bodies of the account API. The server is hTTP_HOSt unless the setting
 * "account.server" names another one.
 */
public class HttpDataProvider implements HttpConfig {
    private static HttpDataProvider instance;

    public interface onAsyncTaskListener {
        void onTaskCallBack(HttpBaseStats baseStats);
    }

    public static synchronized HttpDataProvider getInstance() {
        if (instance == null) {
            instance = new HttpDataProvider();
        }
        return instance;
    }

    private String url(String path) {
        return System.getProperty("account.server", hTTP_HOSt) + base_uri + path;
    }

    private static String enc(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, CHARSET);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private String withToken(String path, String token) {
        return url(path) + "?token=" + enc(token);
    }

    private String withTokenAndOpenId(String path, String token, String openId) {
        return withToken(path, token) + "&openId=" + enc(openId);
    }

    private static String body(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getRegisterUrl() {
        return url("register");
    }

    public String register(String username, String password, String phone, String email, String authCode) {
        return body("username", username, "password", password, "phone", phone, "email", email, "authCode", authCode);
    }

    public String getRegisterByPhoneUrl() {
        return url("register/phone");
    }

    public String registerByPhone(String phone, String password, String authCode) {
        return body("phone", phone, "password", password, "authCode", authCode);
    }

    public String getRegisterByEmailUrl() {
        return url("register/email");
    }

    public String registerByEmail(String email, String password, String authCode) {
        return body("email", email, "password", password, "authCode", authCode);
    }

    public String getUserLogin() {
        return url("login");
    }

    public String userLogin(String username, String password, String captcha, String openId) {
        return body("username", username, "password", password, "captcha", captcha, "openId", openId);
    }

    public String getLogoutUrl(String token, String openId, String extra) {
        return withTokenAndOpenId("logout", token, openId) + "&extra=" + enc(extra);
    }

    public String getResetPwdByPhoneUrl() {
        return url("password/reset/phone");
    }

    public String resetPwdByPhone(String phone, String authCode, String password, String extra) {
        return body("phone", phone, "authCode", authCode, "password", password, "extra", extra);
    }

    public String getResetPwdByEmailUrl() {
        return url("password/reset/email");
    }

    public String resetPwdByEmail(String email, String authCode, String password, String extra) {
        return body("email", email, "authCode", authCode, "password", password, "extra", extra);
    }

    public String getCheckUserUrl() {
        return url("check");
    }

    public String CheckUser(String userName, String authCode) {
        return body("userName", userName, "authCode", authCode);
    }

    public String getAddUsernameUrl(String token) {
        return withToken("username", token);
    }

    public String addUsername(String username, String openId, String extra) {
        return body("username", username, "openId", openId, "extra", extra);
    }

    public String getUpdateUserInfoUrl(String token) {
        return withToken("info", token);
    }

    public String updateUserInfo(String openId, String userName, UserInfo userInfo) {
        try {
            JSONObject json = new JSONObject(JsonUtil.toJson(userInfo));
            json.put("openId", openId);
            json.put("userName", userName);
            return json.toString();
        } catch (JSONException e) {
            return body("openId", openId, "userName", userName);
        }
    }

    public String getUpdatePasswordUrl(String token) {
        return withToken("password", token);
    }

    public String updatePassword(String openId, String oldPasswd, String newPasswd, String rePasswd) {
        return body("openId", openId, "oldPasswd", oldPasswd, "newPasswd", newPasswd, "rePasswd", rePasswd);
    }

    public String getUserInfoUrl(String token, String openId) {
        return withTokenAndOpenId("info", token, openId);
    }

    public String getCheckTockenURL(String token) {
        return withToken("token/check", token);
    }

    public String CheckTocken(String openId, String token) {
        return body("openId", openId, "token", token);
    }

    public String getIsExistedUrl(String username) {
        return url("existed") + "?username=" + enc(username);
    }

    public String getUserDetailUrl(String token, String openId) {
        return withTokenAndOpenId("detail", token, openId);
    }

    public String getBbsRegisterByPhoneUrl() {
        return url("bbs/register/phone");
    }

    public String BbsRegisterByPhone(String account, String password, String captcha) {
        return body("account", account, "password", password, "captcha", captcha);
    }

    public String getBbsRegisterByEmailUrl() {
        return url("bbs/register/email");
    }

    public String BbsRegisterByEmail(String account, String password, String captcha) {
        return body("account", account, "password", password, "captcha", captcha);
    }

    public String getLoginFromBBSUrl() {
        return url("bbs/login");
    }

    public String LoginFromBBS(String username, String password) {
        return body("username", username, "password", password);
    }

    public String getSyncRegisterUrl() {
        return url("bbs/sync");
    }

    public String syncRegister(BBSUserInfo userInfo) {
        return JsonUtil.toJson(userInfo);
    }

    public String getBindEmailUrl(String token) {
        return withToken("bind/email", token);
    }

    public String bindEmail(String email, String captcha, String openId, String password) {
        return body("email", email, "captcha", captcha, "openId", openId, "password", password);
    }

    public String getBindPhoneUrl(String token) {
        return withToken("bind/phone", token);
    }

    public String bindPhone(String phone, String captcha, String openId, String password) {
        return body("phone", phone, "captcha", captcha, "openId", openId, "password", password);
    }

    public String getBindLoginUrl() {
        return url("bind/login");
    }

    public String BindLogin(String openId) {
        return body("openId", openId);
    }

    public String getAccountBindUrl() {
        return url("bind/account");
    }

    public String AccountBind(String account, String password, String openId) {
        return body("account", account, "password", password, "openId", openId);
    }

    public String getIsBindedUrl() {
        return url("bind/check");
    }

    public String IsBinded(String openId) {
        return body("openId", openId);
    }

    public String getQiNiuToken(String token, String openId) {
        return withTokenAndOpenId("qiniu/token", token, openId);
    }

    public String getavatarUrl(String token, String openId) {
        return withTokenAndOpenId("avatar", token, openId);
    }

    public String avatar(String avatar) {
        return body("avatar", avatar);
    }

    public String getDeliveryAddrListUrl(String token, String openId) {
        return withTokenAndOpenId("addr/list", token, openId);
    }

    public String getAddDeliveryAddrUrl(String token, String openId) {
        return withTokenAndOpenId("addr/add", token, openId);
    }

    public String addDeliveryAddr(DeliveryAddr deliveryAddr) {
        return JsonUtil.toJson(deliveryAddr);
    }

    public String getdeleteDeliveryAddrUrl(String token, String openId) {
        return withTokenAndOpenId("addr/delete", token, openId);
    }

    public String deleteDeliveryAddr(int addrId) {
        return body("addrId", addrId);
    }

    public String getupdateDeliveryAddrUrl(String token, String openId) {
        return withTokenAndOpenId("addr/update", token, openId);
    }

    public String updateDeliveryAddr(int addrId, DeliveryAddr deliveryAddr) {
        try {
            JSONObject json = new JSONObject(JsonUtil.toJson(deliveryAddr));
            json.put("addrId", addrId);
            return json.toString();
        } catch (JSONException e) {
            return body("addrId", addrId);
        }
    }

    public String getAuthCodeUrl(String phone) {
        return url("authcode") + "?phone=" + enc(phone);
    }

    public String getVerifyAuthCodeUrl() {
        return url("authcode/verify");
    }

    public String verifyAuthCode(String phone, String password, String captcha) {
        return body("phone", phone, "password", password, "captcha", captcha);
    }
}
