package com.syvovio.mscreensynergy.mainpagedesign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows are moved by dragging one onto another; the drop is handed to the DropListener.
 * A drag that begins on a row does not scroll the list (nor reach the row's boxes), and drops where
 * the finger lifts.
 */
public class DragSortListView extends ListView {
	private DropListener mDropListener;
	private int mFrom = INVALID_POSITION;
	private float mDownY;

	public interface DropListener {
		void drop(int from, int to);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// a row's boxes take the down, so the list sees where a drag begins here
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mFrom != INVALID_POSITION) {
			// past a tap's slop the list takes the drag from the row, without scrolling
			return Math.abs(ev.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mFrom = position;
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mFrom != INVALID_POSITION) {
			return true;
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (mDropListener != null && mFrom != INVALID_POSITION && position != INVALID_POSITION && position != mFrom) {
				mDropListener.drop(mFrom, position);
				mFrom = INVALID_POSITION;
				invalidateViews();
				// the list forgets the touch, as no tap
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				return true;
			}
			mFrom = INVALID_POSITION;
		}
		return super.onTouchEvent(ev);
	}
}
