/*
 * Attaches the controller screen's views to ControllerActivity's fields and routes their clicks
 * and long clicks to its handler methods, as the ButterKnife view binder that
 * ButterKnife.bind(this) in the activity's onCreate invokes. bind resolves each id against source
 * and casts it where the field type is narrower than View. It stores the view on the target and
 * attaches listeners that call back into the target. unbind clears the nine field references
 * again.
 */
package com.syvovio.mscreensynergy.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

public class ControllerActivity$$ViewBinder<T extends com.syvovio.mscreensynergy.ui.ControllerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so binding fails at once if the layout lacks any of these
   * ids, and the quoted description names the field or method in that error. A view bound to both
   * a field and a method is stored before its listener is attached.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_volume_tracker, "field 'mVolumeText'");
    // mVolumeText, mBtnScreenShot and mBtnScreenShotHint are declared as plain View, so they are
    // stored without castView.
    target.mVolumeText = view;
    view = finder.findRequiredView(source, R.id.layout_volume_tracker, "field 'mVolumeTracker'");
    // castView checks the found view against the field's declared type, VolumeTrackingText here,
    // and fails with the same description on a mismatch.
    target.mVolumeTracker = finder.castView(view, R.id.layout_volume_tracker, "field 'mVolumeTracker'");
    view = finder.findRequiredView(source, R.id.control_key_panel, "field 'mControlKeyPanel'");
    target.mControlKeyPanel = finder.castView(view, R.id.control_key_panel, "field 'mControlKeyPanel'");
    view = finder.findRequiredView(source, R.id.control_panel_touch, "field 'mControlTouchPanel'");
    target.mControlTouchPanel = finder.castView(view, R.id.control_panel_touch, "field 'mControlTouchPanel'");
    view = finder.findRequiredView(source, R.id.btn_control_remote, "field 'mControlSwitch' and method 'onSwitchController'");
    target.mControlSwitch = finder.castView(view, R.id.btn_control_remote, "field 'mControlSwitch'");
    // DebouncingOnClickListener ignores further clicks until its reset, posted to the main thread,
    // has run. Taps arriving together therefore call onSwitchController once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSwitchController();
        }
      });
    view = finder.findRequiredView(source, R.id.sb_control_voice, "field 'mVolumeSeekBar'");
    target.mVolumeSeekBar = finder.castView(view, R.id.sb_control_voice, "field 'mVolumeSeekBar'");
    view = finder.findRequiredView(source, R.id.control_btn_one_key_see, "field 'mOneKeySeeBtn' and method 'onClickOnekeySeeButton'");
    target.mOneKeySeeBtn = finder.castView(view, R.id.control_btn_one_key_see, "field 'mOneKeySeeBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickOnekeySeeButton();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_control_screenshot, "field 'mBtnScreenShot' and method 'onTakeScreenShot'");
    target.mBtnScreenShot = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTakeScreenShot();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_screenshot_hint, "field 'mBtnScreenShotHint' and method 'gotoScreenShotFile'");
    target.mBtnScreenShotHint = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.gotoScreenShotFile();
        }
      });
    // The power button gets both kinds of listener. A short click goes to the shared
    // onControllerButtonClicked, which tells buttons apart by view id, and a long press goes to
    // onSwitchButtonLongClicked.
    view = finder.findRequiredView(source, R.id.control_btn_switch, "method 'onControllerButtonClicked' and method 'onSwitchButtonLongClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onControllerButtonClicked(p0);
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          android.view.View p0
        ) {
          // The returned value tells Android whether the long press was consumed. That handler
          // returns true, so no click is delivered when the finger lifts.
          return target.onSwitchButtonLongClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.control_btn_setting, "method 'onControllerButtonClicked' and method 'onSettingsButtonLongClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onControllerButtonClicked(p0);
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          android.view.View p0
        ) {
          return target.onSettingsButtonLongClicked();
        }
      });
    // Home and back have only the shared click handler; the view passed as p0 is what lets the
    // activity pick the key code.
    view = finder.findRequiredView(source, R.id.control_btn_home, "method 'onControllerButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onControllerButtonClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.control_btn_back, "method 'onControllerButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onControllerButtonClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_control_cancel, "method 'onClickQuit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickQuit();
        }
      });
    view = finder.findRequiredView(source, R.id.control_btn_take_look, "method 'onClickTakeawayWatchButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickTakeawayWatchButton();
        }
      });
    view = finder.findRequiredView(source, R.id.control_btn_take_listen, "method 'onClickTakeawayListenButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickTakeawayListenButton();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_control_qq_connect, "method 'onClickQQConnectButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickQQConnectButton();
        }
      });
  }

  /**
   * Only the field references are cleared; listeners attached in bind stay on the views and still
   * reach the target.
   */
  @Override public void unbind(T target) {
    target.mVolumeText = null;
    target.mVolumeTracker = null;
    target.mControlKeyPanel = null;
    target.mControlTouchPanel = null;
    target.mControlSwitch = null;
    target.mVolumeSeekBar = null;
    target.mOneKeySeeBtn = null;
    target.mBtnScreenShot = null;
    target.mBtnScreenShotHint = null;
  }
}
