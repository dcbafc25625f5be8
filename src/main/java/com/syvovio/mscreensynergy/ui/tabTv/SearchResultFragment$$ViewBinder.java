/*
 * Wires the search result screen to its inflated views: bind finds the list, content container and
 * load-more layout by id and stores them on the target, and unbind nulls all three again.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.view.refresh.LoadingMorelayout;

public class SearchResultFragment$$ViewBinder<T extends SearchResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup throws when the id is absent and names the quoted field in its message;
    // contentParent keeps the plain View with no cast.
    view = finder.findRequiredView(source, R.id.list, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.contentParent, "field 'contentParent'");
    target.contentParent = view;
    view = finder.findRequiredView(source, R.id.loadingMoreLayout, "field 'loadingMorelayout'");
    target.loadingMorelayout = (LoadingMorelayout) finder.castView(view, R.id.loadingMoreLayout, "field 'loadingMorelayout'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.contentParent = null;
    target.loadingMorelayout = null;
  }
}
