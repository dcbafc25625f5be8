/*
 * Login screen that checks the phone number and password as they are typed and submits them
 * through UserManager.loginByPassword. Each text change updates a validity flag and then the login
 * button, which is enabled only while both flags pass. Losing focus shows inline errors, and the
 * keyboard's Done action validates before it submits. A global layout listener scrolls the root
 * layout up while the soft keyboard is open so the login button stays visible. The view is
 * inflated and bound once and reused on later onCreateView calls.
 */
package com.syvovio.mscreensynergy.ui.user;

import android.graphics.Rect;
import android.os.Bundle;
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
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.util.CommonUtil;
import com.syvovio.mscreensynergy.ui.BaseFragment;
import com.syvovio.mscreensynergy.user.UserManager;
import com.syvovio.mscreensynergy.user.data.CHErrorInfo;
import com.syvovio.mscreensynergy.user.UserOptCallback;

public class UserLoginFragment extends BaseFragment {
    /**
     * These hold the result of the last format check on each field. Only the text-change path sets
     * them, so until the user types, both stay false.
     */
    private boolean nameValid = false, pwdValid = false;

    @Bind(R.id.userlogin_root_layout)
    protected RelativeLayout mRootLayout;

    @Bind(R.id.userlogin_uer_name_view)
    protected EditText mNameInputView;

    @Bind(R.id.userlogin_user_password_view)
    protected EditText mPwdInputView;

    @Bind(R.id.userlogin_login_btn)
    protected Button mLoginBtn;

    private View rootView;

    /**
     * keyboardScrolled makes each keyboard show or hide scroll only once. scrollOffset is computed
     * on the first show and reused, and 0 means not yet computed, so a clamped 0 is recomputed on
     * the next show.
     */
    private boolean keyboardScrolled = false;
    private UserOptCallback loginListener = null;
    private int scrollOffset = 0;

    /**
     * Both fields are cleared first so requestFocus always moves focus. The name field wins over
     * the password field, and if both are valid nothing gets focus.
     */
    private void focusInvalidField() {
        mNameInputView.clearFocus();
        mPwdInputView.clearFocus();

        View viewToFocus = null;
        if (!nameValid) {
            viewToFocus = mNameInputView;
        } else if (!pwdValid) {
            viewToFocus = mPwdInputView;
        }

        if (viewToFocus != null) {
            viewToFocus.requestFocus();
        }
    }

    private void setupKeyboardScroll(final View rootView, final View anchor) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect displayFrame = new Rect();
                rootView.getWindowVisibleDisplayFrame(displayFrame);
                // This is the full window height minus the bottom of the visible area. For
                // example, a root of 1920 and a visible bottom of 1100 give 820, which is over
                // 180, so the keyboard counts as shown.
                int keyHeight = rootView.getRootView().getHeight() - displayFrame.bottom;

                // Keyboard shown: scroll the layout so the anchor stays above it
                if (keyHeight > 180) {
                    if (!keyboardScrolled) {
                        int[] location = new int[2];

                        anchor.getLocationInWindow(location);
                        if (0 == scrollOffset) {
                            // The offset is how far the anchor's bottom sits below the visible
                            // bottom, plus 100. For example, an anchor at y 1000 with height 120
                            // and a visible bottom of 1100 give 120, which leaves the button 100
                            // px above the keyboard.
                            scrollOffset = location[1] + anchor.getHeight() - displayFrame.bottom + 100;
                            if (scrollOffset < 0) {
                                scrollOffset = 0;
                            }
                        }

                        rootView.scrollTo(0, scrollOffset);
                        keyboardScrolled = true;
                    }
                } else {
                    if (keyboardScrolled) {
                        // When the keyboard hides, the layout is restored to its unscrolled
                        // position.
                        rootView.scrollTo(0, 0);
                        keyboardScrolled = false;
                    }
                }
            }

        });
    }

    // 手机号码或密码校验.
    private boolean validateField(int validateTarget) {
        // validateTarget 0 checks both fields, 1 only the name and 2 only the password. An invalid
        // field gets an error only when it has text, so an empty field fails silently. A valid
        // field has its error cleared even when it is not the target.
        boolean bValidate = true;

        if ((validateTarget == 0 || validateTarget == 1) && !nameValid) {
            if (!mNameInputView.getText().toString().isEmpty()) {
                mNameInputView.setError(getResources().getString(R.string.please_input_right_phone_number));
            }
            bValidate = false;
        } else if (nameValid) {
            mNameInputView.setError(null);
        }

        if ((validateTarget == 0 || validateTarget == 2) && !pwdValid) {
            if (!mPwdInputView.getText().toString().isEmpty()) {
                mPwdInputView.setError(getResources().getString(R.string.password_hint));
            }
            bValidate = false;
        } else if (pwdValid) {
            mPwdInputView.setError(null);
        }

        return bValidate;
    }

    private boolean updateNameValidity(String name) {
        nameValid = CommonUtil.isPhoneNumber(name);
        return nameValid;
    }

    /**
     * Enabling still requires both fields to pass validateField(0), so a valid name alone leaves
     * the button disabled while the password is invalid. The method returns false only when
     * enabling was blocked. Typing can also raise errors on the other field through that check.
     */
    private boolean updateLoginButton(boolean enable) {
        if (enable) {
            if (!validateField(0)) {
                if (mLoginBtn.isEnabled()) {
                    mLoginBtn.setEnabled(false);
                }
                return false;
            }
        }

        if (mLoginBtn.isEnabled() != enable) {
            mLoginBtn.setEnabled(enable);
        }
        return true;
    }

    /**
     * Reads the current text without validating again; the IME path and the enabled state of the
     * button do the gating before this is called.
     */
    private void submitLogin() {
        String name = mNameInputView.getText().toString();
        String pwd = mPwdInputView.getText().toString();

        UserManager.getInstance(null).loginByPassword(name, pwd, loginListener);
    }

    private boolean updatePwdValidity(String pwd) {
        pwdValid = CommonUtil.isAlphanumericId(pwd);
        return pwdValid;
    }

    @OnClick(R.id.userlogin_back_btn)
    protected void onBackClick() {
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is made once per fragment instance, before any view exists, so every submit
        // reuses it.
        loginListener = new LoginListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls and bound once when first inflated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_login, container, false);
            ButterKnife.bind(this, rootView);

            // This sits inside the null check, so the layout listener is added only once, with the
            // login button as the anchor that must stay above the keyboard.
            setupKeyboardScroll(mRootLayout, mLoginBtn);
        }

        // This runs on every onCreateView call; setting the listener again replaces the earlier
        // one.
        mPwdInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean processed = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (validateField(0)) {
                        submitLogin();
                    } else {
                        focusInvalidField();
                    }
                    // Done is consumed whether or not validation passes, so the keyboard's default
                    // Done handling does not run.
                    processed = true;
                }
                return processed;
            }
        });

        return rootView;
    }

    @OnClick(R.id.userlogin_forget_pwd_view)
    protected void onForgetPasswordClick() {
        ((UserActivity) getActivity()).showFragment("fragment_find_pwd",true);
    }

    @OnClick(R.id.userlogin_login_btn)
    protected void onLoginClick() {
        submitLogin();
    }

    @OnClick(R.id.userlogin_register_user_view)
    protected void onRegisterUserClick() {
        ((UserActivity) getActivity()).showFragment("fragment_register",true);
    }

    @OnTextChanged(R.id.userlogin_uer_name_view)
    protected void onUserNameInputChange(CharSequence text, int start, int count, int after) {
        // The validity flag must be updated before the button, because updateLoginButton reads
        // both flags through validateField.
        updateLoginButton(updateNameValidity(text.toString()));
    }

    @OnFocusChange({R.id.userlogin_uer_name_view, R.id.userlogin_user_password_view})
    protected void onUserNameInputFocus(View v, boolean focus) {
        // On focus gain the hint moves into the view's tag and is blanked; on loss it comes back
        // from the tag. This relies on gain happening before loss so the tag holds the hint.
        final EditText textView = (EditText) v;

        if (!focus) {
            textView.setHint(textView.getTag().toString());

            if (v.getId() == R.id.userlogin_uer_name_view) {
                validateField(1);
            } else if (v.getId() == R.id.userlogin_user_password_view) {
                // Leaving the password field checks the name and then the password, so errors on
                // both fields are refreshed.
                validateField(1);
                validateField(2);
            }
        } else {
            textView.setTag(textView.getHint().toString());
            textView.setHint("");
        }
    }

    @OnTextChanged(R.id.userlogin_user_password_view)
    protected void onUserPwdInputChange(CharSequence text, int start, int count, int after) {
        updateLoginButton(updatePwdValidity(text.toString()));
    }

    /**
     * onSent only shows progress. The screen closes from onDone, and errors show their info
     * as a toast and are logged.
     */
    private class LoginListener extends UserOptCallback.UserOptCallbackStub {
        @Override
        public void onSent(int event) {
            showLoadingProgress();
        }

        @Override
        public void onError(int event, CHErrorInfo errorInfo) {
            hideLoadingProgress();
            showToast(errorInfo.getInfo());
            // The failure is logged as well as toasted, with the event code and error info.
            FileLogger.warn("UserLoginFragment", "onFail: event=" + event + " errInfo=" + errorInfo);
        }

        @Override
        public void onDone(int event) {
            hideLoadingProgress();
            // getActivity() is null if the fragment has been detached by the time the callback
            // arrives.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
