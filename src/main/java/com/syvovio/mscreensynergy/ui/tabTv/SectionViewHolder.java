/*
 * Holds the views of one category row: the title, the nested list that CategoryAdapter gives a new
 * PlayableAdapter on each bind, and the button that opens the full playlist.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

class SectionViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    RecyclerView listView;
    View moreButton;

    public SectionViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.title);
        listView = (RecyclerView) itemView.findViewById(R.id.list);
        moreButton = itemView.findViewById(R.id.more);
    }
}
