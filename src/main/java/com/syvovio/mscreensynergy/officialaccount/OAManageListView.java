package com.syvovio.mscreensynergy.officialaccount;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

/**
 * 可分页加载的列表：滑到底部或点击底部栏时请求下一页。
 */
public class OAManageListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private TextView mFooterView;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    public OAManageListView(Context context) {
        this(context, null);
    }

    public OAManageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, 20, 0, 20);
        mFooterView.setText(R.string.load_data);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView);
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setListViewFootVisibility(boolean visible) {
        mFooterView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void stopLoadMore() {
        mPullLoading = false;
    }

    private void startLoadMore() {
        if (mEnablePullLoad && !mPullLoading && mListener != null) {
            mPullLoading = true;
            mListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
