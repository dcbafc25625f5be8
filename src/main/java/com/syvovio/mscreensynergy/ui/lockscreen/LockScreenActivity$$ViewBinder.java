/*
 * Links LockScreenActivity to the views inside the view it is bound against. bind looks up each
 * required view by id, casts it to the field's type and stores it, then attaches click listeners
 * that call the activity's key handlers. unbind resets the six view fields to null, while the
 * listeners stay on the views.
 */
package com.syvovio.mscreensynergy.ui.lockscreen;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

public class LockScreenActivity$$ViewBinder<T extends LockScreenActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted description names
    // the field or method in that failure.
    view = finder.findRequiredView(source, R.id.lock_screen, "field 'mTouchingEnableArea'");
    target.mTouchingEnableArea = view;
    view = finder.findRequiredView(source, R.id.lock_screen_touch_panel, "field 'mTouchingPanel'");
    // castView converts the found view to the field's declared type, here the remote touch panel.
    target.mTouchingPanel = finder.castView(view, R.id.lock_screen_touch_panel, "field 'mTouchingPanel'");
    view = finder.findRequiredView(source, R.id.lock_screen_text_time, "field 'mTextTime'");
    target.mTextTime = finder.castView(view, R.id.lock_screen_text_time, "field 'mTextTime'");
    view = finder.findRequiredView(source, R.id.lock_screen_text_date, "field 'mTextDate'");
    target.mTextDate = finder.castView(view, R.id.lock_screen_text_date, "field 'mTextDate'");
    view = finder.findRequiredView(source, R.id.lock_screen_text_week, "field 'mTextWeek'");
    target.mTextWeek = finder.castView(view, R.id.lock_screen_text_week, "field 'mTextWeek'");
    view = finder.findRequiredView(source, R.id.lock_screen_im, "field 'mLockScreenLoading'");
    target.mLockScreenLoading = finder.castView(view, R.id.lock_screen_im, "field 'mLockScreenLoading'");
    // The power button gets both listeners, and a true result from the long-click handler consumes
    // the press, so the short-click handler does not also run.
    view = finder.findRequiredView(source, R.id.lock_screen_btn_power, "method 'onPowerKeyClicked' and method 'onPowerKeyLongClicked'");
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a fast
    // double tap does not send two keys.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onPowerKeyClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        return target.onPowerKeyLongClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.lock_screen_btn_homepage, "method 'onHomeKeyClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onHomeKeyClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.lock_screen_btn_back, "method 'onBackKeyClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onBackKeyClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTouchingEnableArea = null;
    target.mTouchingPanel = null;
    target.mTextTime = null;
    target.mTextDate = null;
    target.mTextWeek = null;
    target.mLockScreenLoading = null;
  }
}
