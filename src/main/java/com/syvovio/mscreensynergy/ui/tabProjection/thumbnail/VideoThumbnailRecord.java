/*
 * Maps one saved pairing of a video path and its thumbnail path to an ORMLite table. A scan calls
 * loadAll once, queries and prunes that in-memory list with findExistingPath and removeByPath, and
 * writes the list back with saveAll. Each database call gets the helper, uses its DAO and closes
 * the helper.
 */
package com.syvovio.mscreensynergy.ui.tabProjection.thumbnail;

import android.content.Context;
import android.util.Log;

import com.syvovio.mscreensynergy.db.DatabaseHelper2;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 缩略图表数据库项目
 */
@DatabaseTable(tableName = VideoThumbnailRecord.TABLE_NAME)
public class VideoThumbnailRecord {
    /**
     * The table's name; the columns are "a" for the video path and "b" for the thumbnail path.
     */
    static final String TABLE_NAME = "VideoThumnail";
    /**
     * 视频文件路径
     */
    @DatabaseField(columnName = "a")
    public String videoPath;
    /**
     * 缩略图路径
     * */
    @DatabaseField(columnName = "b")
    public String thumbnailPath;

    private static final String TAG = "VideoThumnail";

    /**
     * 寻找已经存在有效的目标项目
     *
     * @param list 查询列表
     * @param videoPath 视频路径
     * @return 查询到的有效路径
     */
    public static String findExistingPath(List<VideoThumbnailRecord> list, String videoPath) {
        // Only the first record whose path matches is considered.
        for (VideoThumbnailRecord record : list) {
            if(record.videoPath.equals(videoPath)){
                if(new File(record.thumbnailPath).exists()){
                    return record.thumbnailPath;
                }else{
                    //缓存文件已经失效, 从列表中删除
                    list.remove(record);
                    // The loop stops right after the removal, so iteration never resumes over the
                    // changed list.
                    break;
                }
            }
        }
        // Returns null when no record matches or when the matching one was stale and got removed.
        return null;
    }

    /**
     * 从数据库中读取所有项目
     *
     * @param context 启动的Activity
     * @return 所有缩略图项目路径
     */
    public static List<VideoThumbnailRecord> loadAll(Context context) {
        List<VideoThumbnailRecord> list;
        DatabaseHelper2 helper = null;
        try {
            helper = DatabaseHelper2.getInstance(context);
            Dao<VideoThumbnailRecord, String> dao = helper.getProjectionRecordDao();
            // Reads every row into a new list that the caller then edits in memory.
            list = dao.queryForAll();
        } catch (SQLException e) {
            Log.e(TAG, "open database failed!");
            e.printStackTrace();
            // On a database error the caller gets an empty list, so the scan goes on as if nothing
            // were saved.
            list = new ArrayList<>();
        } finally {
            if (helper != null) {
                try {
                    // The close is in finally so the helper is released after both success and
                    // failure; a close error is only logged.
                    helper.close();
                } catch (Exception e) {
                    Log.e(TAG, "关闭Helper异常", e);
                }
            }
        }

        return list;
    }

    public static void saveAll(Context context, List<VideoThumbnailRecord> list) {
        try {
            DatabaseHelper2 helper = DatabaseHelper2.getInstance(context);
            Dao<VideoThumbnailRecord, String> dao = helper.getProjectionRecordDao();
            for (VideoThumbnailRecord record : list) {
                // Each record is inserted or updated one at a time; the status is only logged.
                final Dao.CreateOrUpdateStatus status = dao.createOrUpdate(record);
                Log.d(TAG,
                        "update row count:" + status.getNumLinesChanged() + "create = " + status.isCreated() + "update:" + status.isUpdated());
            }
            helper.close();
        } catch (SQLException e) {
            Log.e(TAG, "open database failed!");
            e.printStackTrace();
        }
    }

    /**
     * 从列表中删除特定视频路径的条目
     *
     * @param records 查询列表
     * @param videoPath 视频路径
     */
    public static void removeByPath(List<VideoThumbnailRecord> records, String videoPath) {
        for (VideoThumbnailRecord record : records) {
            // Only the first matching record is removed, and the break ends iteration over the
            // modified list.
            if(record.videoPath.equals(videoPath)){
                records.remove(record);
                break;
            }
        }
    }
}
