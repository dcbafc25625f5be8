package com.syvovio.mscreensynergy.ui.adapter;

import android.content.Context;

import com.syvovio.mscreensynergy.data.music.MusicSongItem;

import java.util.List;

/**
 * 关键字搜索到的歌曲列表, 每页结果追加在后
 */
public class SongSearchAdapter extends SongListAdapter {

    public SongSearchAdapter(Context context) {
        super(context);
    }

    public void setSongs(List<MusicSongItem> songs) {
        addData(songs);
    }
}
