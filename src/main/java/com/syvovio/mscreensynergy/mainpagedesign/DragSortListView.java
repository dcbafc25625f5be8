package com.syvovio.mscreensynergy.mainpagedesign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows are moved by dragging one onto another; the drop is handed to the DropListener.
 */
public class DragSortListView extends ListView {
	private DropListener mDropListener;
	private int mFrom = INVALID_POSITION;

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
	public boolean onTouchEvent(MotionEvent ev) {
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mFrom = position;
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (mDropListener != null && mFrom != INVALID_POSITION && position != INVALID_POSITION && position != mFrom) {
				mDropListener.drop(mFrom, position);
				mFrom = INVALID_POSITION;
				invalidateViews();
				return true;
			}
			mFrom = INVALID_POSITION;
		}
		return super.onTouchEvent(ev);
	}
}
