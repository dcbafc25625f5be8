/*
 * Shows the installed-app list in a ListView, with an empty hint and a swipe-to-refresh layout
 * that both post message 67 to a parent handler. onCreateView inflates and binds once, then posts
 * message 65. Handling 65 builds the InstalledAppAdapter from the inherited appList and ipList.
 * Later list changes post message 66, which only refreshes an adapter that already exists. Both
 * messages end in updateEmptyState, which hides the hint and enables pull-to-refresh only when the
 * list has entries.
 */
package com.syvovio.mscreensynergy.ui.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.adapter.InstalledAppAdapter;
import com.syvovio.mscreensynergy.view.EmptyHintView;
import com.syvovio.mscreensynergy.view.refresh.CHSwipeRefreshLayout;
import com.syvovio.mscreensynergy.view.refresh.ZSwipeRefreshLayout;

/**
 * APP管理-已安装Fragment
 */
public class AppInstalledFragment extends AppBaseFragment {
    private View rootView;

    @Bind(R.id.app_installed_list)
    protected ListView mInstalledListView;
    @Bind(R.id.app_installed_empty_hint_view)
    protected EmptyHintView mEmptyHintView;
    @Bind(R.id.app_installed_swipe_refresh_layout)
    protected CHSwipeRefreshLayout mCHSwipeRefreshLayout;

    private InstalledAppAdapter installedAdapter;
    private Handler parentHandler;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment, so messages 65 and 66 run there in the order they are posted.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 65: {
                    // Building the adapter also posts a parent refresh, so data is requested once
                    // when the view is first built.
                    notifyParentRefresh();
                    updateEmptyState();
                    // 创建并添加appAdapter
                    installedAdapter = new InstalledAppAdapter(getContext(), appList,
                            getActivity().getFragmentManager());
                    // 为AppAdapter设置框图的Url
                    installedAdapter.updateIconBaseUrl(ipList);
                    mInstalledListView.setAdapter(installedAdapter);
                    break;
                }

                case 66: {
                    // Before message 65 has run there is no adapter, so only the empty state
                    // changes; the adapter reads appList when it is built.
                    if (installedAdapter != null) {
                        installedAdapter.setApps(appList);
                        installedAdapter.notifyDataSetChanged();
                    }
                    updateEmptyState();
                    break;
                }

                default:
                    break;
            }
        }
    };

    @OnClick(R.id.app_installed_empty_hint_view)
    protected void onEmptyHintClick() {
        notifyParentRefresh();
    }

    /**
     * 应用列表变化时，更新已安装应用列表
     */
    @Override
    public void onAppListChanged() {
        messageHandler.sendEmptyMessage(66);
    }

    public void setParentHandler(Handler parentHandler) {
        this.parentHandler = parentHandler;
    }

    @Override
    public void onIpListChanged() {
        // Without an adapter nothing is updated here; message 65 reads ipList when it creates the
        // adapter.
        if (installedAdapter != null) {
            installedAdapter.updateIconBaseUrl(ipList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across calls, so inflation, binding and the first message 65 happen
        // once per fragment instance, and later calls return the same view.
        if (rootView == null) {
            // 初始化布局
            rootView = inflater.inflate(R.layout.fragment_app_installed, container, false);
            // 映射控件
            ButterKnife.bind(this, rootView);
            // 设置刷新列表事件的回调函数
            mCHSwipeRefreshLayout.setOnRefreshListener(new ZSwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    notifyParentRefresh();
                    // The spinner is stopped at once rather than when new data arrives, because
                    // the reload itself is left to the parent.
                    mCHSwipeRefreshLayout.setRefreshing(false);
                }
            });
            // 发送更新列表消息
            messageHandler.sendEmptyMessage(65);
        }

        return rootView;
    }

    /**
     * 当界面没有内容应该显示时，显示空白界面给予客户提示，有内容则显示列表
     */
    private void updateEmptyState() {
        // Runs only while the fragment is added. For example, a null or empty appList shows the
        // hint and disables pull-to-refresh, so a tap on the hint is then the only way to retry.
        if(isAdded()) {
            if(appList != null && appList.size() > 0) {
                mEmptyHintView.setVisibility(View.GONE);
                mCHSwipeRefreshLayout.setEnabled(true);
            }else{
                mEmptyHintView.setVisibility(View.VISIBLE);
                mCHSwipeRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * 通知父Fragment进行刷新
     */
    private void notifyParentRefresh() {
        // If setParentHandler was never called, the request is dropped without notice.
        if (parentHandler != null) {
            parentHandler.sendEmptyMessage(67);
        }
    }

}
