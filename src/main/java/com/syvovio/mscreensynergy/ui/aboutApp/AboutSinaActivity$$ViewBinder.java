/*
 * Binds the Weibo account page's views to its fields. bind looks up the title, picture,
 * follow-method, account-style and account-name views plus the copy and back buttons by id in
 * source, casts each to its field's type and stores it on target. Only the two buttons get a
 * listener, and both forward to target.onClickViews. unbind nulls all seven fields.
 */
package com.syvovio.mscreensynergy.ui.aboutApp;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

public class AboutSinaActivity$$ViewBinder<T extends com.syvovio.mscreensynergy.ui.aboutApp.AboutSinaActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails here with the quoted field description instead of leaving a null field
    // for showWeiboInfo to hit.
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
    view = finder.findRequiredView(source, R.id.app_account_copy, "field 'mCopyBtn' and method 'onClickViews'");
    target.mCopyBtn = finder.castView(view, R.id.app_account_copy, "field 'mCopyBtn'");
    // Both buttons share one handler that branches on view id. The debouncing listener drops a
    // click that comes before the re-enable posted after the previous click.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClickViews(v);
        }
      });
    view = finder.findRequiredView(source, R.id.about_weibo_back_btn, "field 'mBackBtn' and method 'onClickViews'");
    target.mBackBtn = finder.castView(view, R.id.about_weibo_back_btn, "field 'mBackBtn'");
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
   * Clearing the fields releases the view references once the activity is done with its layout.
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
