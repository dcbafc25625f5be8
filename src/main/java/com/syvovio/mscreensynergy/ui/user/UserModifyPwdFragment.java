/*
 * Change-password screen that tracks the old and new passwords as they are typed and shows inline
 * errors when focus changes. The confirm button and the Done key both call submitChange. It
 * validates the whole form, checks the old password locally with checkPassword, and only then
 * sends updatePassword with the listener. On success the listener toasts, clears the form and
 * finishes the activity. The confirm button is switched on and off through clickable rather than
 * enabled.
 */
package com.syvovio.mscreensynergy.ui.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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

public class UserModifyPwdFragment extends BaseFragment {
    /**
     * These flags come from the text-change handlers and are read by every validation and focus
     * method.
     */
    private boolean oldPwdValid = false, newPwdValid = false;

    @Bind(R.id.modifypwd_input_old_pwd_view)
    protected EditText mOldPasswordView;

    @Bind(R.id.modifypwd_input_new_pwd_view)
    protected EditText mNewPasswordView;

    @Bind(R.id.modifypwd_confirm_btn)
    protected TextView mModifyConfirmBtn;

    private UserManager userManager;
    private UserOptCallback modifyListener;

    /**
     * If the old password is valid, focus goes to the new field even when it is valid too, for
     * example when the only failure is that the new password matches the old one.
     */
    private void focusInvalidField() {
        mOldPasswordView.clearFocus();
        mNewPasswordView.clearFocus();

        View viewToFocus;
        if (!oldPwdValid) {
            viewToFocus = mOldPasswordView;
        } else {
            viewToFocus = mNewPasswordView;
        }

        viewToFocus.requestFocus();
    }

    /**
     * Used on focus gain with the focused view's id. Only for the old field does an invalid value
     * fail, with an error shown if it has text. Otherwise its error is cleared when it is valid or
     * empty.
     */
    private boolean validateOldPwd(int viewId) {
        String oldPwd = mOldPasswordView.getText().toString();

        if (viewId == R.id.modifypwd_input_old_pwd_view && !oldPwdValid) {
            if (!oldPwd.isEmpty()) {
                mOldPasswordView.setError(getString(R.string.old_password_error));
            }
            return false;
        }

        if (oldPwdValid || oldPwd.isEmpty()) {
            mOldPasswordView.setError(null);
        }

        return true;
    }

    private boolean updateOldPwdValidity(String password) {
        oldPwdValid = CommonUtil.isAlphanumericId(password);
        return oldPwdValid;
    }

    /**
     * Works like the login button check: a valid field turns the button on only if validateForm(0)
     * passes on the whole form, and an invalid field turns it off.
     */
    private boolean updateConfirmButton(boolean valid) {
        if (valid) {
            if (!validateForm(0)) {
                if (mModifyConfirmBtn.isClickable()) {
                    mModifyConfirmBtn.setClickable(false);
                }
                return false;
            }
        }

        if (mModifyConfirmBtn.isClickable() != valid) {
            mModifyConfirmBtn.setClickable(valid);
        }
        return true;
    }

    /**
     * setText("") fires the bound text watchers, so both flags are recomputed for empty text and
     * the confirm button is updated.
     */
    private void resetForm() {
        mOldPasswordView.setText("");
        mNewPasswordView.setText("");

        mOldPasswordView.setError(null);
        mNewPasswordView.setError(null);

        mOldPasswordView.clearFocus();
        mNewPasswordView.clearFocus();
    }

    /**
     * validateTarget is 0 for the whole form, or a field's view id for that field alone. Each
     * field's own check runs first, then the whole-form check, then the same-password check, and
     * later steps can overwrite errors set earlier. For example, both fields holding an equal
     * valid value ends with new_pwd_smae_with_old on the new field and a false result.
     */
    private boolean validateForm(int validateTarget) {
        boolean result = true;

        String oldPwd = mOldPasswordView.getText().toString();
        if (validateTarget == R.id.modifypwd_input_old_pwd_view && !oldPwdValid) {
            if (!oldPwd.isEmpty()) {
                mOldPasswordView.setError(getString(R.string.old_password_error));
            }
            result = false;
        } else if (oldPwdValid || oldPwd.isEmpty()) {
            mOldPasswordView.setError(null);
        }

        String newPwd = mNewPasswordView.getText().toString();
        if (validateTarget == R.id.modifypwd_input_new_pwd_view && !newPwdValid) {
            if (!newPwd.isEmpty()) {
                mNewPasswordView.setError(getString(R.string.password_hint));
            }
            result = false;
        } else if (newPwdValid || newPwd.isEmpty()) {
            mNewPasswordView.setError(null);
        }

        // In whole-form mode an invalid old password with text gets the password_hint message
        // rather than old_password_error.
        if (validateTarget == 0 && (!oldPwdValid || !newPwdValid)) {
            if (!newPwd.isEmpty() && !newPwdValid) {
                mNewPasswordView.setError(getString(R.string.password_hint));
            }

            if (!oldPwd.isEmpty() && !oldPwdValid) {
                mOldPasswordView.setError(getString(R.string.password_hint));
            }
            result = false;
        } else if (oldPwdValid && newPwdValid) {
            mOldPasswordView.setError(null);
            mNewPasswordView.setError(null);
        }

        // This runs for every target, so matching old and new passwords always fail, even when one
        // field was the target.
        if (newPwdValid && oldPwdValid && newPwd.equals(oldPwd)) {
            mNewPasswordView.setError(getString(R.string.new_pwd_smae_with_old));
            result = false;
        } else if (newPwdValid && oldPwdValid && !newPwd.equals(oldPwd)) {
            mNewPasswordView.setError(null);
        }
        return result;
    }

    private boolean updateNewPwdValidity(String password) {
        newPwdValid = CommonUtil.isAlphanumericId(password);
        return newPwdValid;
    }

    private void resetAndClose() {
        resetForm();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The order is form validation, then the local old-password check, then the server request. A
     * local mismatch stops before the request, moves focus to the old field and shows an error.
     */
    private void submitChange() {
        if (validateForm(0)) {
            String oldPwd = mOldPasswordView.getText().toString();

            if (userManager.checkPassword(oldPwd)) {
                mOldPasswordView.setError(null);
                String newPwd = mNewPasswordView.getText().toString();

                //先判断旧密码是否正确，再提交修改密码请求
                UserManager.getInstance(null).updatePassword(oldPwd, newPwd, modifyListener);
            } else {
                mOldPasswordView.requestFocus();
                mOldPasswordView.setError(getString(R.string.old_password_error));
            }
        } else {
            focusInvalidField();
        }
    }

    @OnClick(R.id.modifypwd_back_btn)
    protected void onBackBtnClick() {
        resetAndClose();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.userManager = UserManager.getInstance(null);
        modifyListener = new ModifyPwdListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Unlike the login screen, the layout is inflated and bound again on every call.
        View rootView = inflater.inflate(R.layout.fragment_user_modify_pwd, container, false);
        ButterKnife.bind(this, rootView);

        // On Android, setOnClickListener makes the view clickable again, which updateConfirmButton
        // may later turn off.
        mModifyConfirmBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitChange();
                    }
                });

        mNewPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView vText, int actionId, KeyEvent event) {
                boolean processed = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done submits straight away; submitChange does its own validation and focuses
                    // the failing field.
                    submitChange();
                    processed = true;
                }
                return processed;
            }
        });
        return rootView;
    }

    @OnTextChanged(R.id.modifypwd_input_new_pwd_view)
    protected void onNewPwdInputChange(CharSequence text, int start, int count, int after) {
        updateConfirmButton(updateNewPwdValidity(text.toString()));
    }

    @OnTextChanged(R.id.modifypwd_input_old_pwd_view)
    protected void onOldPwdInputChange(CharSequence text, int start, int count, int after) {
        updateConfirmButton(updateOldPwdValidity(text.toString()));
    }

    @OnFocusChange({R.id.modifypwd_input_old_pwd_view, R.id.modifypwd_input_new_pwd_view})
    protected void onUserInputFocus(View v, boolean focus) {
        EditText textView = (EditText) v;

        if (!focus) {
            textView.setHint(textView.getTag().toString());
            // Leaving a field validates with that field's id, which also runs the whole-form
            // checks that apply to any target.
            validateForm(v.getId());
        } else {
            String hint = textView.getHint().toString();
            // On focus gain the old password is checked before the hint is moved into the tag and
            // blanked.
            validateOldPwd(v.getId());
            textView.setTag(hint);
            textView.setHint("");
        }
    }

    /**
     * onSent only shows progress. The success toast and close come from onDone, and errors
     * show their info as a toast and are logged.
     */
    private class ModifyPwdListener extends UserOptCallback.UserOptCallbackStub {
        @Override
        public void onSent(int event) {
            showLoadingProgress();
        }

        @Override
        public void onError(int event, CHErrorInfo errorInfo) {
            hideLoadingProgress();
            showToast(errorInfo.getInfo());
            FileLogger.warn("UserModifyPwdFragment", "onFail: event=" + event + " errInfo=" + errorInfo);
        }

        @Override
        public void onDone(int event) {
            hideLoadingProgress();
            showToast(R.string.success_update_password);
            // Clearing the fields fires the text watchers before the activity is finished, if one
            // is still attached.
            resetAndClose();
        }
    }
}
