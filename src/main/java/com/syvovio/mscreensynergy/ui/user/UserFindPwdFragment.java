/*
 * Runs a two-step password recovery form: first a phone number and an SMS code, then a new
 * password typed twice. Text-change handlers store one validity flag per field, and validateInputs
 * reads those flags to show errors and to enable the next and find buttons. Both "get code" and
 * "next" first ask UserManager whether the phone is registered; FindPwdEventListener then uses
 * codeRequested to choose between requesting a code and verifying the typed one. A verified code
 * switches to the password panel, and a successful reset pops back to step one. A Timer ticks once
 * a second on its own thread and posts the remaining seconds to CountdownHandler, which updates
 * the get-code button on the fragment's thread.
 */
package com.syvovio.mscreensynergy.ui.user;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.syvovio.mscreensynergy.ui.BaseFragment;
import com.syvovio.mscreensynergy.user.UserManager;
import com.syvovio.mscreensynergy.user.UserOptCallback;
import com.syvovio.mscreensynergy.user.data.CHErrorInfo;
import com.syvovio.mscreensynergy.util.CommonUtil;
import com.syvovio.mscreensynergy.util.FileLogger;

import java.util.Timer;
import java.util.TimerTask;

public class UserFindPwdFragment extends BaseFragment {
    /**
     * The message code for countdown ticks; CountdownHandler handles no other code.
     */
    protected final static int MSG_USER_VCODE_COUNTDOWN = 996;

    @Bind(R.id.find_pwd_root_layout)
    protected RelativeLayout mRootLayout;

    @Bind(R.id.find_pwd_next_btn)
    protected Button mNextBtn;
    @Bind(R.id.find_pwd_ver_code_get_btn)
    protected Button mGetVerCodeBtn;
    @Bind(R.id.find_pwd_ver_code_view)
    protected RelativeLayout mUserVerifyView;
    @Bind(R.id.find_pwd_new_pwd_view)
    protected RelativeLayout mNewPasswordView;
    @Bind(R.id.find_pwd_user_input_view)
    protected EditText mUserInputView;
    @Bind(R.id.find_pwd_ver_code_input_view)
    protected EditText mVerCodeInputView;
    @Bind(R.id.find_pwd_new_pwd_input_view)
    protected EditText mPasswordInputView;
    @Bind(R.id.find_pwd_new_pwd_again_input_view)
    protected EditText mPasswordAgainInputView;

    @Bind(R.id.find_pwd_find_btn)
    protected Button mFindPwdBtn;
    @Bind(R.id.find_pwd_title_view)
    protected TextView mTitleView;

    private UserManager userManager;
    private FindPwdEventListener eventListener;

    private Handler countdownHandler = null;
    /**
     * Decremented on the Timer thread by CountdownTask, and reset to 60 on the main thread by
     * stopCountdown and onGetVerCodeClick.
     */
    private int countdownSeconds = 60;
    private Timer countdownTimer = null;

    /**
     * Set only by the check methods during text changes. Read by validateInputs and
     * focusFirstInvalidInput, and left over from step one while step two is validated.
     */
    private boolean phoneValid = false;
    private boolean verCodeValid = false;
    private boolean passwordValid = false;
    private boolean passwordAgainValid = false;

    /**
     * Captured when the registration check starts and reused for the code request, the
     * verification and the reset.
     */
    private String userAccount;
    /**
     * Captured in onDone just before verification and sent again with the new password.
     */
    private String verificationCode;
    /**
     * Tells the EVENT_IS_REGISTERED reply which path it belongs to. True means the user asked for a code, so a
     * code is requested next. False means "next" was pressed, so the typed code is verified
     * instead.
     */
    private boolean codeRequested = false;

    private View rootView;

    /**
     * Shared by both global layout listeners, so only one scroll is applied per keyboard
     * appearance.
     */
    private boolean keyboardShown = false;
    private int scrollOffset = 0;

    private class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_USER_VCODE_COUNTDOWN:
                    // A tick that was already queued when stopCountdown nulled the timer is
                    // ignored here.
                    if (countdownTimer != null) {
                        refreshVerCodeButton(msg.arg1);
                        // arg1 reaches -1 only on the last tick. The button was already restored
                        // at 0, and stopCountdown now resets the count to 60.
                        if (msg.arg1 < 0) {
                            stopCountdown();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // The count is decremented before it is sent, so the first tick, which runs at once,
            // shows 59. From 60 the ticks run 59 down to 0 and then -1; at -1 the task cancels
            // itself but still sends the value.
            --countdownSeconds;
            if (countdownSeconds < 0) {
                cancel();
            }

            if (countdownHandler != null) {
                Message msg = countdownHandler.obtainMessage(MSG_USER_VCODE_COUNTDOWN, countdownSeconds, 0, null);
                msg.sendToTarget();
            }
        }
    }

    private void refreshVerCodeButton(int seconds) {
        // For 60 or more, or 0 and below, the button shows its label and is enabled; for 1 to 59
        // it shows the number and is disabled. For example, 60 after a reset shows the label, and
        // 42 shows "42".
        if (seconds >= 60 || seconds <= 0) {
            mGetVerCodeBtn.setText(R.string.get_verification_code);
            mGetVerCodeBtn.setEnabled(true);
        } else {
            if(mGetVerCodeBtn.isEnabled()){
                mGetVerCodeBtn.setEnabled(false);
            }
            mGetVerCodeBtn.setText(String.valueOf(seconds));
        }
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Queued ticks are removed, so a stale value cannot overwrite the restored label. This
        // relies on countdownHandler having been created in onCreate.
        countdownHandler.removeMessages(MSG_USER_VCODE_COUNTDOWN);
        countdownSeconds = 60;

        refreshVerCodeButton(countdownSeconds);
    }

    private void adjustScrollForKeyboard(final View rootLayout, final View focusView) {
        // Each call adds a listener, and two are added. Whichever runs first while keyboardShown
        // is false sets the shared offset and flag, and the other then does nothing.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(rect);
                int screenHeight = rootLayout.getRootView().getHeight();
                // This is how much of the root view lies below the visible frame; more than 180 px
                // is taken to mean the keyboard is open. For example, root height 1920 with
                // rect.bottom 1100 gives 820.
                int heightDiff = screenHeight - rect.bottom;

                if (heightDiff > 180) {
                    if (!keyboardShown) {
                        int[] pos = new int[2];
                        focusView.getLocationInWindow(pos);

                        // calculate scroll offset only once
                        if (scrollOffset == 0) {
                            // Scrolls so the bottom of focusView sits 100 px above the visible
                            // bottom. For example, pos[1] 1500, height 120 and rect.bottom 1100
                            // give 1500+120-1100+100 = 620. A negative result, where the view is
                            // already visible, clamps to 0, and a 0 is computed again the next
                            // time.
                            scrollOffset = pos[1] + focusView.getHeight() - rect.bottom + 100;
                            if (scrollOffset < 0) {
                                scrollOffset = 0;
                            }
                        }

                        rootLayout.scrollTo(0, scrollOffset);
                        keyboardShown = true;
                    }
                } else {
                    if (keyboardShown) {
                        // Once the keyboard hides, the scroll returns to the top; the offset is
                        // kept for the next time.
                        rootLayout.scrollTo(0, 0);
                        keyboardShown = false;
                    }
                }
            }
        });
    }

    private void saveHintsAsTags() {
        // Besides saving the hints, this puts the panels back to step one each time the view is
        // created.
        mUserVerifyView.setVisibility(View.VISIBLE);
        mNewPasswordView.setVisibility(View.INVISIBLE);

        String hint = mUserInputView.getHint().toString();
        // The hint is kept in the tag because onInputFocus clears the hint on focus and restores
        // it from here when focus leaves.
        mUserInputView.setTag(hint);

        hint = mVerCodeInputView.getHint().toString();
        mVerCodeInputView.setTag(hint);

        hint = mPasswordInputView.getHint().toString();
        mPasswordInputView.setTag(hint);

        hint = mPasswordAgainInputView.getHint().toString();
        mPasswordAgainInputView.setTag(hint);
    }


    private boolean checkPhone(String phone) {
        // Each check stores its result in a flag, so validateInputs can later judge every field
        // without reading the text again.
        phoneValid = CommonUtil.isPhoneNumber(phone);
        return phoneValid;
    }

    private boolean checkVerCode(String code) {
        verCodeValid = CommonUtil.isSixDigitCode(code);
        return verCodeValid;
    }

    private boolean checkPassword(String password) {
        passwordValid = CommonUtil.isAlphanumericId(password);
        return passwordValid;
    }

    private boolean checkPasswordAgain(String againPassword) {
        // Uses the same rule as the first password field; whether the two match is checked
        // separately at the end of validateInputs.
        passwordAgainValid = CommonUtil.isAlphanumericId(againPassword);
        return passwordAgainValid;
    }

    /**
     * validateWhat picks the fields: 0 means all, and 1 to 4 mean phone, code, password, repeat.
     * An invalid field gets an error only when it is non-empty, and an error is cleared only when
     * its flag is valid. A field outside the selection leaves validAll unchanged.
     */
    private boolean validateInputs(int validateWhat, int requestFocus) {
        boolean validAll;

        // The first block assigns validAll; the later blocks can only set it to false.
        if ((validateWhat == 0 || validateWhat == 1) && !phoneValid) {
            if (!mUserInputView.getText().toString().isEmpty()) {
                mUserInputView.setError(getString(R.string.please_input_right_phone_number));
            }
            validAll = false;
        } else {
            if (phoneValid) {
                mUserInputView.setError(null);
            }
            validAll = true;
        }

        if ((validateWhat == 0 || validateWhat == 2) && !verCodeValid) {
            if (!mVerCodeInputView.getText().toString().isEmpty()) {
                mVerCodeInputView.setError(getString(R.string.invalid_verification_code));
            }
            validAll = false;
        } else if (verCodeValid) {
            mVerCodeInputView.setError(null);
        }

        // the password fields only count as invalid when requestFocus is 1
        if ((validateWhat == 0 || validateWhat == 3) && !passwordValid && requestFocus == 1) {
            if (!mPasswordInputView.getText().toString().isEmpty()) {
                mPasswordInputView.setError(getString(R.string.password_hint));
            }
            validAll = false;
        } else if (passwordValid) {
            mPasswordInputView.setError(null);
        }

        if ((validateWhat == 0 || validateWhat == 4) && !passwordAgainValid && requestFocus == 1) {
            if (!mPasswordAgainInputView.getText().toString().isEmpty()) {
                mPasswordAgainInputView.setError(getString(R.string.password_hint));
            }
            validAll = false;
        } else if (passwordAgainValid) {
            mPasswordAgainInputView.setError(null);
        }

        // The mismatch check runs for every validateWhat and requestFocus. On step one both
        // password fields are empty and equal, so validateInputs(0, 0) is true once the phone and
        // code flags are valid.
        if (!mPasswordInputView.getText().toString().equals(mPasswordAgainInputView.getText().toString())) {
            if (passwordAgainValid && passwordValid) {
                mPasswordAgainInputView.setError(getString(R.string.input_consistent));
            }
            return false;
        } else {
            if (passwordAgainValid && passwordValid) {
                mPasswordAgainInputView.setError(null);
            }
        }

        return validAll;
    }

    private boolean updateNextButton(boolean valid) {
        // valid is the result for the field that just changed. True still has to pass the whole
        // step-one check before the button turns on, while false always turns it off.
        if (valid && !validateInputs(0, 0)) {
            if (mNextBtn.isEnabled()) {
                mNextBtn.setEnabled(false);
            }
            return false;
        }

        if (mNextBtn.isEnabled() != valid) {
            mNextBtn.setEnabled(valid);
        }
        return true;
    }

    private boolean updateFindPwdButton(boolean valid) {
        // requestFocus 1 makes the password rules count, so the find button needs both passwords
        // valid and equal as well as the phone and code flags kept from step one.
        if (valid && !validateInputs(0, 1)) {
            if (mFindPwdBtn.isEnabled()) {
                mFindPwdBtn.setEnabled(false);
            }
            return false;
        }

        if (mFindPwdBtn.isEnabled() != valid) {
            mFindPwdBtn.setEnabled(valid);
        }
        return true;
    }

    private void resetInputs(boolean onlyPassword) {
        // With onlyPassword true, the phone and code stay filled in so the user can go back to
        // step two.
        if (!onlyPassword) {
            mUserInputView.setText("");
            mVerCodeInputView.setText("");
            mUserInputView.setError(null);
            mVerCodeInputView.setError(null);
            mUserInputView.clearFocus();
            mVerCodeInputView.clearFocus();
        }

        // setText fires the text-change handlers, so flags and buttons are recomputed from the
        // empty text.
        mPasswordInputView.setText("");
        mPasswordAgainInputView.setText("");
        mPasswordInputView.setError(null);
        mPasswordAgainInputView.setError(null);
        mPasswordInputView.clearFocus();
        mPasswordAgainInputView.clearFocus();
    }

    private void showResetPasswordView(boolean show) {
        mTitleView.setText(show ? R.string.reset_password : R.string.find_password);
        // INVISIBLE rather than GONE keeps the hidden panel's space in the layout.
        mUserVerifyView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        mNewPasswordView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void focusFirstInvalidInput() {
        View focusView = null;

        // Clearing focus fires onInputFocus with hasFocus false for the focused field, which
        // restores its hint and revalidates it before focus moves on.
        mUserInputView.clearFocus();
        mVerCodeInputView.clearFocus();
        mPasswordInputView.clearFocus();
        mPasswordAgainInputView.clearFocus();

        // Focus goes to the first invalid field in the order phone, code, password, repeat.
        if (!phoneValid) {
            focusView = mUserInputView;
        } else if (!verCodeValid) {
            focusView = mVerCodeInputView;
        } else if (!passwordValid) {
            focusView = mPasswordInputView;
        } else if (!passwordAgainValid) {
            focusView = mPasswordAgainInputView;
        }

        if (focusView != null) {
            focusView.requestFocus();
        }
    }

    private void returnToFirstStep() {
        // The null check skips the back-stack pop when the fragment is not attached, and the form
        // is still reset.
        if (getActivity() != null) {
            ((UserActivity)getActivity()).popBackStack();
        }
        showResetPasswordView(false);
        resetInputs(false);
    }

    private void submitAccount() {
        // Makes the EVENT_IS_REGISTERED reply verify the typed code instead of sending a new one.
        codeRequested = false;
        userAccount = mUserInputView.getText().toString();
        userManager.isPhoneRegistered(userAccount, eventListener);
    }

    private void submitNewPassword() {
        // The repeat field is sent. The find button is enabled by updateFindPwdButton only after
        // validation that requires both fields to match.
        String newPassword = mPasswordAgainInputView.getText().toString();
        userManager.resetPassword(userAccount, verificationCode, newPassword, eventListener);
    }

    /**
     * Always returns true, so the back press counts as handled. From step two it returns to step
     * one and keeps the phone and code; from step one it leaves the screen and clears the form.
     */
    boolean handleBackPressed() {
        if (mNewPasswordView.getVisibility() == View.VISIBLE) {
            showResetPasswordView(false);
            resetInputs(true);
        } else {
            returnToFirstStep();
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventListener = new FindPwdEventListener();
        // A Handler made with no Looper argument uses the creating thread's looper, here the
        // thread that runs onCreate, so ticks are handled there.
        countdownHandler = new CountdownHandler();
        userManager = UserManager.getInstance(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so fields and listeners are bound once, when it is
        // inflated.
        boolean inflated = false;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_find_pwd, container, false);
            ButterKnife.bind(this, rootView);
            inflated = true;
        }

        saveHintsAsTags();
        if (inflated) {
            // The keyboard listeners are added only when the layout is first inflated, so they do
            // not pile up when the view is reused.
            adjustScrollForKeyboard(mRootLayout, mNextBtn);
            adjustScrollForKeyboard(mRootLayout, mFindPwdBtn);
        }

        // setOnEditorActionListener replaces any earlier listener, so setting it on each
        // onCreateView call leaves one per field.
        mVerCodeInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard's done action on the code field submits step one only if the
                    // whole step passes, and otherwise moves focus to the first invalid field.
                    if (validateInputs(0, 0)) {
                        submitAccount();
                    } else {
                        focusFirstInvalidInput();
                    }

                    return true;
                }
                return false;
            }
        });

        mPasswordAgainInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // requestFocus 1 means done on the repeat field submits only when both
                    // passwords are valid and equal.
                    if (validateInputs(0, 1)) {
                        submitNewPassword();
                    } else {
                        focusFirstInvalidInput();
                    }
                    return true;
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onStop() {
        // Stopping here cancels the timer while the fragment is not visible and resets the button
        // label.
        stopCountdown();
        super.onStop();
    }

    @OnClick(R.id.find_pwd_back_btn)
    protected void onBackBtnClick() {
        handleBackPressed();
    }

    @OnClick(R.id.find_pwd_ver_code_get_btn)
    protected void onGetVerCodeClick() {
        // Only the phone flag is checked; the code field may still be empty.
        if (phoneValid) {
            // Any running timer is cancelled first, so two countdowns never run at once.
            stopCountdown();
            countdownSeconds = 60;
            countdownTimer = new Timer();
            CountdownTask task = new CountdownTask();
            // Zero delay and a 1000 ms period make the first tick run at once. The countdown
            // starts before the server replies, and onError stops it if the request fails.
            countdownTimer.schedule(task, 0, 1000);

            codeRequested = true;
            userAccount = mUserInputView.getText().toString();
            userManager.isPhoneRegistered(userAccount, eventListener);
        } else {
            showToast(R.string.please_input_right_phone_number);
        }
    }

    @OnClick(R.id.find_pwd_next_btn)
    protected void onNextClick() {
        submitAccount();
    }

    @OnClick(R.id.find_pwd_find_btn)
    protected void onFindPwdClick() {
        submitNewPassword();
    }

    @OnFocusChange({R.id.find_pwd_user_input_view, R.id.find_pwd_ver_code_input_view,
            R.id.find_pwd_new_pwd_input_view, R.id.find_pwd_new_pwd_again_input_view})
    protected void onInputFocus(View v, boolean hasFocus) {
        EditText tv = (EditText)v;

        if (!hasFocus) {
            // The hint saved in the tag by saveHintsAsTags comes back once the field is left.
            tv.setHint(v.getTag().toString());

            if (v.getId() == R.id.find_pwd_user_input_view) {
                // Each branch validates the partner field of its pair first and then the field
                // itself. requestFocus 1 makes the password rules apply.
                validateInputs(2, 1);
                validateInputs(1, 1);
            } else if (v.getId() == R.id.find_pwd_ver_code_input_view) {
                validateInputs(1, 1);
                validateInputs(2, 1);
            } else if (v.getId() == R.id.find_pwd_new_pwd_input_view) {
                validateInputs(4, 1);
                validateInputs(3, 1);
            } else if (v.getId() == R.id.find_pwd_new_pwd_again_input_view) {
                validateInputs(3, 1);
                validateInputs(4, 1);
            }
        } else {
            // The hint is cleared while the field has focus.
            tv.setHint("");
        }
    }

    @OnTextChanged(value = R.id.find_pwd_user_input_view, callback = OnTextChanged.Callback.TEXT_CHANGED)
    protected void onUserNameInputChange(CharSequence s, int start, int before, int count) {
        // The flag is updated first so that updateNextButton's full check sees the new value.
        updateNextButton(checkPhone(s.toString()));
    }

    @OnTextChanged(value = R.id.find_pwd_ver_code_input_view, callback = OnTextChanged.Callback.TEXT_CHANGED)
    protected void onVerCodeInputChange(CharSequence s, int start, int before, int count) {
        updateNextButton(checkVerCode(s.toString()));
    }

    @OnTextChanged(value = R.id.find_pwd_new_pwd_input_view, callback = OnTextChanged.Callback.TEXT_CHANGED)
    protected void onPwdInputChange(CharSequence s, int start, int before, int count) {
        // Password changes drive the find button in the same way the step-one fields drive the
        // next button.
        updateFindPwdButton(checkPassword(s.toString()));
    }

    @OnTextChanged(value = R.id.find_pwd_new_pwd_again_input_view, callback = OnTextChanged.Callback.TEXT_CHANGED)
    protected void onPwdAgainInputChange(CharSequence s, int start, int before, int count) {
        updateFindPwdButton(checkPasswordAgain(s.toString()));
    }

    /**
     * Callback for the whole flow. The EVENT_IS_REGISTERED reply is followed by requestAuthCode or
     * verifyAuthCode; EVENT_REQUEST_AUTH_CODE confirms that the SMS was sent;
     * EVENT_VERIFY_AUTH_CODE opens step two; EVENT_RESET_PASSWORD ends the flow.
     */
    private class FindPwdEventListener extends UserOptCallback.UserOptCallbackStub {
        @Override
        public void onSent(int event) {
            // Shown when any request goes out; onError and onDone both hide it.
            showLoadingProgress();
        }

        @Override
        public void onError(int event, CHErrorInfo errInfo) {
            hideLoadingProgress();
            FileLogger.warn("UserFindPwdFragment", "onFail: event="+event+" errInfo="+errInfo);

            // Any failure while a code is being requested
            if (codeRequested) {
                // stops the countdown and re-enables the get-code button so the user can try
                // again.
                stopCountdown();
            }

            // The server's message is shown as it stands; errInfo is used without a null check.
            showToast(errInfo.getInfo());
            // Any failure clears the flag, so the next EVENT_IS_REGISTERED reply is not taken as a
            // code request.
            codeRequested = false;
        }

        @Override
        public void onDone(int event) {
            hideLoadingProgress();

            if (event == UserManager.EVENT_IS_REGISTERED) {
                if (codeRequested) {
                    // On the get-code path the SMS is requested only after the phone is confirmed
                    // as registered.
                    userManager.requestAuthCode(userAccount, eventListener);
                } else {
                    // The code is read from the field at this moment and kept for
                    // submitNewPassword.
                    verificationCode = mVerCodeInputView.getText().toString();
                    userManager.verifyAuthCode(userAccount, verificationCode, eventListener);
                }
            } else if (event == UserManager.EVENT_REQUEST_AUTH_CODE) {
                // Clearing the flag sends a later registration reply, such as one from pressing
                // next, to the verify path.
                codeRequested = false;
                showToast(R.string.already_send_sms_please_check);
            } else if (event == UserManager.EVENT_VERIFY_AUTH_CODE) {
                // A verified code opens step two while keeping the phone and code fields filled.
                showResetPasswordView(true);
            } else if (event == UserManager.EVENT_RESET_PASSWORD) {
                showToast(R.string.find_password_success);
                // After a successful reset the flow leaves this screen and clears every field.
                returnToFirstStep();
            }
        }
    }
}
