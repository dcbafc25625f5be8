/*
 * Binds the about screen's views to its fields and routes their clicks to one handler. bind looks
 * up each view by id in source, casts it to the field's type and stores it on target. It then
 * gives the instructions row, both account rows and the logo a listener that forwards to
 * target.onClickViews. unbind clears the same six fields so the activity stops holding the views,
 * and bind must run before the activity reads any of them.
 */
package com.syvovio.mscreensynergy.ui.aboutApp;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

public class AboutAppActivity$$ViewBinder<T extends com.syvovio.mscreensynergy.ui.aboutApp.AboutAppActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout lacks this id, so a
    // renamed or deleted view shows up as an error at bind time rather than as a null field later.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.syvovio_weibo, "field 'mViewWeibo' and method 'onClickViews'");
    target.mViewWeibo = finder.castView(view, R.id.syvovio_weibo, "field 'mViewWeibo'");
    // Every clickable view calls the same onClickViews, which tells the sources apart by view id.
    // The debouncing base class ignores a click that arrives before the re-enable it posts after
    // the previous click has run.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClickViews(v);
        }
      });
    view = finder.findRequiredView(source, R.id.use_instruction, "field 'mViewInstruction' and method 'onClickViews'");
    target.mViewInstruction = finder.castView(view, R.id.use_instruction, "field 'mViewInstruction'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClickViews(v);
        }
      });
    view = finder.findRequiredView(source, R.id.syvovio_weixin, "field 'mViewWeixin' and method 'onClickViews'");
    target.mViewWeixin = finder.castView(view, R.id.syvovio_weixin, "field 'mViewWeixin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClickViews(v);
        }
      });
    // The version label is bound only as a field and gets no click listener.
    view = finder.findRequiredView(source, R.id.app_version, "field 'mAppVersion'");
    target.mAppVersion = finder.castView(view, R.id.app_version, "field 'mAppVersion'");
    view = finder.findRequiredView(source, R.id.app_logo, "field 'mAppLogo' and method 'onClickViews'");
    target.mAppLogo = finder.castView(view, R.id.app_logo, "field 'mAppLogo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClickViews(v);
        }
      });
  }

  /**
   * Clearing every bound field lets the views be collected after the activity lets go of its
   * layout.
   */
  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mViewWeibo = null;
    target.mViewInstruction = null;
    target.mViewWeixin = null;
    target.mAppVersion = null;
    target.mAppLogo = null;
  }
}
