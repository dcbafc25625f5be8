/*
 * Binds SearchHotHistoryFragment's views for ButterKnife. bind looks up each of the four required
 * views by id in the given source and stores it in the fragment's field, casting each one except
 * the clear container to the field's type. unbind sets all four fields back to null.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.view.View;

import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.R;

public class SearchHotHistoryFragment$$ViewBinder<T extends SearchHotHistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.clearHistoryContainer, "field 'clearHistoryContainer'");
    // The clear container field is a plain View, so it needs no cast.
    target.clearHistoryContainer = view;
    view = finder.findRequiredView(source, R.id.clearHistory, "field 'clearHistory'");
    target.clearHistory = finder.castView(view, R.id.clearHistory, "field 'clearHistory'");
    view = finder.findRequiredView(source, R.id.search_hotwords, "field 'search_hotwords'");
    target.search_hotwords = finder.castView(view, R.id.search_hotwords, "field 'search_hotwords'");
    view = finder.findRequiredView(source, R.id.search_history, "field 'search_history'");
    target.search_history = finder.castView(view, R.id.search_history, "field 'search_history'");
  }

  @Override public void unbind(T target) {
    target.clearHistoryContainer = null;
    target.clearHistory = null;
    target.search_hotwords = null;
    target.search_history = null;
  }
}
