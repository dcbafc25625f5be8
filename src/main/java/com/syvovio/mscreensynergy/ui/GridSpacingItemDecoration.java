/*
 * Lays out a RecyclerView as a grid and gives each cell left, right, top and bottom offsets so the
 * gaps between columns come out even. setUpGrid fixes three columns and passes the same count to
 * the decoration, so the column math matches the layout.
 */
package com.syvovio.mscreensynergy.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvovio.mscreensynergy.R;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * 创建grid布局，并设置item的spacing
     */
    public static void setUpGrid(Context context, RecyclerView rv) {
        int gridSpan = 3;
        rv.setLayoutManager(new GridLayoutManager(context, gridSpan));
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.local_image_item_space);
        // includeEdge true also puts spacing on the outer left, right and top edges.
        rv.addItemDecoration(new GridSpacingItemDecoration(gridSpan, spacing, true));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        if(includeEdge) {
            // With 3 columns and spacing 30, columns 0, 1 and 2 get left/right offsets of 30/10,
            // 20/20 and 10/30. Each inner gap is 10+20=30, and each outer edge is 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            // Only the first row gets top space; every row gets bottom space, so rows are spacing
            // apart.
            if(position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Same example without edges: 0/20, 10/10 and 20/0, so inner gaps are 30 and outer
            // edges 0; rows after the first get top space only.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if(position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
