/*
 * Holds the title, delete button and divider of one search-history row, plus the record it shows,
 * which SearchHistoryAdapter replaces on each bind.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
    /**
     * The record currently shown, read by both click listeners.
     */
    VodSearchHistoryData historyData;

    TextView titleView;
    View deleteButton;

    View divider;

    public SearchHistoryViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title);
        deleteButton = itemView.findViewById(R.id.delete);
        divider = itemView.findViewById(R.id.divider);
    }
}
