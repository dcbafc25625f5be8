/*
 * Copies the layout's views into the fields of a VideoDetailActivity. bind looks up each view by
 * its id through the Finder, passing a field description for the error raised when a required view
 * is missing, and casts it to the field's type. unbind clears every field that bind set. bind must
 * run after the activity's layout has been inflated, because each lookup searches the given
 * source.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.R;

public class VideoDetailActivity$$ViewBinder<T extends VideoDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so one missing id aborts the bind and the fields after it stay unset.
   * Fields typed as plain View are assigned directly without a cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabs, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.tabContainer, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.tabContainer, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.app_bar, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.app_bar, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.sendToTvBtn, "field 'sendToTvBtn'");
    target.sendToTvBtn = view;
    view = finder.findRequiredView(source, R.id.detailImageBackground, "field 'detailImageBackground'");
    target.detailImageBackground = finder.castView(view, R.id.detailImageBackground, "field 'detailImageBackground'");
    view = finder.findRequiredView(source, R.id.video_detail_title_container, "field 'video_detail_title_container'");
    target.video_detail_title_container = view;
    view = finder.findRequiredView(source, R.id.collapseLayout, "field 'collapseLayout'");
    target.collapseLayout = view;
    // The field name and the id differ here: detailImage is bound to detailImageReal.
    view = finder.findRequiredView(source, R.id.detailImageReal, "field 'detailImage'");
    target.detailImage = finder.castView(view, R.id.detailImageReal, "field 'detailImage'");
    view = finder.findRequiredView(source, R.id.right_texts, "field 'right_texts'");
    target.right_texts = view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = view;
    view = finder.findRequiredView(source, R.id.imageView_fav, "field 'favBtn'");
    target.favBtn = finder.castView(view, R.id.imageView_fav, "field 'favBtn'");
    view = finder.findRequiredView(source, R.id.detailTextView2, "field 'yearTextView'");
    target.yearTextView = finder.castView(view, R.id.detailTextView2, "field 'yearTextView'");
    // Five separate views are gathered into one list in this exact order (title, then texts 1, 3,
    // 4 and 5); populateDetail fills them by index. Text view 2 is bound alone as yearTextView.
    target.detailTextViews = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.detailTitle, "field 'detailTextViews'"), 
        finder.<TextView>findRequiredView(source, R.id.detailTextView1, "field 'detailTextViews'"), 
        finder.<TextView>findRequiredView(source, R.id.detailTextView3, "field 'detailTextViews'"), 
        finder.<TextView>findRequiredView(source, R.id.detailTextView4, "field 'detailTextViews'"), 
        finder.<TextView>findRequiredView(source, R.id.detailTextView5, "field 'detailTextViews'"));
  }

  /**
   * Nulls every field bind assigned, including the list, so the target no longer holds references
   * to the views.
   */
  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.viewPager = null;
    target.appBarLayout = null;
    target.toolbar = null;
    target.toolbar_title = null;
    target.sendToTvBtn = null;
    target.detailImageBackground = null;
    target.video_detail_title_container = null;
    target.collapseLayout = null;
    target.detailImage = null;
    target.right_texts = null;
    target.root = null;
    target.favBtn = null;
    target.yearTextView = null;
    target.detailTextViews = null;
  }
}
