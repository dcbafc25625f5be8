/*
 * Connects the register screen's layout to its fragment. Each required view is looked up by id in
 * the source, cast to the field's type and stored on the target, and its listeners forward events
 * to the fragment's handler methods. bind must run before those fields are used. unbind clears the
 * six fields but leaves the listeners attached to the views.
 */
package com.syvovio.mscreensynergy.ui.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

public class UserRegisterFragment$$ViewBinder<T extends UserRegisterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source. The string names the field and
    // methods that needed the view and is used in that failure's message.
    view = finder.findRequiredView(source, R.id.register_regisster_btn, "field 'mRegisterBtn' and method 'onRegisterUserClick'");
    target.mRegisterBtn = finder.castView(view, R.id.register_regisster_btn, "field 'mRegisterBtn'");
    // Clicks go through ButterKnife's debouncing listener, so rapid repeated taps on the register
    // button lead to one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRegisterUserClick();
      }
    });
    view = finder.findRequiredView(source, R.id.register_get_ver_code_btn, "field 'mGetVerCodeBtn' and method 'onGetVerCodeClick'");
    target.mGetVerCodeBtn = finder.castView(view, R.id.register_get_ver_code_btn, "field 'mGetVerCodeBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGetVerCodeClick();
      }
    });
    // The three input fields share one focus handler in the fragment, which tells them apart by
    // the id of the view it receives.
    view = finder.findRequiredView(source, R.id.register_user_name_view, "field 'mUserNameInputView', method 'onUserInputFocus', and method 'onUserNameInputChange'");
    target.mUserNameInputView = finder.castView(view, R.id.register_user_name_view, "field 'mUserNameInputView'");
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        target.onUserInputFocus(p0, p1);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // The before and after callbacks do nothing. The cast to TextView relies on this id being a
      // text view, and the fragment declares it as an EditText.
      @Override public void afterTextChanged(Editable p0) {
      }
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      // Android supplies start, before and count here, and they reach the fragment's parameters in
      // that same order.
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onUserNameInputChange(p0, p1, p2, p3);
      }
    });
    // This uses the same wiring as the name field, but text changes go to the verification-code
    // handler.
    view = finder.findRequiredView(source, R.id.register_ver_code_view, "field 'mAuthCodeInputView', method 'onUserInputFocus', and method 'onVerCodeInputChange'");
    target.mAuthCodeInputView = finder.castView(view, R.id.register_ver_code_view, "field 'mAuthCodeInputView'");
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
        target.onVerCodeInputChange(p0, p1, p2, p3);
      }
    });
    // This uses the same wiring again, with text changes going to the password handler.
    view = finder.findRequiredView(source, R.id.register_password_view, "field 'mPwdInputView', method 'onUserInputFocus', and method 'onUserPwdInputChange'");
    target.mPwdInputView = finder.castView(view, R.id.register_password_view, "field 'mPwdInputView'");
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
        target.onUserPwdInputChange(p0, p1, p2, p3);
      }
    });
    // The root layout gets a field and no listeners. The fragment scrolls it when the keyboard
    // opens.
    target.mRootLayout = finder.castView(finder.findRequiredView(source, R.id.register_root_layout, "field 'mRootLayout'"), R.id.register_root_layout, "field 'mRootLayout'");
    // The back button has no field, so only its click is wired and unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.register_back_btn, "method 'onBackBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
  }

  /**
   * Listeners set in bind stay on the views. Only the references held by the fragment are dropped.
   */
  @Override public void unbind(T target) {
    target.mRegisterBtn = null;
    target.mGetVerCodeBtn = null;
    target.mUserNameInputView = null;
    target.mAuthCodeInputView = null;
    target.mPwdInputView = null;
    target.mRootLayout = null;
  }
}
