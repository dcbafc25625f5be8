package com.syvovio.mscreensynergy.ui.tabProjection;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.EventBus;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.Tagged;
import com.syvovio.mscreensynergy.data.media.MediaPusher;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.TaskListener;
import com.syvovio.mscreensynergy.task.Worker;
import com.syvovio.mscreensynergy.ui.BaseFragment;
import com.syvovio.mscreensynergy.ui.tabProjection.scanner.MediaScanner;
import com.syvovio.mscreensynergy.view.refresh.CHSwipeRefreshLayout;
import com.syvovio.mscreensynergy.view.refresh.ZSwipeRefreshLayout;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 显示本地视频列表, 点击推送到电视
 */
public class LocalVideosFragment extends BaseFragment {

    private CHSwipeRefreshLayout refreshLayout;
    private VideoAdapter adapter;
    private View contentView;

    public void loadVideos() {
        Worker.of(new Task<Void, List<VideoItem>>() {
            @Override
            public List<VideoItem> excute(Void v) {
                return MediaScanner.getVideoScanner(getActivity()).scanVideos();
            }
        }).addActivityListener(getActivity(), new TaskListener<Void, List<VideoItem>>() {
            @Override
            public void onTaskStart(Task<Void, List<VideoItem>> task) {
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onTaskSuccess(Task<Void, List<VideoItem>> task, List<VideoItem> videos) {
                adapter.setVideos(videos);
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                if (adapter.getItemCount() == 0) {
                    getErrorHelper().showError(contentView, R.string.no_data, R.drawable.no_data, null);
                } else {
                    getErrorHelper().hideError();
                }
            }

            @Override
            public void onTaskFail(Task<Void, List<VideoItem>> task, Throwable error) {
                refreshLayout.setRefreshing(false);
                adapter.clearVideos();
                adapter.notifyDataSetChanged();
                getErrorHelper().showError(contentView, R.string.no_data, R.drawable.no_data, null);
            }
        }).submit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.unregister(this);
    }

    @Subscribe
    public void onEditEvent(Tagged tag) {
        if ("edit.show".equals(tag.label)) {
            adapter.setSelectMode(true);
        } else if ("edit.reset".equals(tag.label)) {
            adapter.setSelectMode(false);
        } else if ("deletehit".equals(tag.label) && adapter.hasSelection()) {
            adapter.deleteSelected();
            adapter.notifyDataSetChanged();
            if (adapter.getItemCount() == 0) {
                getErrorHelper().showError(contentView, R.string.no_data, R.drawable.no_data, null);
            }
            EventBus.post(new Tagged(this, "edit.reset"));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // the page left for another tab leaves its edit mode, as the edit bar's cancel does
        if (!isVisibleToUser && isAdded()) {
            EventBus.post(new Tagged(this, "edit.reset"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new VideoAdapter(getActivity(), this);
        adapter.setListener(new MediaPusher.PlayCallback() {
            @Override
            public void onStart() {
                showLoadingProgress();
            }

            @Override
            public void onFinish() {
                hideLoadingProgress();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_projection_photos, container, false);

        refreshLayout = (CHSwipeRefreshLayout) mRootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new ZSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideos();
            }
        });
        contentView = mRootView.findViewById(R.id.contentParent);

        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        loadVideos();
        return mRootView;
    }
}
