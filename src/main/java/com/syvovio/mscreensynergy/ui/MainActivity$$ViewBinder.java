/*
 * Connects a MainActivity to its layout. bind looks up each required view by id in source, casts
 * it to the type of the matching field and stores it. It also attaches listeners that forward item
 * clicks and clicks to the activity's handler methods. unbind sets the same ten fields back to
 * null. bind has to run after the layout is in place, because every lookup is required.
 */
package com.syvovio.mscreensynergy.ui;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTabHost = finder.castView((View) finder.findRequiredView(source, R.id.tab_host, "field 'mTabHost'"), R.id.tab_host, "field 'mTabHost'");
    View view;
    // One lookup serves both the field and the listener, so the view variable is reused. The
    // description names both, so a missing view reports which field and which method needed it.
    view = (View) finder.findRequiredView(source, R.id.main_activity_tv_list, "field 'mTvListView' and method 'onChoiceTvItemClick'");
    target.mTvListView = finder.castView(view, R.id.main_activity_tv_list, "field 'mTvListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        // Item clicks reach onChoiceTvItemClick with parent, view, position and id passed through
        // unchanged.
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.onChoiceTvItemClick(parent, itemView, position, id);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.main_activity_tv_name, "field 'mCurTvNameView' and method 'tvListLabOnClick'");
    target.mCurTvNameView = finder.castView(view, R.id.main_activity_tv_name, "field 'mCurTvNameView'");
    // DebouncingOnClickListener runs doClick for the first click and ignores repeats until it is
    // enabled again on the next frame, so a fast double tap runs the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.tvListLabOnClick();
        }
      });
    target.mTvDropDownView = finder.castView((View) finder.findRequiredView(source, R.id.main_activity_tv_list_drop_down_icon, "field 'mTvDropDownView'"), R.id.main_activity_tv_list_drop_down_icon, "field 'mTvDropDownView'");
    view = (View) finder.findRequiredView(source, R.id.main_activity_tv_list_layout, "field 'mTvListLayout' and method 'onTvListLayoutClick'");
    target.mTvListLayout = finder.castView(view, R.id.main_activity_tv_list_layout, "field 'mTvListLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onTvListLayoutClick();
        }
      });
    target.mEditTvNameLayout = finder.castView((View) finder.findRequiredView(source, R.id.main_activity_tv_name_edit_layout, "field 'mEditTvNameLayout'"), R.id.main_activity_tv_name_edit_layout, "field 'mEditTvNameLayout'");
    target.mEditTvNameInputView = finder.castView((View) finder.findRequiredView(source, R.id.main_activity_tv_name_edit_input_view, "field 'mEditTvNameInputView'"), R.id.main_activity_tv_name_edit_input_view, "field 'mEditTvNameInputView'");
    // edit_toolBar is typed as a plain View, so the found view is stored without castView.
    target.edit_toolBar = (View) finder.findRequiredView(source, R.id.edit_toolBar, "field 'edit_toolBar'");
    target.btn_far_voice = finder.castView((View) finder.findRequiredView(source, R.id.btn_far_voice, "field 'btn_far_voice'"), R.id.btn_far_voice, "field 'btn_far_voice'");
    view = (View) finder.findRequiredView(source, R.id.btn_takeway_look, "field 'btn_takeway_look' and method 'onStartTakeAwayClick'");
    target.btn_takeway_look = finder.castView(view, R.id.btn_takeway_look, "field 'btn_takeway_look'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onStartTakeAwayClick();
        }
      });
    // btn_user_info and the edit OK button get listeners but no fields, so unbind has nothing to
    // clear for them.
    view = (View) finder.findRequiredView(source, R.id.btn_user_info, "method 'openDrawer'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.openDrawer();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.main_activity_tv_name_edit_ok_btn, "method 'onEditTvNameOkClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onEditTvNameOkClick();
        }
      });
  }

  /**
   * Only fields are cleared; the listeners set in bind stay on their views and still hold target.
   */
  @Override public void unbind(T target) {
    target.mTabHost = null;
    target.mTvListView = null;
    target.mCurTvNameView = null;
    target.mTvDropDownView = null;
    target.mTvListLayout = null;
    target.mEditTvNameLayout = null;
    target.mEditTvNameInputView = null;
    target.edit_toolBar = null;
    target.btn_far_voice = null;
    target.btn_takeway_look = null;
  }
}
