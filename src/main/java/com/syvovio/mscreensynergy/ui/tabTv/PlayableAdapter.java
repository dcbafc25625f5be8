/*
 * Renders PlayableItem objects as tiles showing a title and an image loaded through Universal
 * Image Loader, and opens the detail screen for a tapped tile. The list given to the constructor
 * is kept rather than copied, so addItems and clearItems also change the caller's list and then
 * refresh the whole view. The detail screen receives the tapped item as Gson JSON under the "vod"
 * extra.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PlayableAdapter extends RecyclerView.Adapter<PlayableAdapter.PlayableViewHolder> {
    /**
     * Backing list shared with the caller; every change made here is followed by
     * notifyDataSetChanged.
     */
    private final List<PlayableItem> items;
    private final String category;

    /**
     * Used to start the detail activity from every row.
     */
    private Context context;

    public PlayableAdapter(Context context, List<PlayableItem> vods, String category) {
        this.context = context;
        this.items = vods;
        this.category = category;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PlayableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlayableViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PlayableViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Appends after the existing items in their given order. The full refresh redraws every row,
     * not only the new range.
     */
    public void addItems(List<PlayableItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void bindItem(final PlayableViewHolder holder, int position) {
        // Saved on the holder so the click sends the item this recycled view shows now.
        holder.item = items.get(position);
        holder.titleView.setText(holder.item.getName());
        String imageUrl = holder.item.getIcon();
        // A null icon becomes an empty string, so the loader is always given a string.
        imageUrl = imageUrl == null ? "" : imageUrl;
        ImageLoader.getInstance().displayImage(imageUrl, holder.imageView );

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), VideoDetailActivity.class);
                // Gson serializes the item's runtime class, so the detail screen gets whatever
                // fields that class has.
                intent.putExtra("vod", new Gson().toJson(holder.item));
                context.startActivity(intent);
            }
        });
    }

    public PlayableViewHolder createPlayableViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_playable, parent, false);
        return new PlayableViewHolder(view);
    }

    /**
     * Also empties the caller's list, because the list is shared.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public class PlayableViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView titleView;
        public final ImageView imageView;

        public PlayableItem item;

        public PlayableViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
