/*
 * Holds the text view and split line of one trending keyword cell, plus the keyword it shows,
 * which the click listener reads when the cell is tapped.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

class SearchHotViewHolder extends RecyclerView.ViewHolder {
    String keyword;

    TextView titleView;
    View splitLine;

    public SearchHotViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title);
        splitLine = itemView.findViewById(R.id.splitLine);
    }
}
