package com.syvovio.mscreensynergy.ui.tabProjection.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.syvovio.mscreensynergy.data.music.MusicListResult;
import com.syvovio.mscreensynergy.data.music.MusicSongItem;

/**
 * 读取手机本地的音乐列表
 */
public class MusicRequestBuilder {

    private static MusicRequestBuilder instance;
    private Context context;

    private MusicRequestBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MusicRequestBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new MusicRequestBuilder(context);
        }
        return instance;
    }

    public MusicListResult loadMusicList() {
        MusicListResult result = new MusicListResult();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MusicSongItem item = new MusicSongItem();
                item.setId(cursor.getString(0));
                item.setName(cursor.getString(1));
                item.setSinger(cursor.getString(2));
                long seconds = cursor.getLong(3) / 1000;
                item.setTime(String.format("%02d:%02d", seconds / 60, seconds % 60));
                item.setPath(cursor.getString(4));
                result.getSongs().add(item);
            }
            cursor.close();
        }
        return result;
    }
}
