package com.syvovio.mscreensynergy.user;

import android.content.Context;
import android.util.Log;

import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.user.data.CHUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the TV's account in step with the phone's: hands the logged-in user to the current TV.
 */
public class UnifiedUserManager {
    private static UnifiedUserManager instance;
    private final Context context;

    private UnifiedUserManager(Context context) {
        this.context = context;
    }

    public static synchronized UnifiedUserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UnifiedUserManager(context);
        }
        return instance;
    }

    /**
     * Sends the user id, phone number and token to the current TV, off the calling thread. Does
     * nothing when no user is logged in.
     */
    public void reportLoginInfo() {
        UserManager userManager = UserManager.getInstance(context);
        if (!userManager.isLoggedIn()) {
            return;
        }
        CHUserInfo userInfo = userManager.getUserInfo();
        final JSONObject json = new JSONObject();
        try {
            json.put("userId", userInfo.getUserId());
            json.put("phoneNumber", userInfo.getPhoneNumber());
            json.put("token", userInfo.getToken());
        } catch (JSONException e) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = IppManager.getInstance().getTvController().setUserInfo(json.toString());
                Log.d("UnifiedUserManager", "reportLoginInfo: " + result);
            }
        }).start();
    }
}
