/*
 * A NestedScrollView that stops intercepting a gesture once it turns into a leftward horizontal
 * swipe, so a child such as the history list keeps getting the move events and can reveal its
 * delete button. dispatchTouchEvent records the start point and sets isSwiping, and
 * onInterceptTouchEvent reads that flag. Both rely on dispatch running first for each event.
 */
package com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ItemNestedScrollView extends NestedScrollView {
    private float downX,downY;
    public ItemNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * System touch slop in pixels, compared against both the horizontal and the vertical distance.
     */
    private float touchSlop;
    private boolean isSwiping;
    private float moveX,moveY;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isSwiping = false;
                break;

            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();
                float dx = moveX - downX ;//横坐标移动的偏移量，向左为负向右为正
                float dy = moveY - downY ;//纵坐标移动的偏移量
                //判断是横向滑动还是纵向滑动的条件
                //moveX < downX向左滑动
                //Math.abs(dx) > touchSlop向左滑动的距离大于了系统判断滚动的最小值
                //Math.abs(dy) < touchSlop向上或者向下的上拉或者下拉返回
                if (moveX < downX && Math.abs(dx) > touchSlop
                        && Math.abs(dy) < touchSlop) {
                    isSwiping = true;
                }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false on moves during a swipe keeps the scroll view from taking the gesture
        // away from the child.
        if (isSwiping) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                   return false;

                case MotionEvent.ACTION_UP:
                    // The flag is also cleared on each ACTION_DOWN in dispatchTouchEvent, so an
                    // ACTION_CANCEL or an unseen ACTION_UP does not carry it into the next gesture.
                    isSwiping = false;
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
