/*
 * Binds the theater screen's view fields from layout ids and clears them again on unbind. The four
 * typed fields are found and cast, while the two button fields are kept as plain views.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.R;

public class OnlineTheaterActivity$$ViewBinder<T extends OnlineTheaterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with a message naming the field if the id is absent from the
        // layout.
        target.mViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.container, "field 'mViewPager'"), R.id.container, "field 'mViewPager'");
        target.mTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.toolbar_title, "field 'mTitle'"), R.id.toolbar_title, "field 'mTitle'");
        target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mTabLayout = (TabLayout) finder.castView((View) finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'"), R.id.tabs, "field 'mTabLayout'");
        // The field type is View, so no cast is needed.
        target.vod_btn_filter = (View) finder.findRequiredView(source, R.id.vod_btn_filter, "field 'vod_btn_filter'");
        target.vod_btn_search = (View) finder.findRequiredView(source, R.id.vod_btn_search, "field 'vod_btn_search'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the references lets the views be released after the activity unbinds.
        target.mViewPager = null;
        target.mTitle = null;
        target.mToolbar = null;
        target.mTabLayout = null;
        target.vod_btn_filter = null;
        target.vod_btn_search = null;
    }
}
