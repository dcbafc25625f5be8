/*
 * Shows one channel's on-demand items in a grid with pull-to-refresh and load-more paging. refresh
 * fetches page 0 and replaces the adapter, and loadNextPage appends the next page. pageIndex and
 * the four filter slots are shared by both requests. The filter slots default to "-1" for
 * unfiltered and pick the empty-state message. Load-more stays disabled until a refresh succeeds,
 * and the two controls disable each other while a request runs.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.vod.VodManager;
import com.syvovio.mscreensynergy.data.vod.bean.VodItem;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.TaskListener;
import com.syvovio.mscreensynergy.ui.BaseFragment;
import com.syvovio.mscreensynergy.ui.GridSpacingItemDecoration;
import com.syvovio.mscreensynergy.view.refresh.CHSwipeRefreshLayout;
import com.syvovio.mscreensynergy.view.refresh.LoadingMorelayout;
import com.syvovio.mscreensynergy.view.refresh.ZSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表.
 * 用于点播(电视剧, 电影)
 */
public class PlayableListFragment extends BaseFragment {
    /* Fields */
    private int channelId;
    /**
     * Index of the last page added to the list; refresh resets it to 0.
     */
    private int pageIndex;

    // views
    RecyclerView recyclerView;
    // 主界面View
    View contentView;

    // 刷新控件
    CHSwipeRefreshLayout refreshLayout;
    LoadingMorelayout loadMoreLayout;
    // 界面适配器
    PlayableAdapter adapter;

    // 筛选列表
    private String[] filters = new String[4] ;

    /* Public Methods */
    public PlayableListFragment() {
        // "-1" in a slot means that filter is not set.
        filters[0] = "-1";
        filters[1] = "-1";
        filters[2] = "-1";
        filters[3] = "-1";
    }

    /**
     * The channel id goes into the arguments so it is read back in onCreate.
     */
    public static PlayableListFragment newInstance(int id) {
        PlayableListFragment fragment = new PlayableListFragment();
        Bundle args = new Bundle();
        args.putInt("ID", id);
        fragment.setArguments(args);
        return fragment;
    }

    /* Private Methods */

    /**
     * 更新空白提示
     *
     * @param list 改变后的播放列表
     */
    private void updateEmptyState(List<PlayableItem> list) {
        // Only an empty result changes the screen; load-more is turned off because there is
        // nothing to follow.
        if (list.size() == 0) {
            loadMoreLayout.setEnabled(false);
            // A filtered empty result shows a no-match message, an unfiltered one shows a no-data
            // message.
            if (hasFilters()) {
                getErrorHelper().showError(contentView, R.string.fail_to_find_result, R.drawable.search_no_data, null);
            } else {
                getErrorHelper().showError(contentView, R.string.vod_no_data, R.drawable.tv_empty, null);
            }
        }
    }

    /**
     * 加载下一页内容
     */
    private void loadNextPage() {
        // Requests 21 items from page pageIndex + 1 with the current filters; pageIndex moves only
        // on success.
        VodManager.getInstance().loadVodItems(pageIndex + 1, 21, filters[0], filters[1], filters[2], filters[3]).setFixedResult(channelId)
                // 各种回调
                .addActivityListener(getActivity(), new TaskListener<Integer, List<VodItem>>() {
                    @Override
                    public void onTaskStart(Task<Integer, List<VodItem>> task) {
                        // Pull-to-refresh is blocked while a page loads, so a reset can't overlap
                        // an append.
                        refreshLayout.setEnabled(false);
                    }

                    @Override
                    public void onTaskFail(Task<Integer, List<VodItem>> task, Throwable exception) {
                        // 更新界面 & 提示信息
                        loadMoreLayout.setLoadingMore(false);
                        refreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onTaskSuccess(Task<Integer, List<VodItem>> task, List<VodItem> result) {
                        // 操作界面
                        if (adapter.getItemCount() > 0 && result.size() == 0) {
                            // 没有数据了
                            CHiQApplication.getInstance().showToastText(getString(R.string.vod_end_of_line));
                        } else {
                            // 有数据返回来
                            List<PlayableItem> list = new ArrayList<>(result.size());
                            list.addAll(result);
                            adapter.addItems(list);
                            // Example: after refresh pageIndex is 0; a successful load asks for
                            // page 1 and sets it to 1.
                            pageIndex++;//增加成功了才去加载下一页
                        }

                        // 更新界面 & 提示信息
                        loadMoreLayout.setLoadingMore(false);
                        refreshLayout.setEnabled(true);
                    }
                }).submit();
    }

    /**
     * 隐藏错误提示
     */
    private void hideError(){
        // >错误提示
        getErrorHelper().hideError();
    }

    /**
     * 显示网络错误
     */
    private void showNetworkError(){
        // The adapter is null until the first refresh succeeds.
        if (adapter != null) {
            // 清空视频列表
            adapter.clearItems();
        }

        // >错误提示
        getErrorHelper().showError(contentView, R.string.network_error_try_again, R.drawable.no_network,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry starts over from page 0.
                        refresh();
                    }
                });
    }

    /**
     * 是否包含筛选
     *
     * @return true 包含筛选, false 否则
     */
    private boolean hasFilters() {
        // Only the first three slots are checked, so a value in the fourth slot alone does not
        // count as filtered.
        for (int i = 0; i < 3; ++i) {
            if (!filters[i].equals("-1")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 数据重载
     */
    public void refresh() {
        // 首页
        pageIndex = 0;
        // Always starts from page 0 with the current filters.
        VodManager.getInstance().loadVodItems(pageIndex, 21, filters[0], filters[1], filters[2], filters[3]).setFixedResult(channelId)
                // 各种回调
                .addActivityListener(getActivity(), new TaskListener<Integer, List<VodItem>>() {
                    @Override
                    public void onTaskStart(Task<Integer, List<VodItem>> task) {
                        refreshLayout.setRefreshing(true);
                        // Load-more is blocked while the first page loads.
                        loadMoreLayout.setEnabled(false);

                        // 隐藏网络错误提示
                        hideError();
                    }

                    @Override
                    public void onTaskFail(Task<Integer, List<VodItem>> task, Throwable exception) {
                        loadMoreLayout.setEnabled(false);
                        refreshLayout.setRefreshing(false);

                        showNetworkError();
                    }

                    @Override
                    public void onTaskSuccess(Task<Integer, List<VodItem>> task, List<VodItem> result) {
                        List<PlayableItem> list = new ArrayList<>(result.size());
                        list.addAll(result);
                        // A new adapter replaces all earlier items, so older pages are dropped.
                        recyclerView.setAdapter(adapter = new PlayableAdapter(getActivity(), list, ""));
                        // Load-more becomes usable only once a first page exists.
                        loadMoreLayout.setEnabled(true);
                        refreshLayout.setRefreshing(false);

                        updateEmptyState(list);
                    }
                }).submit();
    }

    /* Public Methods */
    /**
     * 设置筛选
     *
     * @param filters 筛选条件
     */
    public void setFilters(String[] filters) {
        // check length
        if (filters.length < 4) {
            // Fewer than four slots would break the index accesses in the load calls.
            throw new IllegalArgumentException("传入错误的参数");
        }

        // Keeps the caller's array itself, not a copy; new filters take effect on the next refresh
        // or page load.
        this.filters = filters;
    }

    /**
     * 获取当前筛选
     *
     * @return 筛选
     */
    public String[] getFilters() {
        // Returns the live array, so changes by the caller affect later requests.
        return this.filters;
    }

    /* Reload Methods */
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to -1 when no id was passed.
        channelId = getArguments().getInt("ID", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playablelist_list, container, false);
        final Context context = view.getContext();

        // 初始化View
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        contentView = view.findViewById(R.id.contentParent);

        // 设置刷新事件
        refreshLayout = (CHSwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new ZSwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // 加载更多
        loadMoreLayout = (LoadingMorelayout) view.findViewById(R.id.loadingMoreLayout);
        // Stays off until refresh succeeds, since there is no first page to extend yet.
        loadMoreLayout.setEnabled(false);
        loadMoreLayout.setOnLoadmoreListener(new LoadingMorelayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        // 配置网格显示
        GridSpacingItemDecoration.setUpGrid(context, recyclerView);

        // 刷新界面内容
        refresh();

        // refresh has already been started, so its callbacks run against these views.
        return view;
    }
}
