/*
 * Connects TvSelectorFragment's annotated view fields and click handlers to the views of its
 * inflated layout. bind looks up each id in source through the finder, casts the view to the
 * field's type and stores it on the target, then attaches listeners that forward clicks to the
 * target's handler methods. unbind clears the seven view fields again. bind must run after the
 * layout is inflated and before any field is used, which the fragment does in onCreateView.
 */
package com.syvovio.mscreensynergy.ui;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

public class TvSelectorFragment$$ViewBinder<T extends TvSelectorFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error built from this description, naming the field and
    // method, if the id is not in the layout, so every id looked up below must exist there.
    view = finder.findRequiredView(source, R.id.tv_selector_tv_listview, "field 'mTvListView' and method 'onChoiceTvItemClick'");
    target.mTvListView = finder.castView(view, R.id.tv_selector_tv_listview, "field 'mTvListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // The row click is passed straight through with the adapter view, row view, position and
          // row id; unlike the other clicks in this binder it is not debounced.
          target.onChoiceTvItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_selector_refresh_title_layout, "field 'mRefreshTitleLayout' and method 'onTitleClick'");
    target.mRefreshTitleLayout = finder.castView(view, R.id.tv_selector_refresh_title_layout, "field 'mRefreshTitleLayout'");
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession and passes
    // only the first one to doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTitleClick();
        }
      });
    // Both title bars call the same onTitleClick, each through its own listener instance.
    view = finder.findRequiredView(source, R.id.tv_selector_edit_tv_name_title_layout, "field 'mTvNameEditTitleLayout' and method 'onTitleClick'");
    target.mTvNameEditTitleLayout = finder.castView(view, R.id.tv_selector_edit_tv_name_title_layout, "field 'mTvNameEditTitleLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTitleClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_selector_edit_tv_name_layout, "field 'mTvNameEditLayout'");
    target.mTvNameEditLayout = finder.castView(view, R.id.tv_selector_edit_tv_name_layout, "field 'mTvNameEditLayout'");
    view = finder.findRequiredView(source, R.id.tv_selector_edit_tv_name_inputview, "field 'mTvNameEditInputView'");
    target.mTvNameEditInputView = finder.castView(view, R.id.tv_selector_edit_tv_name_inputview, "field 'mTvNameEditInputView'");
    view = finder.findRequiredView(source, R.id.tv_selector_refresh_view, "field 'mRefreshImageView'");
    target.mRefreshImageView = finder.castView(view, R.id.tv_selector_refresh_view, "field 'mRefreshImageView'");
    view = finder.findRequiredView(source, R.id.tv_selector_refresh_text, "field 'mRefreshTextView'");
    target.mRefreshTextView = finder.castView(view, R.id.tv_selector_refresh_text, "field 'mRefreshTextView'");
    // The root layout, refresh, cancel and OK views are bound only for their clicks; no field
    // holds them, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_selector_layout, "method 'onRootViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRootViewClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_selector_refresh_layout, "method 'onRefreshClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRefreshClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_selector_cancel_view, "method 'onCancelEditTvNameClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCancelEditTvNameClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_selector_ok_view, "method 'onOkEditTvNameClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onOkEditTvNameClick();
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay on the views and still
   * refer to the target.
   */
  @Override public void unbind(T target) {
    target.mTvListView = null;
    target.mRefreshTitleLayout = null;
    target.mTvNameEditTitleLayout = null;
    target.mTvNameEditLayout = null;
    target.mTvNameEditInputView = null;
    target.mRefreshImageView = null;
    target.mRefreshTextView = null;
  }
}
