/*
 * Keeps the song-search keyword history in the music_song_search table through ORMLite, using the
 * keyword as the primary key, so a repeated keyword never adds a second row. Each static method
 * gets the MusicDbHelper instance, runs its DAO work and closes the helper; SQL errors are printed
 * and not rethrown. After a new keyword is created, insertData keeps the table at no more than 10
 * rows.
 */
package com.syvovio.mscreensynergy.data.music.musicbean;

import android.content.Context;

import com.syvovio.mscreensynergy.database.MusicDbHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "music_song_search")
public class MusicSearchSongHistoryDB {
    @DatabaseField(id = true)
    public String songNameKeyWords;

    public static void clearData(Context context) {
        MusicDbHelper musicDbHelper = MusicDbHelper.getInstance(context);
        // Removes every row with raw SQL; the table name must match the @DatabaseTable annotation
        // above.
        try {
            musicDbHelper.getSongHistoryDao().executeRaw("delete from music_song_search");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        musicDbHelper.close();
    }

    public static void deleteData(Context context, MusicSearchSongHistoryDB musicSongKeyWrods) {
        MusicDbHelper musicDbHelper = MusicDbHelper.getInstance(context);
        try {
            musicDbHelper.getSongHistoryDao().delete(musicSongKeyWrods);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        musicDbHelper.close();
    }

    /**
     * Gives null instead of a list when the query fails.
     */
    public static List<MusicSearchSongHistoryDB> getDatas(Context context) {
        MusicDbHelper musicDbHelper = MusicDbHelper.getInstance(context);
        List<MusicSearchSongHistoryDB> musicSearchSongHistoryDBs = null;
        try {
            musicSearchSongHistoryDBs = musicDbHelper.getSongHistoryDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        musicDbHelper.close();
        return musicSearchSongHistoryDBs;
    }

    public static void insertData(Context context, MusicSearchSongHistoryDB musicSongKeyWrods) {
        MusicDbHelper musicDbHelper = MusicDbHelper.getInstance(context);
        try {
            Dao.CreateOrUpdateStatus createOrUpdateStatus = musicDbHelper.getSongHistoryDao().createOrUpdate(musicSongKeyWrods);
            // Trimming runs only for a newly created row; an update leaves the count unchanged.
            if (createOrUpdateStatus.isCreated()) {
                List<MusicSearchSongHistoryDB> musicSearchSingerHistoryDBs = getDatas(context);
                // Example: with 11 rows after a new insert, the first row returned by getDatas is
                // deleted and 10 remain; at 10 or fewer nothing is removed.
                if (musicSearchSingerHistoryDBs.size() > 10) {
                    deleteData(context, musicSearchSingerHistoryDBs.get(0));
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        musicDbHelper.close();
    }
}
