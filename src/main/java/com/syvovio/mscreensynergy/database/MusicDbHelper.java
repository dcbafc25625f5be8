package com.syvovio.mscreensynergy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syvovio.mscreensynergy.data.music.musicbean.MusicCollection;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicSearchSingerHistoryDb;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicSearchSongHistoryDB;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 音乐收藏与搜索历史的数据库
 */
public class MusicDbHelper extends OrmLiteSqliteOpenHelper {

    private static MusicDbHelper instance;
    private static final AtomicInteger openCount = new AtomicInteger(0);

    private static final String DATABASE_NAME = "CHiQ_Music.db";

    private static final int DATABASE_VERSION = 1;

    private Dao<MusicCollection, String> collectionDao = null;
    private Dao<MusicSearchSongHistoryDB, String> songHistoryDao = null;
    private Dao<MusicSearchSingerHistoryDb, String> singerHistoryDao = null;

    public static synchronized MusicDbHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new MusicDbHelper(ctx.getApplicationContext());
        }
        openCount.incrementAndGet();
        return instance;
    }

    private MusicDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public Dao<MusicCollection, String> getCollectionDao() throws SQLException {
        if (collectionDao == null) {
            collectionDao = getDao(MusicCollection.class);
        }
        return collectionDao;
    }

    public Dao<MusicSearchSongHistoryDB, String> getSongHistoryDao() throws SQLException {
        if (songHistoryDao == null) {
            songHistoryDao = getDao(MusicSearchSongHistoryDB.class);
        }
        return songHistoryDao;
    }

    public Dao<MusicSearchSingerHistoryDb, String> getSingerHistoryDao() throws SQLException {
        if (singerHistoryDao == null) {
            singerHistoryDao = getDao(MusicSearchSingerHistoryDb.class);
        }
        return singerHistoryDao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource source) {
        try {
            TableUtils.createTable(source, MusicCollection.class);
            TableUtils.createTable(source, MusicSearchSongHistoryDB.class);
            TableUtils.createTable(source, MusicSearchSingerHistoryDb.class);
        } catch (SQLException e) {
            Log.e("MusicDbHelper", "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource source, int oldVersion, int newVersion) {
    }

    @Override
    public void close() {
        synchronized (MusicDbHelper.class) {
            if (openCount.decrementAndGet() == 0) {
                super.close();
                collectionDao = null;
                songHistoryDao = null;
                singerHistoryDao = null;
                instance = null;
            }
        }
    }
}
