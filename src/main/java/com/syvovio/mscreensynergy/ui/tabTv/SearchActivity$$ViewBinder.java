/*
 * Binds SearchActivity's views for ButterKnife. bind looks up each required view by id, stores the
 * edit text, pager and clear button in the activity's fields, and wires the cancel text to
 * onCancel. unbind nulls those three fields.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_tv_search, "field 'editText'");
    target.editText = finder.castView(view, R.id.et_tv_search, "field 'editText'");
    view = finder.findRequiredView(source, R.id.container, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.container, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tv_search_cancel_im, "field 'clearBtn'");
    target.clearBtn = view;
    // The cancel view is looked up but not stored in a field. Only its debounced click listener,
    // which calls onCancel, refers to the target.
    view = finder.findRequiredView(source, R.id.tv_search_results_cancel_text, "method 'onCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCancel();
      }
    });
  }

  @Override public void unbind(T target) {
    target.editText = null;
    target.mViewPager = null;
    target.clearBtn = null;
  }
}
