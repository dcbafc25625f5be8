package com.syvovio.mscreensynergy.view.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 上拉加载更多Layout控件: 包住一个列表, 列表滑到底部或在底部上拉时回调加载更多
 */
public class LoadingMorelayout extends FrameLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener listener;
    private boolean loadingMore;
    private ProgressBar progressBar;
    private View list;
    private float downY;

    public LoadingMorelayout(Context context) {
        super(context);
    }

    public LoadingMorelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView || child instanceof AbsListView) {
                list = child;
            }
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            checkLoadMore();
                        }
                    }
                });
            } else if (child instanceof AbsListView) {
                ((AbsListView) child).setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int first, int visible, int total) {
                        if (total > 0 && first + visible >= total) {
                            checkLoadMore();
                        }
                    }
                });
            }
        }
        progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * The pull-to-refresh parent asks this layout whether it can scroll; the answer is the list's.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return list != null ? list.canScrollVertically(direction) : super.canScrollVertically(direction);
    }

    /**
     * Watches the touches without taking them: a pull up where the list can scroll no further
     * down asks for more, also when the list is too short to scroll at all.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if ((action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)
                && downY - ev.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && list != null && !list.canScrollVertically(1)) {
            checkLoadMore();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void checkLoadMore() {
        if (isEnabled() && !loadingMore && listener != null) {
            setLoadingMore(true);
            listener.onLoadMore();
        }
    }

    public void setOnLoadmoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        if (progressBar != null) {
            progressBar.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
        }
    }
}
