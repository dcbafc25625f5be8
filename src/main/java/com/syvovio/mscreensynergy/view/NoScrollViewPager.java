package com.syvovio.mscreensynergy.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A BlockableViewPager whose swiping is set by direction: none blocks it, all allows it.
 */
public class NoScrollViewPager extends BlockableViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowedSwipeDirection(SwipeDirection direction) {
        enableScroll(direction != SwipeDirection.none);
    }
}
