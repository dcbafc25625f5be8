/*
 * Lists stored search keywords, each with a delete button and a divider. Deleting a row removes it
 * from the database, then hands the fragment a freshly queried history to display; this adapter's
 * list is not edited directly. Tapping a row runs that keyword again in the hosting
 * SearchActivity.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.mscreensynergy.R;

import java.util.ArrayList;
import java.util.List;

//搜索时搜索历史相关的
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryViewHolder>{
    /**
     * Starts empty and can only be filled through the list returned by getHistoryItems.
     */
    private List<VodSearchHistoryData> historyItems;
    private SearchHotHistoryFragment fragment;

    public SearchHistoryAdapter(SearchHotHistoryFragment fragment) {
        historyItems = new ArrayList<>();
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return historyItems.size();
    }

    @Override
    public SearchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SearchHistoryViewHolder holder, int position) {
        bindHistory(holder, position);
    }

    public void bindHistory(final SearchHistoryViewHolder holder, int position) {
        // Hides the divider under the last row only; with 3 items, only position 2 hides it.
        holder.divider.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);

        holder.titleView.setText(historyItems.get(position).keyword);
        holder.historyData = historyItems.get(position);

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the holder's current record, so a recycled row deletes the entry it is
                // showing now.
                VodSearchHistoryData.deleteData(view.getContext(), holder.historyData);
                fragment.showHistory(VodSearchHistoryData.getDatas(view.getContext()));
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's context must be the SearchActivity itself; any other context throws
                // ClassCastException.
                SearchActivity context = (SearchActivity) view.getContext();
                context.search(holder.historyData.keyword, false, true);
                context.clearEditFocus();
            }
        });
    }

    public SearchHistoryViewHolder createHistoryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_history, null);
        return new SearchHistoryViewHolder(view);
    }

    /**
     * Returns the live list, so a caller that changes it must notify the adapter.
     */
    public List<VodSearchHistoryData> getHistoryItems() {
        return historyItems;
    }
}
