/*
 * Stores favourite music items in the rainbowex_music_collection table through ORMLite, keyed by
 * id. Each static method gets the MusicDbHelper instance, runs its DAO work and closes the helper;
 * SQL errors are printed and not rethrown. insertData adds or updates an item. Only when a new row
 * is created does it cap the table at 20 rows, by deleting the first row that getDatas returns,
 * and it shows a toast in that case.
 */
package com.syvovio.mscreensynergy.data.music.musicbean;

import android.content.Context;
import android.util.Log;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.database.MusicDbHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

/**
 * @Description 收藏的内容
 */
@DatabaseTable(tableName = "rainbowex_music_collection")
public class MusicCollection {
    private final static String TAG = "MusicCollection";

    @DatabaseField
    public boolean isLike;
    /**
     * id is the primary key, so inserting an item whose id already exists updates that row instead
     * of adding a second one.
     */
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String sid;
    @DatabaseField
    public String mtype;
    @DatabaseField
    public String stype;
    @DatabaseField
    public String ctype;
    @DatabaseField
    public String cname;
    @DatabaseField
    public String csinger;
    @DatabaseField
    public String isexit;
    @DatabaseField
    public String ctime;

    public static void deleteData(Context context, String id) {
        MusicDbHelper musicDbHelper = MusicDbHelper.getInstance(context);
        try {
            musicDbHelper.getCollectionDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        musicDbHelper.close();
    }

    /**
     * Returns null, not an empty list, when the query throws a SQLException.
     */
    public static List<MusicCollection> getDatas(Context context) {
        MusicDbHelper musicDbHelper = MusicDbHelper.getInstance(context);
        List<MusicCollection> musicCollections = null;
        try {
            musicCollections = musicDbHelper.getCollectionDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        musicDbHelper.close();
        return musicCollections;
    }

    public static void insertData(Context context, MusicCollection musicCollection) {
        MusicDbHelper musicDbHelper = MusicDbHelper.getInstance(context);
        try {
            Dao.CreateOrUpdateStatus createOrUpdateStatus = musicDbHelper.getCollectionDao().createOrUpdate(musicCollection);
            Log.d(TAG, "update row count: " + createOrUpdateStatus.getNumLinesChanged() + ";created = " + createOrUpdateStatus.isCreated() + "; updated = " + createOrUpdateStatus.isUpdated());
            // An update of an existing id skips the size check and shows no toast.
            if (createOrUpdateStatus.isCreated()) {
                List<MusicCollection> musicCollections = getDatas(context);
                // Example: creating the 21st row gives a size of 21, which is above 20, so the
                // first listed row is deleted, leaving 20, and the collection_max toast is shown.
                // At 20 rows or fewer the collected toast appears instead.
                if (musicCollections.size() > 20) {
                    deleteData(context, musicCollections.get(0).id);
                    CHiQApplication.getInstance().showToast(R.string.collection_max);
                } else {
                    CHiQApplication.getInstance().showToast(R.string.collected);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        musicDbHelper.close();
    }
}
