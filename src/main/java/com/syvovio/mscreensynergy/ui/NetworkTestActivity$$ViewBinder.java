/*
 * Looks up each of the eight views NetworkTestActivity displays in the given source by id, casts
 * each one to its field's type and stores it in that field, and unbind clears the same eight
 * fields. The quoted field names are used only in error messages.
 */
package com.syvovio.mscreensynergy.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.R;

public class NetworkTestActivity$$ViewBinder<T extends NetworkTestActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the id is absent, and castView
    // fails if the view's type does not match the field, so a layout missing any of these ids
    // cannot be bound.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.layout_wifi_ssid, "field 'mSSIDStatus'");
    target.mSSIDStatus = finder.castView(view, R.id.layout_wifi_ssid, "field 'mSSIDStatus'");
    view = finder.findRequiredView(source, R.id.layout_lan_status, "field 'mLanStatus'");
    target.mLanStatus = finder.castView(view, R.id.layout_lan_status, "field 'mLanStatus'");
    view = finder.findRequiredView(source, R.id.layout_wan_status, "field 'mWanStatus'");
    target.mWanStatus = finder.castView(view, R.id.layout_wan_status, "field 'mWanStatus'");
    view = finder.findRequiredView(source, R.id.layout_server_status, "field 'mServerStatus'");
    target.mServerStatus = finder.castView(view, R.id.layout_server_status, "field 'mServerStatus'");
    view = finder.findRequiredView(source, R.id.layout_router_status, "field 'mRouterStatus'");
    target.mRouterStatus = finder.castView(view, R.id.layout_router_status, "field 'mRouterStatus'");
    view = finder.findRequiredView(source, R.id.layout_delay_status, "field 'mDelayStatus'");
    target.mDelayStatus = finder.castView(view, R.id.layout_delay_status, "field 'mDelayStatus'");
    view = finder.findRequiredView(source, R.id.text_ssid, "field 'mTextSSID'");
    target.mTextSSID = finder.castView(view, R.id.text_ssid, "field 'mTextSSID'");
  }

  /**
   * Nulls every bound field so the activity no longer holds its views; the views themselves are
   * left untouched.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mSSIDStatus = null;
    target.mLanStatus = null;
    target.mWanStatus = null;
    target.mServerStatus = null;
    target.mRouterStatus = null;
    target.mDelayStatus = null;
    target.mTextSSID = null;
  }
}
