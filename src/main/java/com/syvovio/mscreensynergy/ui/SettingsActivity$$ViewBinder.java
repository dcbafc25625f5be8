/*
 * Binds SettingsActivity's toolbar, its seven settings rows and the change-password row by id, and
 * wires a click on the password row to onNavModifyPasswordClick. unbind clears the same nine
 * fields.
 */
package com.syvovio.mscreensynergy.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with an error naming the field if the id is missing from the
    // layout, and each cast fails if the view's type does not match the field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.settings_set_key_vibration_layout, "field 'mKeyVibrationView'");
    target.mKeyVibrationView = finder.castView(view, R.id.settings_set_key_vibration_layout, "field 'mKeyVibrationView'");
    view = finder.findRequiredView(source, R.id.settings_virtual_keyboard_layout, "field 'mvVirtualKeyboardView'");
    target.mvVirtualKeyboardView = finder.castView(view, R.id.settings_virtual_keyboard_layout, "field 'mvVirtualKeyboardView'");
    view = finder.findRequiredView(source, R.id.settings_volume_key_control_layout, "field 'mVolKeyControlView'");
    target.mVolKeyControlView = finder.castView(view, R.id.settings_volume_key_control_layout, "field 'mVolKeyControlView'");
    view = finder.findRequiredView(source, R.id.settings_screenshots_layout, "field 'mScreenshotsView'");
    target.mScreenshotsView = finder.castView(view, R.id.settings_screenshots_layout, "field 'mScreenshotsView'");
    view = finder.findRequiredView(source, R.id.settings_lock_screen_layout, "field 'mLockScreenView'");
    target.mLockScreenView = finder.castView(view, R.id.settings_lock_screen_layout, "field 'mLockScreenView'");
    view = finder.findRequiredView(source, R.id.settings_land_screen_mirror_layout, "field 'mLandScreenMirrorView'");
    target.mLandScreenMirrorView = finder.castView(view, R.id.settings_land_screen_mirror_layout, "field 'mLandScreenMirrorView'");
    view = finder.findRequiredView(source, R.id.settings_network_test_layout, "field 'mNetworkTestView'");
    target.mNetworkTestView = finder.castView(view, R.id.settings_network_test_layout, "field 'mNetworkTestView'");
    // The description names both the field and the method because this single view serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.settings_modify_pwd_layout, "field 'mPwdSettingsView' and method 'onNavModifyPasswordClick'");
    target.mPwdSettingsView = finder.castView(view, R.id.settings_modify_pwd_layout, "field 'mPwdSettingsView'");
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive before its posted re-enable
    // runs, so a fast double tap calls onNavModifyPasswordClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNavModifyPasswordClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener stays on the password row.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mKeyVibrationView = null;
    target.mvVirtualKeyboardView = null;
    target.mVolKeyControlView = null;
    target.mScreenshotsView = null;
    target.mLockScreenView = null;
    target.mLandScreenMirrorView = null;
    target.mNetworkTestView = null;
    target.mPwdSettingsView = null;
  }
}
