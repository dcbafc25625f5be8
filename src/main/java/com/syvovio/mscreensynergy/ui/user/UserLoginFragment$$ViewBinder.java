/*
 * Connects the login fragment's bound fields and handler methods to views in its inflated layout.
 * bind finds each required view by id, casts it into the matching field, and attaches click, focus
 * and text listeners that forward to the fragment's methods. Both input views send focus changes
 * to the same method, onUserNameInputFocus, which branches on the view id. unbind only nulls the
 * four stored fields. If a view is missing, ButterKnife's findRequiredView throws, and the
 * description string passed with the id names the field and methods in the error.
 */
package com.syvovio.mscreensynergy.ui.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

public class UserLoginFragment$$ViewBinder<T extends com.syvovio.mscreensynergy.ui.user.UserLoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userlogin_login_btn, "field 'mLoginBtn' and method 'onLoginClick'");
    target.mLoginBtn = finder.castView(view, R.id.userlogin_login_btn, "field 'mLoginBtn'");
    // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession, so a
    // double tap does not call onLoginClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onLoginClick();
      }
    });
    view = finder.findRequiredView(source, R.id.userlogin_uer_name_view, "field 'mNameInputView', method 'onUserNameInputFocus', and method 'onUserNameInputChange'");
    target.mNameInputView = finder.castView(view, R.id.userlogin_uer_name_view, "field 'mNameInputView'");
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        target.onUserNameInputFocus(p0, p1);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only onTextChanged is forwarded, so the fragment sees each edit once; the before and after
      // callbacks stay empty.
      @Override public void afterTextChanged(Editable p0) {
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // The CharSequence and the three ints from the platform callback are passed through
        // unchanged in the same order.
        target.onUserNameInputChange(p0, p1, p2, p3);
      }
    });
    view = finder.findRequiredView(source, R.id.userlogin_user_password_view, "field 'mPwdInputView', method 'onUserNameInputFocus', and method 'onUserPwdInputChange'");
    target.mPwdInputView = finder.castView(view, R.id.userlogin_user_password_view, "field 'mPwdInputView'");
    // The password view also routes focus to onUserNameInputFocus; that method tells the two
    // fields apart by id.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        target.onUserNameInputFocus(p0, p1);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void afterTextChanged(Editable p0) {
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onUserPwdInputChange(p0, p1, p2, p3);
      }
    });
    // The root layout gets a field but no listeners; the fragment uses it as the view that scrolls
    // when the keyboard opens.
    view = finder.findRequiredView(source, R.id.userlogin_root_layout, "field 'mRootLayout'");
    target.mRootLayout = finder.castView(view, R.id.userlogin_root_layout, "field 'mRootLayout'");
    // The back, forgot-password and register views get click listeners only and no field, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.userlogin_back_btn, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.userlogin_forget_pwd_view, "method 'onForgetPasswordClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onForgetPasswordClick();
      }
    });
    view = finder.findRequiredView(source, R.id.userlogin_register_user_view, "method 'onRegisterUserClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onRegisterUserClick();
      }
    });
  }

  /**
   * Only the fields are nulled here; the listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mLoginBtn = null;
    target.mNameInputView = null;
    target.mPwdInputView = null;
    target.mRootLayout = null;
  }
}
