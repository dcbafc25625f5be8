package com.syvovio.mscreensynergy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.music.MusicEntry;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicUtil;
import com.syvovio.mscreensynergy.ui.TabMusicFragment;
import com.syvovio.mscreensynergy.ui.music.MusicDetailActivity;
import com.syvovio.mscreensynergy.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐主页宫格: 每格一个分组, 点击打开分组或播放
 */
public class MusicGridAdapter extends RecyclerView.Adapter<MusicGridAdapter.ViewHolder> {
    private Context context;
    private List<MusicEntry> items = new ArrayList<>();

    public MusicGridAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MusicEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * A section head (tag set, type 3/4/5) opens that section; otherwise the entry's action
     * decides: "1" plays the song on the TV, "2" opens a song list, "3" or no action (a singer)
     * opens the singer's songs.
     */
    static void openEntry(Context context, MusicEntry entry, MusicUtil.IPlayMediaFileProgressListener listener) {
        String action = entry.getAction();
        Intent intent = new Intent(context, MusicDetailActivity.class);
        intent.putExtra("title", entry.getName());
        if (entry.getTag()) {
            intent.putExtra("type", entry.getType());
        } else if (MusicUtil.ACTION_PLAY_MUSIC.equals(action)) {
            new MusicUtil.PlayMediaFileTask(context, listener).execute(MusicUtil.MEDIA_TYPE_ONLINE_MUSIC, entry.getGroupId());
            return;
        } else if (MusicUtil.ACTION_OPEN_SONGLIST.equals(action)) {
            intent.putExtra("type", 1);
            intent.putExtra("group_id", entry.getGroupId());
            intent.putExtra("onclick", action);
        } else if (action == null || MusicUtil.ACTION_OPEN_ARTIST_SONGLIST.equals(action)) {
            intent.putExtra("type", 6);
            intent.putExtra("group_id", entry.getGroupId());
            intent.putExtra("onclick", MusicUtil.ACTION_OPEN_ARTIST_SONGLIST);
        } else {
            return;
        }
        context.startActivity(intent);
    }

    static void showImage(String pic, ImageView imageView) {
        String server = TabMusicFragment.getImageServerUrl();
        CommonUtil.displayImage(pic == null || pic.startsWith("http://") || pic.startsWith("https://") || server == null ? pic : server + pic,
                imageView, R.drawable.ic_preloading_desc);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MusicEntry entry = items.get(position);
        holder.name.setText(entry.getName());
        showImage(entry.getImageUrl(), holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEntry(context, entry, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.music_grid_image);
            name = (TextView) itemView.findViewById(R.id.music_grid_name);
        }
    }
}
