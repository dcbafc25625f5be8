/*
 * Shows trending search keywords in rows of three; tapping one runs a search in SearchActivity.
 * The split line under a cell is hidden when that cell is on the last row, which is found from the
 * item count. The keyword list is filled from outside through getKeywords.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.mscreensynergy.R;

import java.util.ArrayList;
import java.util.List;

//搜索时热搜词相关
public class SearchHotAdapter extends RecyclerView.Adapter<SearchHotViewHolder>{
    List<String> keywords;

    public SearchHotAdapter() {
        keywords = new ArrayList<>();
    }

    // keywords are laid out three per row
    private boolean isLastRow(int position) {
        // position / 3 + 1 is the cell's 1-based row, and (count + 2) / 3 is the row count rounded
        // up. With 7 keywords there are 3 rows, so position 6 is on the last row and positions 3
        // to 5 are not.
        return position / 3 + 1 == (getItemCount() + 2) / 3;
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    @Override
    public SearchHotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createKeywordViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SearchHotViewHolder holder, int position) {
        bindKeyword(holder, position);
    }

    public void bindKeyword(final SearchHotViewHolder holder, int position) {
        holder.titleView.setText(keywords.get(position));
        holder.keyword = keywords.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity context = (SearchActivity) view.getContext();
                context.search(holder.keyword, false, true);
                context.clearEditFocus();
            }
        });

        // Set on every bind so a recycled cell does not keep the visibility of the position it
        // showed before.
        holder.splitLine.setVisibility(isLastRow(position) ? View.INVISIBLE : View.VISIBLE);
    }

    public SearchHotViewHolder createKeywordViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_searchhot, null);
        return new SearchHotViewHolder(view);
    }

    /**
     * Returns the live list, so a caller that changes it must notify the adapter.
     */
    public List<String> getKeywords() {
        return keywords;
    }
}
