/*
 * Binds the TV tab's layout to a TabTVFragment. bind looks up each required view by id and stores
 * it in the fragment's field. It wires five clickable ids (direct play, channel, favourites,
 * history and search) to the fragment's single onClick. unbind clears the stored fields
 * afterwards; the listeners stay on the views.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvovio.mscreensynergy.R;

public class TabTVFragment$$ViewBinder<T extends TabTVFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with the given description string when the id is absent from source,
     * so every id listed here must exist in the inflated layout.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // castView converts the found View to the field's declared type, such as RecyclerView or
        // ViewPager, and reports the same description if the cast does not hold.
        target.vodsections = finder.castView((View) finder.findRequiredView(source, R.id.vodSections, "field 'vodsections'"), R.id.vodSections, "field 'vodsections'");
        target.viewPager = finder.castView((View) finder.findRequiredView(source, R.id.pic_pager, "field 'viewPager'"), R.id.pic_pager, "field 'viewPager'");
        target.mIndicator = finder.castView((View) finder.findRequiredView(source, R.id.pic_page_indicator, "field 'mIndicator'"), R.id.pic_page_indicator, "field 'mIndicator'");
        target.bannerName = finder.castView((View) finder.findRequiredView(source, R.id.banner_name, "field 'bannerName'"), R.id.banner_name, "field 'bannerName'");
        target.refreshLayout = finder.castView((View) finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'"), R.id.refreshLayout, "field 'refreshLayout'");
        // One local is reused for each clickable view: it is assigned, stored in a field where one
        // exists, then given its listener before the next lookup.
        View view;
        view = (View) finder.findRequiredView(source, R.id.DirectPlayButton, "field 'mDirectPlayButton' and method 'onClick'");
        target.mDirectPlayButton = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the first one has
        // been handled, then forwards the click to target.onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.channelButton, "field 'channelButton' and method 'onClick'");
        target.channelButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mDirectPlayButton_divider = (View) finder.findRequiredView(source, R.id.DirectPlayButton_divider, "field 'mDirectPlayButton_divider'");
        target.channelButton_divider = (View) finder.findRequiredView(source, R.id.channelButton_divider, "field 'channelButton_divider'");
        target.banner_container = (View) finder.findRequiredView(source, R.id.banner_container, "field 'banner_container'");
        target.contentParent = (View) finder.findRequiredView(source, R.id.contentParent, "field 'contentParent'");
        // Favourites, history and search keep no field on the fragment; the view is looked up only
        // to attach the click listener.
        view = (View) finder.findRequiredView(source, R.id.favButton, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.historyButton, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.search_button, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the eleven stored fields are cleared; the three listener-only buttons had nothing
     * stored to release.
     */
    @Override
    public void unbind(T target) {
        target.vodsections = null;
        target.viewPager = null;
        target.mIndicator = null;
        target.bannerName = null;
        target.refreshLayout = null;
        target.mDirectPlayButton = null;
        target.channelButton = null;
        target.mDirectPlayButton_divider = null;
        target.channelButton_divider = null;
        target.banner_container = null;
        target.contentParent = null;
    }
}
