package com.syvovio.mscreensynergy.directbroadcast.programreserve;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.syvovio.mscreensynergy.R;

/**
 * 预约列表的一行：左滑露出行内的删除区（R.id.holder），右滑或shrink收回。
 * The row fills the list's width and its delete area lies past its right edge; a tap that slides
 * nothing is the list's item click.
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
	private float mDownX;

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

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View holder = findViewById(R.id.holder);
		if (getChildCount() > 0 && holder != null) {
			getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() + holder.getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getChildAt(0).getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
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
			mLastX = mDownX = event.getX();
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
				boolean tap = event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - mDownX) < ViewConfiguration.get(getContext()).getScaledTouchSlop();
				shrink();
				if (tap && getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) getParent();
					int position = list.getPositionForView(this);
					list.performItemClick(this, position, list.getItemIdAtPosition(position));
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
