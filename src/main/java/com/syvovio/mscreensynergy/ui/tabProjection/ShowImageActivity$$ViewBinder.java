/*
 * Connects a ShowImageActivity to its inflated layout. bind looks up the title text, toolbar and
 * pager by id, casts each one into the matching activity field, and gives the share and delete
 * buttons listeners that forward taps to onSharePhoto and onDeletePhoto. Every lookup is a
 * required one, so bind must run after the activity's content view is set. unbind clears only the
 * three view fields.
 */
package com.syvovio.mscreensynergy.ui.tabProjection;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

public class ShowImageActivity$$ViewBinder<T extends com.syvovio.mscreensynergy.ui.tabProjection.ShowImageActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.toolbar_title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.share_photo, "method 'onSharePhoto'");
    // The debouncing base class swallows a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSharePhoto(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.delete_photo, "method 'onDeletePhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeletePhoto(p0);
      }
    });
  }

  /**
   * The click listeners stay attached to their views; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.mTitleView = null;
    target.toolbar = null;
    target.viewPager = null;
  }
}
