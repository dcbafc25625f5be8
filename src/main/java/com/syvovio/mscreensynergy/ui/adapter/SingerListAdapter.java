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
 * 搜索到的歌手列表, 每页结果追加在后, 点击交给SingerClickListener
 */
public class SingerListAdapter extends RecyclerView.Adapter<MusicGridAdapter.ViewHolder> {

    public interface SingerClickListener {
        void onSingerClick(String id, String action, String name);
    }

    private Context context;
    private List<MusicEntry> singers = new ArrayList<>();
    private SingerClickListener clickListener;

    public SingerListAdapter(Context context) {
        this.context = context;
    }

    public void setSingers(List<MusicEntry> singers) {
        this.singers.addAll(singers);
        notifyDataSetChanged();
    }

    public void setClickListener(SingerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public MusicGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicGridAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(MusicGridAdapter.ViewHolder holder, int position) {
        final MusicEntry singer = singers.get(position);
        holder.name.setText(singer.getName());
        MusicGridAdapter.showImage(singer.getImageUrl(), holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onSingerClick(singer.getGroupId(), singer.getAction(), singer.getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return singers.size();
    }
}
