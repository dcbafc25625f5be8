package com.syvovio.mscreensynergy.user;

import com.syvovio.mscreensynergy.user.data.CHUserInfo;

/**
 * Told when the user logs in or out.
 */
public interface UserStateCallback {
    void onLogin(CHUserInfo userInfo);

    void onLogoutState(CHUserInfo userInfo);

    abstract class UserStateCallbackStub implements UserStateCallback {
        @Override
        public void onLogin(CHUserInfo userInfo) {
        }

        @Override
        public void onLogoutState(CHUserInfo userInfo) {
        }
    }
}
