/*
 * Keeps the singer-search keyword history in the music_searc_singer_history table through ORMLite,
 * with the keyword itself as the primary key. Each static method gets the MusicDbHelper instance,
 * performs its DAO work and closes the helper; SQL errors are printed and swallowed. insertData
 * trims the history after a new keyword is created, so that no more than 10 rows remain.
 */
package com.syvovio.mscreensynergy.data.music.musicbean;

import android.content.Context;

import com.syvovio.mscreensynergy.database.MusicDbHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

/**
 * @Description 搜索歌手
 */
@DatabaseTable(tableName = "music_searc_singer_history")
public class MusicSearchSingerHistoryDb {
    @DatabaseField(id = true)
    public String singerNameKeyWords;

    public static void clearData(Context context) {
        MusicDbHelper musicDbHelper = MusicDbHelper.getInstance(context);
        try {
            // This raw SQL deletes every row, so the table name here must stay in step with the
            // @DatabaseTable name.
            musicDbHelper.getSingerHistoryDao().executeRaw("delete from music_searc_singer_history");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        musicDbHelper.close();
    }

    public static void deleteData(Context context, MusicSearchSingerHistoryDb musicSingerKeyWrods) {
        MusicDbHelper musicDbHelper = MusicDbHelper.getInstance(context);
        try {
            musicDbHelper.getSingerHistoryDao().delete(musicSingerKeyWrods);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        musicDbHelper.close();
    }

    /**
     * Returns null if the query throws.
     */
    public static List<MusicSearchSingerHistoryDb> getDatas(Context context) {
        MusicDbHelper musicDbHelper = MusicDbHelper.getInstance(context);
        List<MusicSearchSingerHistoryDb> musicSearchSingerHistoryDbs = null;
        try {
            musicSearchSingerHistoryDbs = musicDbHelper.getSingerHistoryDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        musicDbHelper.close();
        return musicSearchSingerHistoryDbs;
    }

    public static void insertData(Context context, MusicSearchSingerHistoryDb musicSingerKeyWrods) {
        MusicDbHelper musicDbHelper = MusicDbHelper.getInstance(context);
        try {
            Dao.CreateOrUpdateStatus createOrUpdateStatus = musicDbHelper.getSingerHistoryDao().createOrUpdate(musicSingerKeyWrods);
            // Searching an existing keyword again only updates its row, so the size check is
            // skipped.
            if (createOrUpdateStatus.isCreated()) {
                List<MusicSearchSingerHistoryDb> singerKeyWrods = getDatas(context);
                // Example: creating the 11th keyword gives a size of 11, so the first row
                // queryForAll returns is removed, leaving 10.
                if (singerKeyWrods.size() > 10) {
                    deleteData(context, singerKeyWrods.get(0));
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        musicDbHelper.close();
    }
}
