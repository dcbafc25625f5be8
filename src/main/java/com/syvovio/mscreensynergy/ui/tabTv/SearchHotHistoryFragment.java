/*
 * Shows the search start page: up to six hot keywords in a three-column grid and the stored search
 * history in a vertical list, with a button that clears the history. onCreateView binds the views,
 * submits the hot keyword task from VodManager and loads the history. showHistory replaces the
 * history list, and SearchActivity also calls it after a saved search. The clear-button row is
 * hidden whenever the history is empty.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.vod.bean.HotKeyword;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.TaskListener;
import com.syvovio.mscreensynergy.data.vod.VodManager;
import com.syvovio.mscreensynergy.ui.BaseFragment;
import com.syvovio.mscreensynergy.ui.CHBottomDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchHotHistoryFragment extends BaseFragment {
    @Bind(R.id.search_hotwords)
    RecyclerView search_hotwords;
    @Bind(R.id.search_history)
    RecyclerView search_history;
    @Bind(R.id.clearHistoryContainer)
    View clearHistoryContainer;
    @Bind(R.id.clearHistory)
    Button clearHistory;
    private SearchHotAdapter hotWordsAdapter;
    private SearchHistoryAdapter historyAdapter;

    /**
     * Does nothing until onCreateView has created historyAdapter, so an earlier call is dropped
     * and the first load comes from the call at the end of onCreateView. The list returned by
     * getHistoryItems is cleared and refilled, and then the adapter is notified.
     */
    public void showHistory(List<VodSearchHistoryData> datas) {
        if (historyAdapter != null) {
            historyAdapter.getHistoryItems().clear();
            historyAdapter.getHistoryItems().addAll(datas);
            historyAdapter.notifyDataSetChanged();
            // An empty history hides the clear-button container with GONE, so the row takes no
            // space.
            clearHistoryContainer.setVisibility(historyAdapter.getHistoryItems().size() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searchhothistory_list, container, false);
        ButterKnife.bind(this, view);
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation in a bottom dialog before anything is deleted.
                final CHBottomDialogFragment fragment = new CHBottomDialogFragment().setContent(getResources().getString(R.string.delete_all_hint), true);
                fragment.show(getActivity().getFragmentManager(), "dialog");
                fragment.setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The left button deletes nothing; it only refreshes the list.
                        historyAdapter.notifyDataSetChanged();
                    }
                });
                fragment.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The right button deletes the stored history, reloads it from storage so
                        // the list and the clear row match what remains, and then shows a toast.
                        VodSearchHistoryData.clearData(getContext());
                        showHistory(VodSearchHistoryData.getDatas(getContext()));
                        showToast(R.string.deleted_all_hint);
                    }
                });
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        search_hotwords.setLayoutManager(gridLayoutManager);
        search_hotwords.setNestedScrollingEnabled(false);
        search_hotwords.setHasFixedSize(false);
        search_hotwords.setAdapter(hotWordsAdapter = new SearchHotAdapter());
        VodManager.getInstance().loadHotKeywords()
                .addActivityListener(getActivity(), new TaskListener<String, List<HotKeyword>>() {
                    @Override
                    public void onTaskStart(Task<String, List<HotKeyword>> task) {
                    }

                    @Override
                    public void onTaskFail(Task<String, List<HotKeyword>> task, Throwable error) {
                        // A failed load only shows a toast, and the grid keeps whatever it already
                        // showed.
                        SearchHotHistoryFragment.this.showToast(getContext().getString(R.string.fail_to_get_search_hot));
                    }

                    @Override
                    public void onTaskSuccess(Task<String, List<HotKeyword>> task, List<HotKeyword> result) {
                        // On each success the keyword list is replaced rather than appended to.
                        hotWordsAdapter.getKeywords().clear();
                        List<String> keywords = new ArrayList<>(6);
                        // Takes at most the first six entries and skips null names, so fewer than
                        // six can appear; for example, ten results with a null name at index 2
                        // give five keywords.
                        for (int i = 0; i < 6 && i < result.size(); ++i) {
                            String name = result.get(i).getName();
                            if (name != null)
                                keywords.add(name);
                        }
                        hotWordsAdapter.getKeywords().addAll(keywords);
                        hotWordsAdapter.notifyDataSetChanged();
                    }
                })
                .submit();
        // historyAdapter is created here, and from then on showHistory takes effect. The last step
        // before returning uses it to load the stored history.
        search_history.setAdapter(historyAdapter = new SearchHistoryAdapter(this));


        search_history.setLayoutManager(new LinearLayoutManager(getContext()));
        search_history.setNestedScrollingEnabled(false);
        search_history.setHasFixedSize(false);
        showHistory(VodSearchHistoryData.getDatas(getContext()));
        return view;
    }
}
