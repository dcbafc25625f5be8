/*
 * Horizontal pager that takes every touch for itself, ignores touches near the left and right
 * screen edges, and turns short taps into a single-touch callback. onInterceptTouchEvent claims
 * all events, so onTouchEvent sees each gesture: on DOWN it records the start point and stops its
 * parent from intercepting, on MOVE it sums horizontal and vertical travel to decide whether the
 * grandparent may take over a mostly vertical drag, and on UP it compares net travel against the
 * click_distance dimension. A tap calls the listener registered through setOnSingleTouchListener;
 * other gestures go to normal ViewPager paging.
 */
package com.syvovio.mscreensynergy.mainui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;

public class DirectRecommendViewPager extends ViewPager {
    // X轴位置;
    private float curposition_x = 0;
    // Y轴位置
    private float curposition_y = 0;
    // 按下X轴位置
    private float downposition_x = 0;
    // 按下Y轴位置
    private float downposition_y = 0;
    /**
     * Null until setOnSingleTouchListener is called; onSingleTouch only prints a message while it
     * is missing.
     */
    private OnSingleTouchListener onSingleTouchListener = null;
    private Context mContext = null;

    // 累计滑动距离及上次触摸位置
    float xDistance = 0, yDistance = 0;
    float xLast = 0, yLast = 0;

    public DirectRecommendViewPager(Context context) {
        super(context);
        mContext = context;
    }

    public DirectRecommendViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Returning true routes every gesture to this pager's onTouchEvent instead of to the page
        // views inside it.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;

        // 靠近屏幕左右边缘的触摸不处理
        if (event.getAction() != MotionEvent.ACTION_UP
                && (Math.abs(event.getX() - PhoneBaceInfo.getPhoneScreenWidth()) < 20
                || event.getX() < 20)) {
            handled = false;
            return handled;
        }
        curposition_x = event.getX();
        curposition_y = event.getY();


        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得按下时的X,Y轴位置
            downposition_x = event.getX();
            downposition_y = event.getY();

            xDistance = yDistance = 0;
            xLast = event.getX();
            yLast = event.getY();
            // Keeps the direct parent from stealing the gesture before its direction is known.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {

            final float curX = event.getX();
            final float curY = event.getY();

            xDistance += Math.abs(curX - xLast);
            yDistance += Math.abs(curY - yLast);
            xLast = curX;
            yLast = curY;

            // Mostly vertical travel lets the grandparent intercept; otherwise it is told to leave
            // the swipe to this pager. Example: steps of (3,5) then (2,6) give 5 horizontal
            // against 11 vertical, so the grandparent may intercept.
            if (yDistance > xDistance) {
                getParent().getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
            }

        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Net travel from DOWN to UP, since curposition was just set to the UP point.
            final float x_distance = Math.abs(downposition_x - curposition_x);
            final float y_distance = Math.abs(downposition_y - curposition_y);
            float difinedDistance = mContext.getResources().getDimension(
                    R.dimen.click_distance);
            // 移动距离小，则判断为点击事件
            if (x_distance <= difinedDistance && y_distance <= difinedDistance) {
                onSingleTouch();
                return handled;
            }
        }

        // Non-tap gestures go to ViewPager for page dragging and flinging.
        handled = super.onTouchEvent(event);
        return handled;
    }

    /**
     * 处理点击事件
     */
    public void onSingleTouch() {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch();
        } else {
            System.out.println(" onSingleTouchListener == null ");
        }
    }

    /**
     * 使用setOnSingleTouchListener监听.
     */
    public void setOnSingleTouchListener(
            OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    /**
     * 自定义点击的处理.
     */
    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

}
