/*
 * Fills the back button and the three radio group fields of a TvFilterActivity from the source
 * views, and hooks the filter_confirm view to onFilterConfirm; unbind clears those four fields.
 */
package com.syvovio.mscreensynergy.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

public class TvFilterActivity$$ViewBinder<T extends TvFilterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.btn_search_back, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.cat, "field 'mRadioGroupType'");
    target.mRadioGroupType = finder.castView(view, R.id.cat, "field 'mRadioGroupType'");
    view = finder.findRequiredView(source, R.id.time, "field 'mRadioGroupTime'");
    target.mRadioGroupTime = finder.castView(view, R.id.time, "field 'mRadioGroupTime'");
    view = finder.findRequiredView(source, R.id.area, "field 'mRadioGroupArea'");
    target.mRadioGroupArea = finder.castView(view, R.id.area, "field 'mRadioGroupArea'");
    view = finder.findRequiredView(source, R.id.filter_confirm, "method 'onFilterConfirm'");
    // The debouncing listener drops a click that comes right after another, so a double tap calls
    // onFilterConfirm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFilterConfirm();
      }
    });
  }

  /**
   * The click listener on filter_confirm is left in place.
   */
  @Override public void unbind(T target) {
    target.backBtn = null;
    target.mRadioGroupType = null;
    target.mRadioGroupTime = null;
    target.mRadioGroupArea = null;
  }
}
