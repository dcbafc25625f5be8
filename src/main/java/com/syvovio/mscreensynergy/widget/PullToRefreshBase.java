package com.syvovio.mscreensynergy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view: dragging it down past its start (mode 1) or up past its end (mode 2;
 * 3 is both) asks the listener to refresh until onRefreshComplete is called. A pull down shows the
 * pull label; a pull up shows its pull label, and its release label once far enough.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;

	protected T refreshableView;
	private OnRefreshListener onRefreshListener;
	private boolean enabled = true;
	private boolean refreshing = false;
	private int mode = MODE_PULL_DOWN_TO_REFRESH;
	private final int touchSlop;
	private final int pullThreshold;
	private float downY;
	private boolean pulling;
	private boolean pullDown;
	private String pullLabel;
	private String pullMoreLabel;
	private String pullReleaseLabel;
	private final TextView headerLabel;
	private final TextView footerLabel;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerLabel = new TextView(context);
		headerLabel.setGravity(Gravity.CENTER);
		headerLabel.setVisibility(GONE);
		super.addView(headerLabel, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		super.addView(refreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footerLabel = new TextView(context);
		footerLabel.setGravity(Gravity.CENTER);
		footerLabel.setVisibility(GONE);
		super.addView(footerLabel, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (refreshableView instanceof ViewGroup && child != refreshableView) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setPullToRefreshEnabled(boolean enable) {
		enabled = enable;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public boolean isPullDown() {
		return pullDown;
	}

	public void setPullLabel(String label) {
		pullLabel = label;
	}

	public void setPullMoreLable(String label) {
		pullMoreLabel = label;
	}

	public void setPullReleaseLable(String label) {
		pullReleaseLabel = label;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		footerLabel.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!enabled || refreshing) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = event.getY() - downY;
			if (dy > touchSlop && (mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown()) {
				pulling = true;
				pullDown = true;
			} else if (dy < -touchSlop && (mode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp()) {
				pulling = true;
				pullDown = false;
			}
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pulling) {
			return false;
		}
		int action = event.getAction();
		boolean past = Math.abs(event.getY() - downY) >= pullThreshold;
		if (pullDown && action == MotionEvent.ACTION_MOVE && pullLabel != null) {
			headerLabel.setText(pullLabel);
			headerLabel.setVisibility(VISIBLE);
		} else if (!pullDown && action == MotionEvent.ACTION_MOVE && pullReleaseLabel != null) {
			footerLabel.setText(past && pullMoreLabel != null ? pullMoreLabel : pullReleaseLabel);
			footerLabel.setVisibility(VISIBLE);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			pulling = false;
			headerLabel.setVisibility(GONE);
			if (!past || action == MotionEvent.ACTION_CANCEL) {
				footerLabel.setVisibility(GONE);
			}
			if (action == MotionEvent.ACTION_UP && past) {
				refreshing = true;
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			}
		}
		return true;
	}
}
