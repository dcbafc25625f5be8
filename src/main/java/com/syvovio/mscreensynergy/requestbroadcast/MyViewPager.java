/*
 * A ViewPager that takes no touch input, so pages change only when code changes them. It also
 * forwards single-touch notifications to an optional listener. Nothing in this class calls
 * onSingleTouch, so outside code must invoke it.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	private float curposition_x = 0;
	private float curposition_y = 0;
	private float downposition_x = 0;
	private float downposition_y = 0;
	private OnSingleTouchListener onSingleTouchListener;
	private Context mContext = null;

	float xDistance = 0, yDistance = 0, xLast = 0, yLast = 0;

	public MyViewPager(Context context) {
		super(context);
		this.onSingleTouchListener = null;
		mContext = context;
	}

	public MyViewPager(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.onSingleTouchListener = null;
		mContext = context;
	}

	// Paging by touch is disabled
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false here, as in onInterceptTouchEvent, means the pager never claims a
		// gesture.
		return false;
	}

	public void onSingleTouch() {
		// With no listener set, the call only prints to stdout instead of failing.
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		} else {
			System.out.println(" onSingleTouchListener == null ");
		}

	}

	public void setOnSingleTouchListener(
			OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}

}
