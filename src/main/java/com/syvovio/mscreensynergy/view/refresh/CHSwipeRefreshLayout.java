/*
 * Swipe-to-refresh layout that both constructors style with a large refresh indicator tinted with
 * the app's primary color, and whose setRefresh simply forwards to setRefreshing.
 */
package com.syvovio.mscreensynergy.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.syvovio.mscreensynergy.R;

/**
 * 下拉刷新Layout控件
 */
public class CHSwipeRefreshLayout extends ZSwipeRefreshLayout{

    public CHSwipeRefreshLayout(Context context) {
        super(context);
        initStyle(context);
    }

    public CHSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle(context);
    }
    /**
     * Runs at the end of each constructor, after the parent is built, so subclasses can override
     * it to apply a different size or color scheme.
     */
    protected void initStyle(Context context){
        setSize(LARGE);//设置刷新球样式
        setColorSchemeColors(context.getResources().getColor(R.color.colorPrimary));
    }

    public void setRefresh(boolean refreshing) {
        super.setRefreshing(refreshing);
    }
}
