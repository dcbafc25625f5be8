package com.syvovio.mscreensynergy.user;

import com.syvovio.mscreensynergy.user.data.CHErrorInfo;

/**
 * Result of one account operation, keyed by its event code: onSent when the request is sent,
 * onDone when it is done, onError when it failed.
 */
public interface UserOptCallback {
    void onSent(int event);

    void onError(int event, CHErrorInfo errorInfo);

    void onDone(int event);

    abstract class UserOptCallbackStub implements UserOptCallback {
        @Override
        public void onSent(int event) {
        }

        @Override
        public void onError(int event, CHErrorInfo errorInfo) {
        }

        @Override
        public void onDone(int event) {
        }
    }
}
