/*
 * Wires a UserInfoDrawerFragment to its layout for ButterKnife. bind finds each view by id in the
 * source, stores five of them in the fragment's protected fields, and attaches click listeners
 * that call the fragment's handler methods. Four navigation views only get a listener and are
 * never stored. unbind clears the five stored fields but leaves the listeners on the views.
 * ButterKnife.bind in the fragment's onCreateView locates this class by its name, so the name must
 * stay in step with the fragment's class name.
 */
package com.syvovio.mscreensynergy.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

public class UserInfoDrawerFragment$$ViewBinder<T extends UserInfoDrawerFragment> implements ButterKnife.ViewBinder<T> {
    @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userinfo_name_view, "field 'mUserNameView'");
    target.mUserNameView = finder.castView(view, R.id.userinfo_name_view, "field 'mUserNameView'");
    // The same view serves as the stored field and as the target of the click listener, so the
    // listener is set on the view just found.
    view = finder.findRequiredView(source, R.id.userinfo_login_btn, "field 'mLoginBtn' and method 'onLoginClick'");
    target.mLoginBtn = finder.castView(view, R.id.userinfo_login_btn, "field 'mLoginBtn'");
    // DebouncingOnClickListener drops clicks that come in quick succession, so one tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLoginClick();
      }
    });
    view = finder.findRequiredView(source, R.id.userinfo_update_icon_btn, "field 'mUpdateBtn' and method 'onUpdateIconClick'");
    target.mUpdateBtn = finder.castView(view, R.id.userinfo_update_icon_btn, "field 'mUpdateBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onUpdateIconClick();
      }
    });
    view = finder.findRequiredView(source, R.id.userinfo_logout_btn, "field 'mLogoutBtn' and method 'onLogoutClick'");
    target.mLogoutBtn = finder.castView(view, R.id.userinfo_logout_btn, "field 'mLogoutBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLogoutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.userinfo_icon_view, "field 'mUserIconView'");
    target.mUserIconView = finder.castView(view, R.id.userinfo_icon_view, "field 'mUserIconView'");
    // These navigation entries are looked up only to attach a listener; the fragment keeps no
    // reference to them.
    view = finder.findRequiredView(source, R.id.userinfo_settings_view, "method 'onNavSettingsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onNavSettingsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.userinfo_scan_view, "method 'onNavScanClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onNavScanClick();
      }
    });
    view = finder.findRequiredView(source, R.id.userinfo_about_view, "method 'onNavAboutClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onNavAboutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.userinfo_version_update_view, "method 'onNavVersionUpdateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onNavVersionUpdateClick();
      }
    });
  }
  /**
   * Clears only the stored fields; handlers still fire if the views are clicked afterward.
   */
  @Override public void unbind(T target) {
    target.mUserNameView = null;
    target.mLoginBtn = null;
    target.mUpdateBtn = null;
    target.mLogoutBtn = null;
    target.mUserIconView = null;
  }
}
