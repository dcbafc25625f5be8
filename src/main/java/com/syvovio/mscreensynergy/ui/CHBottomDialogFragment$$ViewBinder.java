/*
 * Binds CHBottomDialogFragment's two button fields and its content TextView by id from the source
 * view or dialog, and sets all three back to null on unbind.
 */
package com.syvovio.mscreensynergy.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.R;

// Generated code from Butter Knife. Do not modify!
public class CHBottomDialogFragment$$ViewBinder<T extends com.syvovio.mscreensynergy.ui.CHBottomDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the id is absent, so all three
    // views must exist in the layout.
    view = finder.findRequiredView(source, R.id.dialog_left_btn, "field 'dialogLeft'");
    target.dialogLeft = finder.castView(view, R.id.dialog_left_btn, "field 'dialogLeft'");
    view = finder.findRequiredView(source, R.id.dialog_right_btn, "field 'dialogRight'");
    target.dialogRight = finder.castView(view, R.id.dialog_right_btn, "field 'dialogRight'");
    view = finder.findRequiredView(source, R.id.content, "field 'textView'");
    target.textView = finder.castView(view, R.id.content, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.dialogLeft = null;
    target.dialogRight = null;
    target.textView = null;
  }
}
