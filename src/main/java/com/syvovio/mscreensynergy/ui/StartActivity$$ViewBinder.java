/*
 * Binds StartActivity's ad container by id, failing with an error that names mAdLayout if the
 * layout lacks it, and clears the field on unbind.
 */
package com.syvovio.mscreensynergy.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.R;

public class StartActivity$$ViewBinder<T extends StartActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.launch_ad_layout, "field 'mAdLayout'");
    target.mAdLayout = finder.castView(view, R.id.launch_ad_layout, "field 'mAdLayout'");
  }

  @Override public void unbind(T target) {
    target.mAdLayout = null;
  }
}
