/*
 * Binds the view with id tv_collection_title into the target's toolbar field, failing through
 * findRequiredView if the layout lacks it, and sets that field back to null on unbind.
 */
package com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.R;

public class TvCollectionActivity$$ViewBinder<T extends com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.TvCollectionActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_collection_title, "field 'toolbar'");
		target.toolbar = (Toolbar) finder.castView(view, R.id.tv_collection_title, "field 'toolbar'");
	}

	@Override public void unbind(T target) {
		target.toolbar = null;
	}
}
