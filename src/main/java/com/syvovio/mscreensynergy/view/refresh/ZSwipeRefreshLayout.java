package com.syvovio.mscreensynergy.view.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新基类
 */
public class ZSwipeRefreshLayout extends SwipeRefreshLayout {

    public ZSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ZSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
