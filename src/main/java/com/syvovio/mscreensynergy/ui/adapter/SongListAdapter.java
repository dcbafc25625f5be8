package com.syvovio.mscreensynergy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.music.MusicSongItem;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicCollection;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲列表: 点击在电视上播放, 勾选收藏
 */
public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.ViewHolder> {
    private Context context;
    private List<MusicSongItem> songs = new ArrayList<>();
    private MusicUtil.IPlayMediaFileProgressListener progressListener;

    public SongListAdapter(Context context) {
        this.context = context;
    }

    public void setProgressListener(MusicUtil.IPlayMediaFileProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void addData(List<MusicSongItem> datas) {
        songs.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * A song found on this phone is pushed from the phone; an online song is played by its id.
     */
    private void play(MusicSongItem song) {
        if (song.getPath() != null) {
            new MusicUtil.PlayMediaFileTask(context, progressListener).execute(MusicUtil.MEDIA_TYPE_LOCAL_MUSIC, song.getPath());
        } else {
            new MusicUtil.PlayMediaFileTask(context, progressListener).execute(MusicUtil.MEDIA_TYPE_ONLINE_MUSIC, song.getId());
        }
    }

    private void setCollected(MusicSongItem song, boolean collected) {
        song.setLike(collected);
        if (collected) {
            MusicCollection collection = new MusicCollection();
            collection.isLike = true;
            collection.id = song.getId();
            collection.sid = song.getSid();
            collection.mtype = song.getMType();
            collection.stype = song.getSType();
            collection.ctype = song.getCType();
            collection.cname = song.getName();
            collection.csinger = song.getSinger();
            collection.isexit = song.getIsExit();
            collection.ctime = song.getTime();
            MusicCollection.insertData(context, collection);
        } else {
            MusicCollection.deleteData(context, song.getId());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music_song, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MusicSongItem song = songs.get(position);
        holder.name.setText(song.getName());
        holder.singer.setText(song.getSinger());
        holder.time.setText(song.getTime());
        holder.collect.setOnCheckedChangeListener(null);
        holder.collect.setChecked(song.isLike());
        // Songs found on this phone are not collected: the collection lists online songs.
        holder.collect.setVisibility(song.getPath() == null ? View.VISIBLE : View.GONE);
        holder.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCollected(song, ((CheckBox) v).isChecked());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(song);
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView singer;
        TextView time;
        CheckBox collect;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.music_song_name);
            singer = (TextView) itemView.findViewById(R.id.music_song_singer);
            time = (TextView) itemView.findViewById(R.id.music_song_time);
            collect = (CheckBox) itemView.findViewById(R.id.music_song_collect);
        }
    }
}
