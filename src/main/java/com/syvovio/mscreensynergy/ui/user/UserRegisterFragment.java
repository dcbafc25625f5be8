/*
 * Runs a phone-number registration screen. Three inputs are validated as the user types, the
 * register button is enabled only while all three pass, and a countdown locks the code button
 * after a code request. Both the code request and the registration first ask the user manager
 * whether the number is registered. RegisterCallback then chains the next call based on the event
 * and on the sendingCode and registerPending flags, ending either in a code request or in code
 * verification followed by registration. A Timer thread ticks the countdown and posts each value
 * to a Handler, which updates the button on the thread that created it.
 */
package com.syvovio.mscreensynergy.ui.user;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.util.CommonUtil;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.ui.BaseFragment;
import com.syvovio.mscreensynergy.user.UserManager;
import com.syvovio.mscreensynergy.user.data.CHErrorInfo;
import com.syvovio.mscreensynergy.user.UserOptCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Register user by phone number and verification code
 */
public class UserRegisterFragment extends BaseFragment {
    private static final String TAG = "UserRegisterFragment";

    @Bind(R.id.register_user_name_view)
    protected EditText mUserNameInputView;
    @Bind(R.id.register_ver_code_view)
    protected EditText mAuthCodeInputView;
    @Bind(R.id.register_password_view)
    protected EditText mPwdInputView;

    @Bind(R.id.register_regisster_btn)
    protected Button mRegisterBtn;
    @Bind(R.id.register_get_ver_code_btn)
    protected Button mGetVerCodeBtn;

    @Bind(R.id.register_root_layout)
    protected RelativeLayout mRootLayout;

    /**
     * This view is kept across onCreateView calls, so the same bound views return with the
     * fragment.
     */
    private View rootView;

    /**
     * The verification code is stored here when verification starts. It is reused for
     * registerByPhone, so both calls send the same code.
     */
    private String authCode;
    /**
     * The number is captured when a request chain starts. Every later call in that chain uses it,
     * not the current text of the input.
     */
    private String pendingUserName;
    private UserManager userManager;

    /**
     * These flags are written only by the validate methods on each text change. validateFields,
     * focusFirstInvalid and the code button read them.
     */
    private boolean phoneValid = false;
    private boolean authCodeValid = false;
    private boolean passwordValid = false;

    /** offset the root layout is scrolled by while the keyboard is shown */
    private int scrollOffset = 0;

    /**
     * Holds the seconds left on the code button. The Timer thread decrements it, and stopCountdown
     * and onGetVerCodeClick reset it to 60.
     */
    private int countdownSeconds = 60;

    private static final int MSG_COUNTDOWN = 996;

    /**
     * Each entry point sets one of these flags and clears the other. RegisterCallback uses them to
     * tell which chain an EVENT_IS_REGISTERED result belongs to.
     */
    private boolean registerPending = false;
    private boolean sendingCode = false;

    /**
     * True from a detected keyboard opening until its closing, so each transition scrolls only
     * once.
     */
    private boolean keyboardShown = false;
    private UserOptCallback callback = null;
    private Handler handler = null;
    private Timer timer = null;

    /**
     * The listener fires on every layout pass of the given root. A gap of more than 180 px between
     * the window root's height and the bottom of the visible frame counts as the keyboard being
     * open. lastInputView is the view kept in sight, which is the register button at the only call
     * site.
     */
    private void watchKeyboard(View rootView, final View lastInputView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);

                        int screenHeight = rootView.getRootView().getHeight();

                        int heightDiff = screenHeight - r.bottom;

                        if (heightDiff > 180) {
                            if (!keyboardShown) {
                                int[] location = new int[2];
                                lastInputView.getLocationInWindow(location);

                                // The offset is computed on the first opening and reused
                                // afterwards. If it comes out as 0, it is computed again next
                                // time.
                                if (scrollOffset == 0) {
                                    // Scroll so the view's bottom sits 100 px above the visible
                                    // bottom, kept within 0 to 445. E.g. top 1500, height 120, visible
                                    // bottom 1200: 1500 + 120 - 1200 + 100 = 520, capped to 445.
                                    scrollOffset = location[1] + lastInputView.getHeight() - r.bottom + 100;
                                    if (scrollOffset > 445) {
                                        scrollOffset = 445;
                                    }
                                    if (scrollOffset < 0) {
                                        scrollOffset = 0;
                                    }
                                }

                                // Scrolls the layout's content up by the offset. Closing the
                                // keyboard scrolls it back to 0.
                                rootView.scrollTo(0, scrollOffset);

                                keyboardShown = true;
                            }
                        } else {
                            if (keyboardShown) {
                                rootView.scrollTo(0, 0);
                                keyboardShown = false;
                            }
                        }
                    }
                });
    }

    /**
     * field 0 checks all three inputs, 1 the phone, 2 the code and 3 the password. Only selected
     * fields can make the result false, and the cached flags are read, not the current text. An
     * error is shown on a selected invalid field only if it has text, and any valid field has its
     * error cleared, selected or not. For example, with field 2, an invalid phone and a valid
     * code, the phone block changes nothing, the code error is cleared, and the result is true.
     */
    private boolean validateFields(int field) {
        boolean valid = true;

        if ((field == 0 || field == 1) && !phoneValid) {
            if (!mUserNameInputView.getText().toString().isEmpty()) {
                mUserNameInputView.setError(getString(R.string.please_input_right_phone_number));
            }

            valid = false;
        } else {
            if(phoneValid){
                mUserNameInputView.setError(null);
            }
        }

        if ((field == 0 || field == 2)&& !authCodeValid) {
            if (!mAuthCodeInputView.getText().toString().isEmpty()) {
                mAuthCodeInputView.setError(getString(R.string.invalid_verification_code));
            }

            valid = false;
        } else {
            if(authCodeValid){
                mAuthCodeInputView.setError(null);
            }
        }

        if ((field == 0 || field == 3) && !passwordValid) {
            if (!mPwdInputView.getText().toString().isEmpty()) {
                mPwdInputView.setError(getString(R.string.password_hint));
            }

            valid = false;
        } else {
            if(passwordValid){
                mPwdInputView.setError(null);
            }
        }

        return valid;
    }

    /**
     * Each validate method stores its result in the matching flag and returns it. validateFields
     * later reads those flags.
     */
    private boolean validatePhone(String phone) {
        phoneValid = CommonUtil.isPhoneNumber(phone);
        return phoneValid;
    }

    private boolean validateAuthCode(String authCode) {
        authCodeValid = CommonUtil.isSixDigitCode(authCode);
        return authCodeValid;
    }

    private boolean validatePassword(String password) {
        passwordValid = CommonUtil.isAlphanumericId(password);
        return passwordValid;
    }

    /**
     * status is the validity of the field that just changed. A valid field enables the button only
     * if all three flags pass, and that check can also set errors on other non-empty invalid
     * fields. An invalid field disables the button. The method returns false only when status is
     * true but another field fails. For example, a valid phone typed while the code is empty
     * leaves the button disabled.
     */
    private boolean updateRegisterButton(boolean status) {
        if ((status && !validateFields(0))) {
            if(mRegisterBtn.isEnabled()){
                mRegisterBtn.setEnabled(false);
            }
            return false;
        }

        if (mRegisterBtn.isEnabled() != status) {
            mRegisterBtn.setEnabled(status);
        }
        return true;
    }

    /**
     * On focus, the hint moves into the view's tag and is blanked. On blur it is restored from
     * that tag, so a blur relies on an earlier focus. A blur then validates the phone, plus the
     * code or password field when that field is the one losing focus, so errors appear as the user
     * leaves a field.
     */
    @OnFocusChange({R.id.register_user_name_view, R.id.register_ver_code_view, R.id.register_password_view})
    protected void onUserInputFocus(View view, boolean focus) {
        EditText curView = (EditText) view;
        if (!focus) {
            curView.setHint(curView.getTag().toString());

            if (view.getId() == R.id.register_user_name_view) {
                validateFields(1);
            } else if (view.getId() == R.id.register_ver_code_view) {
                validateFields(1);
                validateFields(2);
            } else if (view.getId() == R.id.register_password_view) {
                validateFields(1);
                validateFields(3);
            }
        } else {
            curView.setTag(curView.getHint().toString());
            curView.setHint("");
        }
    }

    @OnTextChanged(R.id.register_user_name_view)
    protected void onUserNameInputChange(CharSequence text, int start, int count, int after) {
        // This runs on every edit, so the phone flag and the button follow the text as it is
        // typed.
        String userName = text.toString();
        updateRegisterButton(validatePhone(userName));
    }

    @OnTextChanged(R.id.register_ver_code_view)
    protected void onVerCodeInputChange(CharSequence text, int start, int count, int after) {
        String authCode = text.toString();
        updateRegisterButton(validateAuthCode(authCode));
    }

    @OnTextChanged(R.id.register_password_view)
    protected void onUserPwdInputChange(CharSequence text, int start, int count, int after) {
        String passwd = text.toString();
        updateRegisterButton(validatePassword(passwd));
    }

    /**
     * Clearing focus first sends each focused field through the blur path of onUserInputFocus,
     * which restores hints and shows errors. Focus then goes to the first invalid field in the
     * order phone, code, password.
     */
    private void focusFirstInvalid() {
        mUserNameInputView.clearFocus();
        mAuthCodeInputView.clearFocus();
        mPwdInputView.clearFocus();

        if (!phoneValid) {
            mUserNameInputView.requestFocus();
        } else if (!authCodeValid) {
            mAuthCodeInputView.requestFocus();
        } else if (!passwordValid) {
            mPwdInputView.requestFocus();
        }
    }

    @OnClick(R.id.register_regisster_btn)
    protected void onRegisterUserClick() {
        submitRegister();
    }

    /**
     * Values from 1 to 59 show the seconds and keep the button disabled. Any other value (60, 0 or
     * negative) restores the label and enables the button. For example, the tick that reaches 0
     * already frees the button, one tick before the timer stops.
     */
    private void updateCountdown(int time) {
        if (time < 60 && time > 0) {
            if (mGetVerCodeBtn.isEnabled()) {
                mGetVerCodeBtn.setEnabled(false);
            }

            mGetVerCodeBtn.setText(String.valueOf(time));
        } else {
            mGetVerCodeBtn.setText(R.string.get_verification_code);
            mGetVerCodeBtn.setEnabled(true);
        }
    }

    /**
     * The countdown starts before the server is asked. The first tick runs with no delay, so the
     * button shows 59 right after the click. The code itself is requested later, from
     * RegisterCallback.onError, when the registration check returns the error code it expects.
     */
    @OnClick(R.id.register_get_ver_code_btn)
    protected void onGetVerCodeClick() {
        if (phoneValid) {
            countdownSeconds = 60;
            timer = new Timer();
            CountdownTask countdownTask = new CountdownTask();
            timer.schedule(countdownTask, 0, 1000);

            registerPending = false;
            sendingCode = true;

            pendingUserName = mUserNameInputView.getText().toString();

            userManager.isPhoneRegistered(pendingUserName, callback);
        } else {
            showToast(R.string.please_input_right_phone_number);
        }
    }

    /**
     * setText("") fires the text watchers, so the three flags and the register button are
     * recomputed from empty text. Errors and focus are cleared after that.
     */
    private void clearInputs() {
        mUserNameInputView.setText("");
        mAuthCodeInputView.setText("");
        mPwdInputView.setText("");

        mUserNameInputView.setError(null);
        mAuthCodeInputView.setError(null);
        mPwdInputView.setError(null);

        mUserNameInputView.clearFocus();
        mAuthCodeInputView.clearFocus();
        mPwdInputView.clearFocus();
    }

    /**
     * Package-visible entry point to the same reset and exit that the back button uses.
     */
    void closeFragment() {
        resetAndExit();
    }

    @OnClick(R.id.register_back_btn)
    protected void onBackBtnClick() {
        resetAndExit();
    }

    /**
     * Pops this fragment through the host activity, which the cast requires to be a UserActivity.
     * It then empties the form so the reused view comes back blank.
     */
    private void resetAndExit() {
        if (getActivity() != null) {
            ((UserActivity) getActivity()).popBackStack();
        }
        clearInputs();
    }

    /**
     * Does not check the fields itself. The Done key checks them first, and the register button is
     * enabled only when they pass. Only the flags differ from the code request, and they decide in
     * RegisterCallback that verification follows.
     */
    private void submitRegister() {
        sendingCode = false;
        registerPending = true;

        pendingUserName = mUserNameInputView.getText().toString();
        userManager.isPhoneRegistered(pendingUserName, callback);
    }

    /**
     * The callback and handler are created here, before any view exists, so every request and
     * stopCountdown can use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callback = new RegisterCallback();
        handler = new CountdownHandler();

        userManager = UserManager.getInstance(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment comes back from the back stack.
        // Fields, listeners and the keyboard watcher are bound once, when it is inflated.
        boolean firstCreate = rootView == null;
        if (firstCreate) {
            rootView = inflater.inflate(R.layout.fragment_user_register, container, false);
            ButterKnife.bind(this, rootView);
        }

        if (firstCreate) {
            watchKeyboard(mRootLayout, mRegisterBtn);
        }

        // This is set on every onCreateView, not only the first, and replaces the previous
        // listener on the reused field. The Done key submits only when all three fields pass,
        // otherwise it moves focus to the first invalid one. Other actions return false, so the
        // default handling runs.
        mPwdInputView
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            if (validateFields(0)) {
                                submitRegister();
                            } else {
                                focusFirstInvalid();
                            }
                            handled = true;
                        }
                        return handled;
                    }
                });

        return rootView;
    }

    /**
     * Leaving the screen cancels any countdown and gives the code button back, so it is ready when
     * the screen returns.
     */
    @Override
    public void onStop() {
        stopCountdown();
        super.onStop();
    }

    /**
     * Setting timer to null and removing queued messages makes the handler ignore any tick already
     * posted. The button is then reset through updateCountdown(60).
     */
    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeMessages(MSG_COUNTDOWN);

        countdownSeconds = 60;
        updateCountdown(countdownSeconds);
    }

    /**
     * Ticks arrive here on the thread that created the handler in onCreate. A negative tick
     * arrives after the 0 tick has already restored the button, and it ends the countdown.
     */
    private class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int cmd = msg.what;
            switch (cmd) {
                case MSG_COUNTDOWN:
                    int times = msg.arg1;
                    if (timer != null) {
                        updateCountdown(times);
                        if (times < 0) {
                            stopCountdown();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Runs on the Timer's own thread once per second. Starting from 60, the first run gives 59 and
     * the 60th gives 0. The 61st run gives -1, cancels this task and still posts -1 so the handler
     * stops the countdown.
     */
    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds < 0) {
                cancel();
            }

            if (handler != null) {
                Message msg = handler.obtainMessage(MSG_COUNTDOWN, countdownSeconds, 0, null);
                msg.sendToTarget();
            }
        }
    }

    /**
     * onSent only shows the loading indicator. Results are handled in onError and onDone,
     * keyed by event and by the sendingCode and registerPending flags.
     */
    private class RegisterCallback extends UserOptCallback.UserOptCallbackStub {
        @Override
        public void onSent(int event) {
            showLoadingProgress();
        }

        @Override
        public void onError(int event, CHErrorInfo errInfo) {
            hideLoadingProgress();
            // Every error ends the loading indicator first, whichever chain and event it belongs
            // to.
            FileLogger.warn(TAG, "onFail: event=" + event + " errInfo=" + errInfo);

            // For event EVENT_IS_REGISTERED the outcome depends on the active flow. Sending a code
            // proceeds only on error code "200021004", and any other code ends the flow with the
            // server's message. Registration goes on to verify the code whatever the error code is.
            if (event == UserManager.EVENT_IS_REGISTERED) {
                // When neither flag is set, an EVENT_IS_REGISTERED error does nothing.
                if (sendingCode) {
                    if (errInfo.getCode().equals("200021004")) {
                        userManager.requestAuthCode(pendingUserName, callback);
                    } else {
                        sendingCode = false;
                        stopCountdown();
                        showToast(errInfo.getInfo());
                    }
                } else if (registerPending) {
                    // The code is read from the input only at this point, so edits made after
                    // tapping register but before this callback are included.
                    authCode = mAuthCodeInputView.getText().toString();
                    userManager.verifyAuthCode(pendingUserName, authCode, callback);
                }
            } else {
                // An error for any other event ends both flows, and gives back the code button.
                if (sendingCode) {
                    stopCountdown();
                }
                registerPending = false;
                sendingCode = false;
                showToast(errInfo.getInfo());
            }
        }

        @Override
        public void onDone(int event) {
            hideLoadingProgress();

            // Event EVENT_IS_REGISTERED here leads to the user-already-exists message. When a code was being
            // sent, it also stops the countdown so the button can be used again.
            if (event == UserManager.EVENT_IS_REGISTERED) {
                // When neither flag is set, the already-exists message is still shown.
                if (registerPending) {
                    registerPending = false;
                } else if (sendingCode) {
                    sendingCode = false;
                    stopCountdown();
                }

                showToast(R.string.user_already_exist);
            } else if (event == UserManager.EVENT_REQUEST_AUTH_CODE) {
                // Clearing sendingCode leaves the countdown running, so the code button stays
                // locked until the timer runs out.
                sendingCode = false;
                showToast(R.string.already_send_sms_please_check);
            } else if (event == UserManager.EVENT_VERIFY_AUTH_CODE) {
                // Event EVENT_VERIFY_AUTH_CODE follows a verified code and sends the registration
                // with the password as typed at this moment.
                String passwd = mPwdInputView.getText().toString();
                // The log records the number and code but not the password.
                Log.w(TAG, "register: mUserName=" + pendingUserName
                        + " mAuthCode=" + authCode);

                userManager.registerByPhone(pendingUserName,
                        authCode, passwd, callback);
            } else if (event == UserManager.EVENT_REGISTER) {
                // Event EVENT_REGISTER completes registration: the form is cleared and the fragment is
                // closed.
                registerPending = false;
                // registerPending is cleared before leaving. resetAndExit then pops the fragment
                // and empties the form.
                showToast(R.string.register_success);
                resetAndExit();
            } else {
                // Any event not handled above is only logged.
                Log.w(TAG, "onSuccess: " + event);
            }
        }
    }
}
