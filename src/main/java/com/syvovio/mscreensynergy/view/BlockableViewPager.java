/*
 * ViewPager whose swiping can be turned off. With scrolling off it neither intercepts nor handles
 * touches, so its children and parents still receive them.
 */
package com.syvovio.mscreensynergy.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BlockableViewPager extends ViewPager {
    /**
     * False by default, so paging by touch is blocked until enableScroll(true) is called.
     */
    private boolean mEnableScroll;

    public BlockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableScroll(boolean enable) {
        mEnableScroll = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mEnableScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mEnableScroll) {
            return super.onTouchEvent(ev);
        }
        return false;
    }
}
