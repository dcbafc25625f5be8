/*
 * Opens the app's SQLite database through ORMLite, creating six entity tables and migrating them
 * between schema versions. getInstance hands out one shared helper and counts its callers, and
 * close only shuts the database when the last caller closes. DAOs are created lazily and cached on
 * that instance. Upgrades from version 2 or 3 to 4 keep data by rebuilding the history table or
 * adding tvPlayer columns, while other version jumps drop and recreate all six tables.
 */
package com.syvovio.mscreensynergy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syvovio.mscreensynergy.data.live.LivePlayHistory;
import com.syvovio.mscreensynergy.ui.tabProjection.thumbnail.VideoThumbnailRecord;
import com.syvovio.mscreensynergy.ui.tabTv.VodSearchHistoryData;
import com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.CollectionRecordItem;
import com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.HistoryRecordItem;
import com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.HistoryRecordItemOld;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper2 extends OrmLiteSqliteOpenHelper {

    /**
     * Shared helper; close resets it to null once the count reaches zero, so a later getInstance
     * builds a new one.
     */
    private static DatabaseHelper2 instance;
    /**
     * Number of getInstance calls not yet matched by close; each getInstance must be paired with
     * exactly one close, or the database stays open or closes while another caller still uses it.
     */
    private static final AtomicInteger openCount = new AtomicInteger(0);
    // data base name and version

    private static final String DATABASE_NAME_V2 = "CHiQ_Data.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions, so
     * onUpgrade must handle the new pair.
     */
    private static final int DATABASE_VERSION_V2 = 4;

    // the Dao object
    private Dao<FavouriteSong, String> favouriteSongDao = null;
    private Dao<VideoThumbnailRecord, String> projectionRecordDao = null;
    private Dao<HistoryRecordItem, String> historyRecordDao = null;
    private Dao<HistoryRecordItemOld, String> oldHistoryRecordDao = null;
    private Dao<CollectionRecordItem, String> collectionRecordDao = null;
    private Dao<VodSearchHistoryData, String> vodSearchDao = null;

    private Dao<LivePlayHistory, String> livePlayDao = null;

    /**
     * Synchronized so two threads cannot build two helpers; the count rises on every call, even
     * when the instance already exists.
     */
    public static synchronized DatabaseHelper2 getInstance(Context ctx) {
        if (instance == null) {
            instance = new DatabaseHelper2(ctx);
        }
        openCount.incrementAndGet();
        return instance;
    }

    private DatabaseHelper2(Context context) {
        super(context, DATABASE_NAME_V2, null, DATABASE_VERSION_V2);
    }

    /**
     * Fetches the DAO from ORMLite on first use and reuses it afterwards; the getters below follow
     * the same pattern.
     */
    public Dao<VideoThumbnailRecord, String> getProjectionRecordDao() throws SQLException {
        if (projectionRecordDao == null) {
            projectionRecordDao = getDao(VideoThumbnailRecord.class);
        }
        return projectionRecordDao;
    }

    public Dao<HistoryRecordItem, String> getHistoryRecordDao() throws SQLException {
        if (historyRecordDao == null) {
            historyRecordDao = getDao(HistoryRecordItem.class);
        }
        return historyRecordDao;
    }

    public Dao<CollectionRecordItem, String> getCollectionRecordDao() throws SQLException {
        if (collectionRecordDao == null) {
            collectionRecordDao = getDao(CollectionRecordItem.class);
        }
        return collectionRecordDao;
    }

    public Dao<VodSearchHistoryData, String> getVodSearchDao() throws SQLException {
        if (vodSearchDao == null) {
            vodSearchDao = getDao(VodSearchHistoryData.class);
        }
        return vodSearchDao;
    }

    public Dao<LivePlayHistory, String> getLivePlayDao() throws SQLException {
        if (livePlayDao == null) {
            livePlayDao = getDao(LivePlayHistory.class);
        }
        return livePlayDao;
    }


    /**
     * Runs when the database has just been created; any SQLException is rethrown unchecked, so
     * opening the database fails.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource source) {
        try {
            Log.i("DataBaseHelper", "onCreate");
            TableUtils.createTable(connectionSource, FavouriteSong.class);
            TableUtils.createTable(connectionSource, HistoryRecordItem.class);
            TableUtils.createTable(connectionSource, CollectionRecordItem.class);
            TableUtils.createTable(connectionSource, VideoThumbnailRecord.class);
            TableUtils.createTable(connectionSource, VodSearchHistoryData.class);
            TableUtils.createTable(connectionSource, LivePlayHistory.class);
        } catch (SQLException e) {
            Log.e("DataBaseHelper", "Can't create database", e);
            throw new RuntimeException(e);
        }

    }

    /**
     * Drops the six tables, ignoring errors for tables that do not exist, then recreates them
     * through onCreate, so all stored rows are lost.
     */
    private void dropAllTables(SQLiteDatabase sqLiteDatabase) {
        try {
            Log.i("DataBaseHelper", "onUpgrade");
            TableUtils.dropTable(connectionSource, FavouriteSong.class, true);
            TableUtils.dropTable(connectionSource, HistoryRecordItem.class, true);
            TableUtils.dropTable(connectionSource, CollectionRecordItem.class, true);
            TableUtils.dropTable(connectionSource, VideoThumbnailRecord.class, true);
            TableUtils.dropTable(connectionSource, VodSearchHistoryData.class, true);
            TableUtils.dropTable(connectionSource, LivePlayHistory.class, true);
            // after we drop the old databases, we create the new ones
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            Log.e("DataBaseHelper", "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // From version 2, both history tables are dropped, with errors only printed, and
        // HistoryRecordItem is created again, so history rows from version 2 are lost.
        if (newVersion >= 3 && oldVersion == 2) {
            try {
                TableUtils.dropTable(connectionSource, HistoryRecordItemOld.class, true);
                TableUtils.dropTable(connectionSource, HistoryRecordItem.class, true);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                TableUtils.createTable(connectionSource, HistoryRecordItem.class);
            } catch (SQLException e) {
                Log.e("DataBaseHelper", "Can't create database", e);
                throw new RuntimeException(e);
            }
        }
        // Traces: 3 to 4 adds tvPlayer to both the history and collection tables; 2 to 4 runs the
        // block above and then alters only the collection table. 2 to 3 stops after the block
        // above, and any other pair, such as 1 to 4, falls through to dropAllTables.
        if (newVersion == 4 && (oldVersion == 3 || oldVersion == 2)) {
            Log.d("DataBaseHelper", "upgrade database 4");
            try {
                // from 2 the history table was just made anew, with tvPlayer
                if (oldVersion == 3) {
                    Dao<HistoryRecordItem, String> historyDao = getHistoryRecordDao();
                    // Existing rows receive the DEFAULT value in the new column; a failing ALTER
                    // is printed and the upgrade still completes.
                    historyDao.executeRaw("ALTER TABLE `tb_tv_history_record2` ADD COLUMN tvPlayer TEXT DEFAULT 'ICNTV';");
                }
                Dao<CollectionRecordItem, String> collectionDao = getCollectionRecordDao();
                collectionDao.executeRaw("ALTER TABLE `tb_tv_collection_record` ADD COLUMN tvPlayer TEXT DEFAULT 'ICNTV';");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else if (newVersion != 3 || oldVersion != 2) {
            dropAllTables(sqLiteDatabase);
        }
    }

    /**
     * Takes the class lock so it cannot interleave with getInstance. When the count reaches zero,
     * it closes the database and nulls several cached DAOs and the singleton, so a reopened helper
     * fetches fresh DAOs.
     */
    @Override
    public void close() {
        synchronized (DatabaseHelper2.class) {
            if (openCount.decrementAndGet() == 0) {
                super.close();
                favouriteSongDao = null;
                historyRecordDao = null;
                collectionRecordDao = null;
                projectionRecordDao = null;
                vodSearchDao = null;
                instance = null;
            }
        }
    }
}
