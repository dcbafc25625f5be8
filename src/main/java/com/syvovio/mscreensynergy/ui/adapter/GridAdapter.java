package com.syvovio.mscreensynergy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.music.MusicEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐详情页宫格: 分类或歌手, 上拉加载时追加
 */
public class GridAdapter extends RecyclerView.Adapter<MusicGridAdapter.ViewHolder> {
    private Context context;
    private List<MusicEntry> items = new ArrayList<>();

    public GridAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<MusicEntry> datas) {
        items.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public MusicGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicGridAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(MusicGridAdapter.ViewHolder holder, int position) {
        final MusicEntry entry = items.get(position);
        holder.name.setText(entry.getName());
        MusicGridAdapter.showImage(entry.getImageUrl(), holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicGridAdapter.openEntry(context, entry, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
