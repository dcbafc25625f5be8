package com.syvovio.mscreensynergy.directbroadcast.programreserve;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.syvovio.mscreensynergy.R;

/**
 * 预约列表的一行：左滑露出行内的删除区（R.id.holder），右滑或shrink收回。
 */
public class ReserveProgramSlideView extends FrameLayout {

	public interface OnSlideListener {
		int SLIDE_STATUS_OFF = 0;
		int SLIDE_STATUS_START_SCROLL = 1;
		int SLIDE_STATUS_ON = 2;

		void onSlide(View view, int status);
	}

	private OnSlideListener mOnSlideListener;
	private float mLastX;

	public ReserveProgramSlideView(Context context) {
		super(context);
	}

	public void setContentView(View view) {
		removeAllViews();
		addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	private int holderWidth() {
		View holder = findViewById(R.id.holder);
		return holder == null ? 0 : holder.getWidth();
	}

	public void shrink() {
		if (getScrollX() != 0) {
			scrollTo(0, 0);
			notifySlide(OnSlideListener.SLIDE_STATUS_OFF);
		}
	}

	private void notifySlide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			notifySlide(OnSlideListener.SLIDE_STATUS_START_SCROLL);
			return true;
		case MotionEvent.ACTION_MOVE:
			int x = getScrollX() + (int) (mLastX - event.getX());
			scrollTo(Math.max(0, Math.min(x, holderWidth())), 0);
			mLastX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (holderWidth() > 0 && getScrollX() > holderWidth() / 2) {
				scrollTo(holderWidth(), 0);
				notifySlide(OnSlideListener.SLIDE_STATUS_ON);
			} else {
				shrink();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
