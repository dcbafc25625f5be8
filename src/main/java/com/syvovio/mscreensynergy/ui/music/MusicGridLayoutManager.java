/*
 * Subclasses GridLayoutManager without changing its behaviour: each constructor passes its
 * arguments straight to the matching superclass constructor, and the measure override only
 * delegates, so it lays out exactly like a plain GridLayoutManager.
 */
package com.syvovio.mscreensynergy.ui.music;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MusicGridLayoutManager extends GridLayoutManager {

    public MusicGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MusicGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * This signature matches the constructor RecyclerView looks up when a layout manager is named
     * in XML attributes.
     */
    public MusicGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Uses the default measurement.
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }
}
