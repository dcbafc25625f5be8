/*
 * Binds the activity's toolbar field to the watchhistory_title view and clears it on unbind. The
 * Finder's required lookup fails if that view is absent from the layout, instead of leaving the
 * field null.
 */
package com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.R;

public class WatchHistoryActivity$$ViewBinder<T extends WatchHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.watchhistory_title, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.watchhistory_title, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
