/*
 * Shows paged search results for a query in a list with a load-more layout. search and the
 * load-more listener build page requests for scheduleSearch, which posts them to a request queue.
 * There each request is compared with currentQuery and is fetched through the VOD manager, adopted
 * only for its finished flag, or skipped. Fetch callbacks append results, record searchResult and
 * currentQuery, and show error views. updateLoadingMore uses that state to decide whether more
 * pages can load.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.vod.VodManager;
import com.syvovio.mscreensynergy.data.vod.bean.SearchResultResp;
import com.syvovio.mscreensynergy.task.QueueThread;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.TaskListener;
import com.syvovio.mscreensynergy.ui.BaseFragment;
import com.syvovio.mscreensynergy.view.refresh.LoadingMorelayout;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment {

    @Bind(R.id.loadingMoreLayout)
    LoadingMorelayout loadingMorelayout;
    @Bind(R.id.list)
    RecyclerView recyclerView;
    @Bind(R.id.contentParent)
    View contentParent;
    private SearchResultAdapter resultAdapter;
    private SearchResultResp searchResult;
    /**
     * Set by the fetch callbacks, the queue's task and clearResults, and read on both threads; it
     * is null after a clear or after a failed request without firstPage.
     */
    private volatile PageRequest currentQuery;
    private QueueThread requestQueue;

    /**
     * Reached from the queue's task as well as the main thread, so it runs directly only on the
     * main looper and otherwise posts through the application.
     */
    private void updateLoadingMoreOnMain(){
        if(Looper.getMainLooper() == Looper.myLooper()){
            updateLoadingMore();
        }else{
            CHiQApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    updateLoadingMore();
                }
            },true);
        }
    }

    private void updateLoadingMore() {
        // For example, pageTotal 3 with pageIndex 1 enables it unless the shown request is
        // finished; pageIndex 3, or a null searchResult, disables it.
        if(!hasMorePages() || (currentQuery != null && currentQuery.finished)){
            loadingMorelayout.setEnabled(false);
            Log.i(TAG,"updateLoadingMore false");
        }else{
            loadingMorelayout.setEnabled(true);
            Log.i(TAG,"updateLoadingMore true");
        }
    }

    private void requestSearchResult(final PageRequest request){
        VodManager.getInstance().searchVod(request.query,request.page).addActivityListener(getActivity(),new TaskListener<String, SearchResultResp>() {
            @Override
            public void onTaskStart(Task<String, SearchResultResp> task) {
                // Only a firstPage request shows the spinner; any earlier error view is hidden for
                // every request.
                if(request.firstPage){
                    loadingMorelayout.setLoadingMore(true);
                }
                getErrorHelper().hideError();
            }

            @Override
            public void onTaskSuccess(Task<String, SearchResultResp> task, SearchResultResp result) {
                // Without firstPage the list is replaced, and clearResults(false) skips notifying
                // because notifyDataSetChanged follows the append; with firstPage the page goes
                // after the rows already shown.
                if(!request.firstPage){
                    clearResults(false);
                }
                searchResult = result;
                currentQuery = request;
                List movieList = new ArrayList();
                movieList.addAll(result.getResources());
                resultAdapter.getResults().addAll(movieList);
                resultAdapter.notifyDataSetChanged();
                // Checked after appending, so it fires only when the whole list is empty.
                if(resultAdapter.getResults().size() == 0){
                    getErrorHelper().showError(contentParent, R.string.fail_to_find_result, R.drawable.search_no_data,null);
                }

                loadingMorelayout.setLoadingMore(false);
                // scheduleSearch never shows progress for a finished request, so there is none to
                // hide.
                if(!request.finished){
                    hideLoadingProgress();
                }
                updateLoadingMoreOnMain();
            }

            @Override
            public void onTaskFail(Task<String, SearchResultResp> task, Throwable tr) {
                // A word typed on that matches nothing says so too, in place of the results of the word before it.
                if(!request.finished || String.valueOf(tr.getMessage()).contains("code:1001")) {
                    // A failed firstPage request keeps the listed rows and reports the error only
                    // by toast.
                    if (request.firstPage) {
                        Log.w(TAG, "搜索 " + request.query + "出错: " + tr.getMessage());
                        CHiQApplication.getInstance().showToast(R.string.error_fail);
                        loadingMorelayout.setLoadingMore(false);
                    } else {
                        // With currentQuery null, load-more only stops its spinner, and
                        // updateLoadingMore depends only on hasMorePages.
                        currentQuery = null;
                        String msg= String.valueOf(tr.getMessage());
                        //没有搜索到结果(code:1001,message:没有搜索到任何结果)
                        if(msg.contains("code:1001") && msg.contains("message:没有搜索到任何结果")){
                            getErrorHelper().showError(contentParent, R.string.fail_to_find_result, R.drawable.search_no_data,null);
                        }else{
                            getErrorHelper().showError(contentParent, R.string.network_error_try_again, R.drawable.no_network, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    scheduleSearch(request);
                                }
                            });
                        }

                    }
                    hideLoadingProgress();
                }
                updateLoadingMoreOnMain();
            }
        }).submit();
    }

    private boolean hasMorePages(){
        // False before any response and after clearResults, because searchResult is then null.
        return searchResult != null && searchResult.getPageTotal() > searchResult.getPageIndex();
    }

    public void scheduleSearch(final PageRequest request) {
        // Progress appears at once, even when the queue is absent, for requests that are neither
        // finished nor firstPage.
        if(!request.finished && !request.firstPage){
            showLoadingProgress();
        }
        if(requestQueue == null){
            return;
        }
        // Queued finished requests, kind 2, are dropped and this one is posted at the front, so a
        // burst of typing leaves only the newest finished request waiting.
        requestQueue.removeMessages(2);
        requestQueue.postAtFront(request.finished?2:1, new Runnable() {
            @Override
            public void run() {
                final PageRequest shown = currentQuery;
                if (request.equals(shown)) {
                    hideLoadingProgress();
                } else {
                    // A different query or page is fetched, and then the task waits 500 ms before
                    // returning.
                    if(!request.equalsIgnoringFinished(shown)){
                        requestSearchResult(request);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return;
                    }else{
                        // Differs only in the finished flag, so the flag is taken over on the
                        // main thread without fetching again.
                        CHiQApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rechecked because currentQuery may have changed after the queue
                                // task compared it.
                                if (request.equalsIgnoringFinished(currentQuery)) {
                                    currentQuery = request;
                                }
                                updateLoadingMore();
                            }
                        }, true);
                        hideLoadingProgress();
                        return;
                    }
                }
                // Reached only when the request matches the shown one exactly.
                updateLoadingMoreOnMain();
            }
        });
    }

    public void search(CharSequence query, boolean searchFinished) {
        scheduleSearch(new PageRequest(query.toString(), 0, false, searchFinished));
    }

    public void clearResults(boolean notifyAdaper){
        // Before onCreateView there is no adapter and nothing is reset; resetting searchResult
        // makes hasMorePages false.
        if(resultAdapter != null) {
            resultAdapter.getResults().clear();
            if(notifyAdaper) {
                resultAdapter.notifyDataSetChanged();
            }
            currentQuery = null;
            loadingMorelayout.setEnabled(false);
            searchResult = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The queue lives from here until onDestroy; until it exists, scheduleSearch drops
        // requests.
        requestQueue = new QueueThread(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searchresult_list, container, false);
        ButterKnife.bind(this, view);

        Context context = recyclerView.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(resultAdapter = new SearchResultAdapter());

        loadingMorelayout.setOnLoadmoreListener(new LoadingMorelayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After clearResults or a failed request without firstPage there is no current
                // query, so only the spinner stops.
                if(currentQuery != null) {
                    scheduleSearch(currentQuery.nextPage());
                } else {
                    loadingMorelayout.setLoadingMore(false);
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        requestQueue.quit();
    }
}
