/*
 * Hosts the picture-folder grid. It loads folders through MediaScanner in a background Worker
 * task, hands them to a PhotoFolderAdapter and drives the pull-to-refresh spinner and an
 * empty-state view. A load runs on view creation, on each pull to refresh, and in onStart when a
 * file-deleted event arrived earlier. EventBus registration spans onAttach to onDetach, so
 * deletions made on other screens still set needsReload. Each load also asks the system media
 * scanner to rescan external storage.
 */
package com.syvovio.mscreensynergy.ui.tabProjection;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.EventBus;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.Labeled;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.TaskListener;
import com.syvovio.mscreensynergy.task.Worker;
import com.syvovio.mscreensynergy.ui.BaseFragment;
import com.syvovio.mscreensynergy.ui.tabProjection.scanner.ImagesData;
import com.syvovio.mscreensynergy.ui.tabProjection.scanner.MediaScanner;
import com.syvovio.mscreensynergy.view.refresh.CHSwipeRefreshLayout;
import com.syvovio.mscreensynergy.view.refresh.ZSwipeRefreshLayout;
import com.squareup.otto.Subscribe;

/**
 * 显示照片投屏文件夹的列表
 */
public class TabLocalPicFoldersFragment extends BaseFragment {

    private CHSwipeRefreshLayout refreshLayout;
    private PhotoFolderAdapter adapter;
    private View contentView;

    /**
     * Set by onFileDeleted and consumed in onStart. Because it is a plain flag, several deletions
     * still cause only one reload.
     */
    private boolean needsReload = false;

    /**
     * 扫描 sd 卡创建媒体数据库
     */
    private void scanExternalStorage() {
        // Nothing waits for the scan to finish; the callback only logs each scanned path and its
        // URI.
        MediaScannerConnection.scanFile(getActivity(), new String[] {
                        Environment.getExternalStorageDirectory().toString()
                },
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * 加载本地图片文件夹数据
     */
    public void loadFolders() {
        // The folder query runs in a Worker task, and its listener is bound to the activity
        // through addActivityListener.
        Worker.of(new Task<Void, ImagesData>() {
            @Override
            public ImagesData excute(Void param) {
                return queryFolders(param);
            }

            private ImagesData queryFolders(Void param) {
                return MediaScanner.getImageScanner(getActivity()).scanImages();
            }
        }).addActivityListener(getActivity(), new TaskListener<Void, ImagesData>() {
            @Override
            public void onTaskStart(Task<Void, ImagesData> task) {
                // The spinner is shown 50 ms after the task starts, posted through the app's queue
                // handler rather than set directly.
                CHiQApplication.getInstance().getQueueHandler().postDelayed(0, new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                }, 50);
            }

            @Override
            public void onTaskSuccess(Task<Void, ImagesData> task, ImagesData imagesData) {
                // Replaces the adapter's data and redraws, so the empty check below reads the new
                // count.
                adapter.setFolders(imagesData);
                adapter.notifyDataSetChanged();

                CHiQApplication.getInstance().getQueueHandler().post(0, new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        // An empty result shows the no-data view over contentView; any other
                        // result hides it.
                        if (adapter.getItemCount() == 0){
                            getErrorHelper().showError(contentView, R.string.no_data, R.drawable.no_data, null);
                        } else {
                            getErrorHelper().hideError();
                        }
                    }
                });
            }

            @Override
            public void onTaskFail(Task<Void, ImagesData> task, Throwable error) {
                CHiQApplication.getInstance().getQueueHandler().post(0, new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        // 清除原列表, 以显示没有数据的页面
                        adapter.clearFolders();
                        getErrorHelper().showError(contentView, R.string.no_data, R.drawable.no_data, null);
                    }
                });
            }
        }).submit();

        // Runs alongside the query submitted above.
        scanExternalStorage(); // 刷新数据库
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        Log.v(TAG, "attach ");
        // Registered here and unregistered in onDetach, so delete events arrive for the whole time
        // the fragment is attached, including while it is stopped.
        EventBus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.v(TAG, "onDetach ");
        EventBus.unregister(this);
    }

    @Subscribe
    public void onFileDeleted(Labeled event) {
        Log.i(TAG, "onFileDeleted " + event.getLabel());
        // Only sets the flag; the reload itself waits for onStart.
        needsReload = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializeadapter
        adapter = new PhotoFolderAdapter();
        adapter.setFolders(new ImagesData());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mRootView = inflater.inflate(R.layout.fragment_projection_photos, container, false);

        refreshLayout = (CHSwipeRefreshLayout) mRootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new ZSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFolders();
            }
        });

        contentView = mRootView.findViewById(R.id.contentParent);

        RecyclerView mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.list);
        // Two-column grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.setAdapter(adapter);

        // Every view creation triggers a fresh load.
        loadFolders();

        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checks and clears needsReload on the main thread.
        CHiQApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (needsReload) {
                    loadFolders();
                    needsReload = false;
                }
            }
        }, true);
    }
}
