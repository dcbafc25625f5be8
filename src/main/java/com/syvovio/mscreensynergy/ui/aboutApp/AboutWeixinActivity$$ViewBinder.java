/*
 * Binds the Weixin account page's views to its fields. bind finds each of the seven views by id in
 * source, casts it to its field's type and stores it on target. The copy and back buttons get
 * listeners that forward to target.viewClick. unbind nulls the same seven fields.
 */
package com.syvovio.mscreensynergy.ui.aboutApp;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

public class AboutWeixinActivity$$ViewBinder<T extends com.syvovio.mscreensynergy.ui.aboutApp.AboutWeixinActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // layout mismatches surface at bind time.
    view = finder.findRequiredView(source, R.id.about_account_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.about_account_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.app_account_pic, "field 'mFollowPic'");
    target.mFollowPic = finder.castView(view, R.id.app_account_pic, "field 'mFollowPic'");
    view = finder.findRequiredView(source, R.id.app_follow_method, "field 'mFollowMethod'");
    target.mFollowMethod = finder.castView(view, R.id.app_follow_method, "field 'mFollowMethod'");
    view = finder.findRequiredView(source, R.id.app_account_style, "field 'mAccountStyle'");
    target.mAccountStyle = finder.castView(view, R.id.app_account_style, "field 'mAccountStyle'");
    view = finder.findRequiredView(source, R.id.app_account_name, "field 'mAccountName'");
    target.mAccountName = finder.castView(view, R.id.app_account_name, "field 'mAccountName'");
    view = finder.findRequiredView(source, R.id.app_account_copy, "field 'mCopyBtn' and method 'viewClick'");
    target.mCopyBtn = finder.castView(view, R.id.app_account_copy, "field 'mCopyBtn'");
    // Both buttons forward to viewClick, which branches on view id. The debouncing listener
    // ignores a click arriving before the posted re-enable from the previous click.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.viewClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.about_weibo_back_btn, "field 'mBackBtn' and method 'viewClick'");
    target.mBackBtn = finder.castView(view, R.id.about_weibo_back_btn, "field 'mBackBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.viewClick(v);
        }
      });
  }

  /**
   * Nulling the fields drops the activity's hold on the views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.mTitle = null;
    target.mFollowPic = null;
    target.mFollowMethod = null;
    target.mAccountStyle = null;
    target.mAccountName = null;
    target.mCopyBtn = null;
    target.mBackBtn = null;
  }
}
