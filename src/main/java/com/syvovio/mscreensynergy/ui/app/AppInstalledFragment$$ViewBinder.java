/*
 * Copies views from the inflated installed-app layout into the fields of an AppInstalledFragment
 * and wires its empty-hint click; unbind clears the same fields.
 */
package com.syvovio.mscreensynergy.ui.app;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

public class AppInstalledFragment$$ViewBinder<T extends AppInstalledFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_installed_list, "field 'mInstalledListView'");
    target.mInstalledListView = finder.castView(view, R.id.app_installed_list, "field 'mInstalledListView'");
    // The lookup description names both the field and the click method, because this one view
    // serves both.
    view = finder.findRequiredView(source, R.id.app_installed_empty_hint_view, "field 'mEmptyHintView' and method 'onEmptyHintClick'");
    target.mEmptyHintView = finder.castView(view, R.id.app_installed_empty_hint_view, "field 'mEmptyHintView'");
    // The DebouncingOnClickListener drops repeated taps that arrive in quick succession, then
    // forwards the tap to onEmptyHintClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmptyHintClick();
      }
    });
    view = finder.findRequiredView(source, R.id.app_installed_swipe_refresh_layout, "field 'mCHSwipeRefreshLayout'");
    target.mCHSwipeRefreshLayout = finder.castView(view, R.id.app_installed_swipe_refresh_layout, "field 'mCHSwipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the three fields drops the fragment's references to the views that bind assigned.
    target.mInstalledListView = null;
    target.mEmptyHintView = null;
    target.mCHSwipeRefreshLayout = null;
  }
}
