/*
 * Connects AppDetailActivity to its layout for ButterKnife. bind looks up each view by id in the
 * given source and casts it into the matching activity field; for the clickable ones it also
 * attaches a debounced listener that calls the activity's handler method. unbind clears those
 * fields again. bind must run before any code touches the fields, and the ids, field names and
 * method names here must stay in step with the activity.
 */
package com.syvovio.mscreensynergy.ui.app;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

/**
 * The type parameter lets the same binder serve AppDetailActivity or a subclass, since it only
 * touches fields and methods declared there.
 */
public class AppDetailActivity$$ViewBinder<T extends com.syvovio.mscreensynergy.ui.app.AppDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the description string if the id is missing from the source,
        // so every listed view must exist in the layout.
        view = finder.findRequiredView(source, R.id.app_detail_start_btn, "field 'mStartBtn' and method 'onStartBtnClick'");
        target.mStartBtn = finder.castView(view, R.id.app_detail_start_btn, "field 'mStartBtn'");
        // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to the
        // activity method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onStartBtnClick();
            }
        });
        view = finder.findRequiredView(source, R.id.app_detail_uninstall_btn, "field 'mUninstallBtn' and method 'onUninstallBtnClick'");
        target.mUninstallBtn = finder.castView(view, R.id.app_detail_uninstall_btn, "field 'mUninstallBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onUninstallBtnClick();
            }
        });
        // The download button gets a field because the activity changes its text, enabled state
        // and visibility during an install.
        view = finder.findRequiredView(source, R.id.app_detail_download_btn, "field 'mDownloadBtn' and method 'onDownloadBtnClick'");
        target.mDownloadBtn = finder.castView(view, R.id.app_detail_download_btn, "field 'mDownloadBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onDownloadBtnClick();
            }
        });
        // The next views are display-only and get a field but no listener.
        view = finder.findRequiredView(source, R.id.app_detail_icon, "field 'mIconView'");
        target.mIconView = finder.castView(view, R.id.app_detail_icon, "field 'mIconView'");
        view = finder.findRequiredView(source, R.id.app_detail_installed_button_layout, "field 'mInstalledLayout'");
        target.mInstalledLayout = finder.castView(view, R.id.app_detail_installed_button_layout, "field 'mInstalledLayout'");
        view = finder.findRequiredView(source, R.id.app_detail_name, "field 'mTitleView'");
        target.mTitleView = finder.castView(view, R.id.app_detail_name, "field 'mTitleView'");
        view = finder.findRequiredView(source, R.id.app_detail_type, "field 'mTypeView'");
        target.mTypeView = finder.castView(view, R.id.app_detail_type, "field 'mTypeView'");
        view = finder.findRequiredView(source, R.id.app_detail_version, "field 'mVersionView'");
        target.mVersionView = finder.castView(view, R.id.app_detail_version, "field 'mVersionView'");
        view = finder.findRequiredView(source, R.id.app_detail_size, "field 'mSizeView'");
        target.mSizeView = finder.castView(view, R.id.app_detail_size, "field 'mSizeView'");
        view = finder.findRequiredView(source, R.id.app_detail_desc, "field 'mDescView'");
        target.mDescView = finder.castView(view, R.id.app_detail_desc, "field 'mDescView'");
        view = finder.findRequiredView(source, R.id.app_detail_rating, "field 'mRatingView'");
        target.mRatingView = finder.castView(view, R.id.app_detail_rating, "field 'mRatingView'");
        view = finder.findRequiredView(source, R.id.app_detail_desc_pic_content_layout, "field 'mPicConLayout'");
        target.mPicConLayout = finder.castView(view, R.id.app_detail_desc_pic_content_layout, "field 'mPicConLayout'");
        // The empty hint doubles as a retry button, so it gets both a field and a click handler.
        view = finder.findRequiredView(source, R.id.app_detail_empty_hint_view, "field 'mEmptyHintView' and method 'OnEmptyHintClick'");
        target.mEmptyHintView = finder.castView(view, R.id.app_detail_empty_hint_view, "field 'mEmptyHintView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.OnEmptyHintClick();
            }
        });
        view = finder.findRequiredView(source, R.id.app_detail_desc_pic_scroll_view, "field 'mDescPicScrollView'");
        target.mDescPicScrollView = finder.castView(view, R.id.app_detail_desc_pic_scroll_view, "field 'mDescPicScrollView'");
        view = finder.findRequiredView(source, R.id.app_detail_page_scroll_view, "field 'mPageScrollView'");
        target.mPageScrollView = finder.castView(view, R.id.app_detail_page_scroll_view, "field 'mPageScrollView'");
        // The back button has no field, only a click listener, so unbind has nothing to clear for
        // it.
        view = finder.findRequiredView(source, R.id.app_detail_back, "method 'onBackBtnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onBackBtnClick();
            }
        });
    }

    /**
     * Clears the view fields so the activity drops its references; the click listeners stay
     * attached to the views themselves.
     */
    @Override public void unbind(T target) {
        target.mStartBtn = null;
        target.mUninstallBtn = null;
        target.mDownloadBtn = null;
        target.mIconView = null;
        target.mInstalledLayout = null;
        target.mTitleView = null;
        target.mTypeView = null;
        target.mVersionView = null;
        target.mSizeView = null;
        target.mDescView = null;
        target.mRatingView = null;
        target.mPicConLayout = null;
        target.mEmptyHintView = null;
        target.mDescPicScrollView = null;
        target.mPageScrollView = null;
    }
}
