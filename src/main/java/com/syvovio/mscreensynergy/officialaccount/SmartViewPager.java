/*
 * ViewPager that takes every touch from its children and reports a short tap to an
 * OnSingleTouchListener. During a drag it tells its grandparent whether it may take the gesture.
 * Vertical drags, and rightward drags on the first page, are released to the grandparent; all
 * other drags are kept by this pager.
 */
package com.syvovio.mscreensynergy.officialaccount;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SmartViewPager extends ViewPager {
	
	private float curposition_x = 0;
	private float curposition_y = 0;
	private float downposition_x = 0;
	private float downposition_y = 0;
	private OnSingleTouchListener onSingleTouchListener = null;

	public SmartViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartViewPager(Context context) {
		super(context);
	}

	/**
	 * Always intercepting means every gesture, even one over a child view, is handled in
	 * onTouchEvent below.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		return true;
	}
	
	// 右滑需要的参数 
	float xDistance = 0.0f, yDistance = 0.0f;

	float xLast = 0.0f, yLast = 0.0f;
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;
		curposition_x = ev.getX();
		curposition_y = ev.getY();
		
		// 按下时让父视图不拦截触摸事件
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downposition_x = ev.getX();
			downposition_y = ev.getY();
			
			// 重置参数
			xDistance = 0.0f;
			yDistance = 0.0f;
			xLast = ev.getX();
			yLast = ev.getY();
			
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			
			final float curX = ev.getX();
            final float curY = ev.getY();

            final float xOffset = curX - xLast;
            final float yOffset = curY - yLast;

            xDistance = xDistance + Math.abs(curX - xLast);
            yDistance = yDistance + Math.abs(curY - yLast);
            xLast = curX;
            yLast = curY;
			
			// If the total vertical movement exceeds the horizontal, the grandparent may
			// intercept. A rightward step on page 0 is also released, since this pager can't go
			// back further.
			if (yDistance > xDistance) {
				getParent().getParent().requestDisallowInterceptTouchEvent(
						false);
			} else {
				if (getCurrentItem() == 0 && xOffset > 0) {
					getParent().getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					getParent().getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
		}

		// A tap is an up within 10 px of the down on both axes: down (100,200) then up (105,195)
		// counts, and super.onTouchEvent never sees that up.
		if (ev.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(downposition_x - curposition_x) < 10
				&& Math.abs(downposition_y - curposition_y) < 10) {
			// 定义的onSingleTouch用于对外的触屏事件处理接口
			onSingleTouch();
		} else {
			result = super.onTouchEvent(ev);
			// A pager with no pages declines the touch, so it lets its parents take it again.
			if (!result) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return result;
	}

	public void onSingleTouch() {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		} else {
			// With no listener set, the tap only prints a message to standard output.
			System.out.println(" onSingleTouchListener == null ");
		}
	}

	/**
	 * 创建点击事件接口
	 */
	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}

	public void setOnSingleTouchListener(
			OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

}
