/*
 * Connects the find-password fragment's layout to its fields and handlers. bind looks up each
 * required view in source, casts it into the matching field of target, and attaches click, focus
 * and text listeners that call the fragment's methods. unbind sets the same fields back to null.
 * bind has to run before the fragment touches any of these fields, because they stay null until
 * then.
 */
package com.syvovio.mscreensynergy.ui.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

/**
 * The generic bound lets one binder serve UserFindPwdFragment and any subclass of it, since every
 * field and method it touches is reached through target.
 */
public class UserFindPwdFragment$$ViewBinder<T extends UserFindPwdFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument is only the description ButterKnife uses in its error when the id is
    // missing. The single lookup is reused for both the field and the listener.
    view = finder.findRequiredView(source, R.id.find_pwd_next_btn, "field 'mNextBtn' and method 'onNextClick'");
    target.mNextBtn = finder.castView(view, R.id.find_pwd_next_btn, "field 'mNextBtn'");
    // The debouncing listener drops a repeated click that arrives in quick succession, so a fast
    // double tap starts the next step once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextClick();
      }
    });
    view = finder.findRequiredView(source, R.id.find_pwd_ver_code_get_btn, "field 'mGetVerCodeBtn' and method 'onGetVerCodeClick'");
    target.mGetVerCodeBtn = finder.castView(view, R.id.find_pwd_ver_code_get_btn, "field 'mGetVerCodeBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGetVerCodeClick();
      }
    });
    // Views that need only a field and no listener are looked up and cast in one expression.
    target.mUserVerifyView = finder.castView((View) finder.findRequiredView(source, R.id.find_pwd_ver_code_view, "field 'mUserVerifyView'"), R.id.find_pwd_ver_code_view, "field 'mUserVerifyView'");
    target.mNewPasswordView = finder.castView((View) finder.findRequiredView(source, R.id.find_pwd_new_pwd_view, "field 'mNewPasswordView'"), R.id.find_pwd_new_pwd_view, "field 'mNewPasswordView'");
    // Each of the four text fields gets the same wiring: a focus listener plus a TextWatcher.
    view = finder.findRequiredView(source, R.id.find_pwd_user_input_view, "field 'mUserInputView', method 'onInputFocus', and method 'onUserNameInputChange'");
    target.mUserInputView = finder.castView(view, R.id.find_pwd_user_input_view, "field 'mUserInputView'");
    // All four text fields share onInputFocus, which tells them apart by view id.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        target.onInputFocus(p0, p1);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only onTextChanged forwards anything; the before and after callbacks are left empty.
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The raw TextWatcher arguments are passed through. The fragment reads only the text s and
        // ignores the positions.
        target.onUserNameInputChange(s, start, before, count);
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    // Same wiring as the user field, but text changes go to onVerCodeInputChange.
    view = finder.findRequiredView(source, R.id.find_pwd_ver_code_input_view, "field 'mVerCodeInputView', method 'onInputFocus', and method 'onVerCodeInputChange'");
    target.mVerCodeInputView = finder.castView(view, R.id.find_pwd_ver_code_input_view, "field 'mVerCodeInputView'");
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        target.onInputFocus(p0, p1);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onVerCodeInputChange(s, start, before, count);
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    // Same wiring again; changes to the first new-password field go to onPwdInputChange.
    view = finder.findRequiredView(source, R.id.find_pwd_new_pwd_input_view, "field 'mPasswordInputView', method 'onInputFocus', and method 'onPwdInputChange'");
    target.mPasswordInputView = finder.castView(view, R.id.find_pwd_new_pwd_input_view, "field 'mPasswordInputView'");
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        target.onInputFocus(p0, p1);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onPwdInputChange(s, start, before, count);
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    // Changes to the repeat-password field go to onPwdAgainInputChange.
    view = finder.findRequiredView(source, R.id.find_pwd_new_pwd_again_input_view, "field 'mPasswordAgainInputView', method 'onInputFocus', and method 'onPwdAgainInputChange'");
    target.mPasswordAgainInputView = finder.castView(view, R.id.find_pwd_new_pwd_again_input_view, "field 'mPasswordAgainInputView'");
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        target.onInputFocus(p0, p1);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onPwdAgainInputChange(s, start, before, count);
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    // The find button submits the new password through onFindPwdClick.
    view = finder.findRequiredView(source, R.id.find_pwd_find_btn, "field 'mFindPwdBtn' and method 'onFindPwdClick'");
    target.mFindPwdBtn = finder.castView(view, R.id.find_pwd_find_btn, "field 'mFindPwdBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFindPwdClick();
      }
    });
    target.mTitleView = finder.castView((View) finder.findRequiredView(source, R.id.find_pwd_title_view, "field 'mTitleView'"), R.id.find_pwd_title_view, "field 'mTitleView'");
    // The root layout is stored so the fragment can scroll it while the keyboard is open.
    target.mRootLayout = finder.castView((View) finder.findRequiredView(source, R.id.find_pwd_root_layout, "field 'mRootLayout'"), R.id.find_pwd_root_layout, "field 'mRootLayout'");
    ((View) finder.findRequiredView(source, R.id.find_pwd_back_btn, "method 'onBackBtnClick'")).setOnClickListener(new DebouncingOnClickListener() {
      // The back button is never kept in a field, so only its click listener is set and unbind has
      // nothing to clear for it.
      @Override public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
  }

  /**
   * unbind nulls the eleven fields that bind assigned. The listeners set in bind stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.mNextBtn = null;
    target.mGetVerCodeBtn = null;
    target.mUserVerifyView = null;
    target.mNewPasswordView = null;
    target.mUserInputView = null;
    target.mVerCodeInputView = null;
    target.mPasswordInputView = null;
    target.mPasswordAgainInputView = null;
    target.mFindPwdBtn = null;
    target.mTitleView = null;
    target.mRootLayout = null;
  }
}
