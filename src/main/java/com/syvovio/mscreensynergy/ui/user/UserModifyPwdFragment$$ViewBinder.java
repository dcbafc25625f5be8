/*
 * Connects the change-password fragment's fields and handlers to its layout. bind stores the
 * confirm button and both password views, gives both views the shared focus handler
 * onUserInputFocus and separate text handlers, and adds a click listener to the back button.
 * unbind only nulls the three stored fields. The confirm button's click is wired in the fragment
 * instead.
 */
package com.syvovio.mscreensynergy.ui.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

public class UserModifyPwdFragment$$ViewBinder<T extends com.syvovio.mscreensynergy.ui.user.UserModifyPwdFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // No listener is added here for the confirm button; the fragment sets its own click listener
    // after binding.
    view = finder.findRequiredView(source, R.id.modifypwd_confirm_btn, "field 'mModifyConfirmBtn'");
    target.mModifyConfirmBtn = finder.castView(view, R.id.modifypwd_confirm_btn, "field 'mModifyConfirmBtn'");
    view = finder.findRequiredView(source, R.id.modifypwd_input_old_pwd_view, "field 'mOldPasswordView', method 'onUserInputFocus', and method 'onOldPwdInputChange'");
    target.mOldPasswordView = finder.castView(view, R.id.modifypwd_input_old_pwd_view, "field 'mOldPasswordView'");
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        target.onUserInputFocus(p0, p1);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void afterTextChanged(Editable p0) {
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Old-password edits go to onOldPwdInputChange, which refreshes that field's validity flag
        // and the confirm button.
        target.onOldPwdInputChange(p0, p1, p2, p3);
      }
    });
    view = finder.findRequiredView(source, R.id.modifypwd_input_new_pwd_view, "field 'mNewPasswordView', method 'onUserInputFocus', and method 'onNewPwdInputChange'");
    target.mNewPasswordView = finder.castView(view, R.id.modifypwd_input_new_pwd_view, "field 'mNewPasswordView'");
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        // The new-password field shares onUserInputFocus, which tells the two fields apart by view
        // id.
        target.onUserInputFocus(p0, p1);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void afterTextChanged(Editable p0) {
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onNewPwdInputChange(p0, p1, p2, p3);
      }
    });
    // The back button has a click listener only and no field, so unbind does not touch it.
    view = finder.findRequiredView(source, R.id.modifypwd_back_btn, "method 'onBackBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBackBtnClick();
      }
    });
  }

  /**
   * Only the fields are nulled; the listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mModifyConfirmBtn = null;
    target.mOldPasswordView = null;
    target.mNewPasswordView = null;
  }
}
