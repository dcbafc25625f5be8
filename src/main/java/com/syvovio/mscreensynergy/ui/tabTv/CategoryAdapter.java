/*
 * Feeds a vertical list in which each row is one category: the category name, a nested
 * RecyclerView of that category's items, and a button that opens the category's full playlist.
 * Each bind builds a fresh PlayableAdapter from the category's resource list, so the nested list
 * always matches the category at that position. Taps on single items are handled inside that
 * nested adapter.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.vod.bean.Category;
import com.syvovio.mscreensynergy.data.vod.bean.VodItem;
import com.syvovio.mscreensynergy.ui.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Category> categories;

    public CategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        // A null category list gives an empty list instead of a crash.
        if (categories == null) {
            return 0;
        }
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is created by createSectionViewHolder, so this cast always holds.
        bindCategory((SectionViewHolder) holder, position);
    }

    public void bindCategory(SectionViewHolder holder, int position) {
        final Category category = categories.get(position);
        holder.titleView.setText(category.getName());

        GridSpacingItemDecoration.setUpGrid(context, holder.listView);
        List<VodItem> vodItems = category.getResourceList();
        // The items are copied into a new list typed as PlayableItem, so a category whose resource
        // list is null gets an empty nested list instead of a null one.
        List<PlayableItem> items = new ArrayList<>();
        if(vodItems != null) {
            items.addAll(vodItems);
        }
        PlayableAdapter adapter = new PlayableAdapter(context, items, "movie");
        holder.listView.setAdapter(adapter);

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category ID, under the "ID" extra, is the only data passed to the playlist
                // activity.
                Intent intent = new Intent(context, TvVodPlaylistActivity.class);
                intent.putExtra("ID",category.getCategoryId());
                context.startActivity(intent);
            }
        });
    }

    public SectionViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {
        return new SectionViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.widget_tv_section, parent, false));
    }
}
