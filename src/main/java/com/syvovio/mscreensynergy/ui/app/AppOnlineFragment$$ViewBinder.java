/*
 * Looks up seven required views by id in the online-app layout. It casts each one to the type of
 * the matching AppOnlineFragment field and assigns it, and unbind sets the same fields back to
 * null. No click listener is attached here; the fragment sets the empty-hint listener itself in
 * loadAll.
 */
package com.syvovio.mscreensynergy.ui.app;

import android.view.View;

import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.R;

public class AppOnlineFragment$$ViewBinder<T extends AppOnlineFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView reports an error using the given description when the id is missing from
    // source, so every id here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.app_online_empty_hint_view, "field 'mEmptyHintView'");
    target.mEmptyHintView = finder.castView(view, R.id.app_online_empty_hint_view, "field 'mEmptyHintView'");
    view = finder.findRequiredView(source, R.id.app_online_pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.app_online_pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.app_online_page_indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.app_online_page_indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.app_online_content_layout, "field 'mContentLayout'");
    target.mContentLayout = finder.castView(view, R.id.app_online_content_layout, "field 'mContentLayout'");
    view = finder.findRequiredView(source, R.id.app_online_poster_name_view, "field 'mPosterNameView'");
    target.mPosterNameView = finder.castView(view, R.id.app_online_poster_name_view, "field 'mPosterNameView'");
    view = finder.findRequiredView(source, R.id.app_online_poster_name_layout, "field 'mPosterNameLayout'");
    target.mPosterNameLayout = finder.castView(view, R.id.app_online_poster_name_layout, "field 'mPosterNameLayout'");
    view = finder.findRequiredView(source, R.id.app_online_swipe_refresh_layout, "field 'mCHSwipeRefreshLayout'");
    target.mCHSwipeRefreshLayout = finder.castView(view, R.id.app_online_swipe_refresh_layout, "field 'mCHSwipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    // Clearing each field mirrors bind, so once unbind returns the fragment holds none of these
    // views.
    target.mEmptyHintView = null;
    target.mPager = null;
    target.mIndicator = null;
    target.mContentLayout = null;
    target.mPosterNameView = null;
    target.mPosterNameLayout = null;
    target.mCHSwipeRefreshLayout = null;
  }
}
