/*
 * Shows search results as single text rows, one per item's title, and opens the detail screen for
 * a tapped result. The adapter owns its list, which is filled through getResults. The tapped
 * result goes to VideoDetailActivity as Gson JSON under the "vod" extra, the same key
 * PlayableAdapter uses.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {
    /**
     * Never replaced, so the list returned by getResults is always the one the adapter reads.
     */
    private final List<TitledItem> results;

    public SearchResultAdapter() {
        results = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createResultViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, int position) {
        bindResult(holder, position);
    }

    public void bindResult(final SearchResultViewHolder holder, final int position) {
        // Stored on the holder so the click serializes the result this row shows now.
        holder.result = results.get(position);
        holder.titleView.setText(results.get(position).getTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(),VideoDetailActivity.class);
                intent.putExtra("vod",new Gson().toJson(holder.result));
                // Starts the activity from the row's own context, so the adapter needs no context
                // of its own.
                view.getContext().startActivity(intent);
            }
        });
    }

    public SearchResultViewHolder createResultViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_searchresult, parent, false);
        return new SearchResultViewHolder(view);
    }

    /**
     * Returns the live list, so a caller that changes it must notify the adapter.
     */
    public List<TitledItem> getResults() {
        return results;
    }

    public class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView titleView;

        public TitledItem result;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.textView);
        }
    }
}
