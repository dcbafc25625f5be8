/*
 * Binds TvStatusBarFragment's three status views by id and routes taps on the bar layout to
 * onTvStatusBarClick through a debounced listener. bind must run after inflation; unbind clears
 * the three fields but leaves the click listener attached.
 */
package com.syvovio.mscreensynergy.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

public class TvStatusBarFragment$$ViewBinder<T extends TvStatusBarFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_status_bar_name_view, "field 'mTvNameView'");
    target.mTvNameView = finder.castView(view, R.id.tv_status_bar_name_view, "field 'mTvNameView'");
    view = finder.findRequiredView(source, R.id.tv_status_bar_status_view, "field 'mTvStateView'");
    target.mTvStateView = finder.castView(view, R.id.tv_status_bar_status_view, "field 'mTvStateView'");
    view = finder.findRequiredView(source, R.id.tv_status_bar_status_icon_view, "field 'mTvStateIconView'");
    target.mTvStateIconView = finder.castView(view, R.id.tv_status_bar_status_icon_view, "field 'mTvStateIconView'");
    // The bar layout has no field; it is looked up only to attach the click listener, and a
    // missing id fails with this description.
    view = finder.findRequiredView(source, R.id.tv_status_bar_layout, "method 'onTvStatusBarClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTvStatusBarClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mTvNameView = null;
    target.mTvStateView = null;
    target.mTvStateIconView = null;
  }
}
