/*
 * ORMLite entity for the search history table: each row is a keyword and the time it was last
 * searched. Static helpers get the DatabaseHelper2 instance, run one operation and close it. SQL
 * errors are printed and swallowed, so reads fall back to an empty list and failed writes change
 * nothing. insertData keeps the table at ten rows by dropping the oldest row whenever a new
 * keyword pushes it past that.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.content.Context;

import com.syvovio.mscreensynergy.db.DatabaseHelper2;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "vod_search_history")
public class VodSearchHistoryData {
    /**
     * The keyword is the primary key, so searching the same keyword again updates its row instead
     * of adding one.
     */
    @DatabaseField(id = true)
    public String keyword;

    @DatabaseField
    public long timeSearched;

    public static void clearData(Context context) {
        DatabaseHelper2 helper = DatabaseHelper2.getInstance(context);
        try {
            // The raw SQL names the table directly, so it must match the DatabaseTable name above.
            helper.getVodSearchDao().executeRaw("delete from vod_search_history");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        helper.close();
    }

    public static void deleteData(Context context, VodSearchHistoryData info) {
        DatabaseHelper2 helper = DatabaseHelper2.getInstance(context);
        try {
            helper.getVodSearchDao().delete(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        helper.close();
    }

    public static List<VodSearchHistoryData> getDatas(Context context) {
        DatabaseHelper2 helper = DatabaseHelper2.getInstance(context);
        List<VodSearchHistoryData> infos;

        try {
            Dao<VodSearchHistoryData, String> dao = helper.getVodSearchDao();
            QueryBuilder<VodSearchHistoryData, String> queryBuilder = dao.queryBuilder();
            // Descending order, so the newest search comes first and the oldest comes last.
            queryBuilder.orderBy("timeSearched", false);
            infos = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            infos = new ArrayList<>();
        }

        helper.close();

        return infos;
    }

    public static void insertData(Context context, VodSearchHistoryData info) {
        DatabaseHelper2 helper = DatabaseHelper2.getInstance(context);
        try {
            Dao dao = helper.getVodSearchDao();
            // Only a newly created row can grow the table; an existing keyword just has its time
            // refreshed. For example, a new keyword added to 10 rows makes 11, and the last of
            // these, the oldest, is deleted, leaving 10.
            if (dao.createOrUpdate(info).isCreated()) {
                List<VodSearchHistoryData> datas = getDatas(context);
                if (datas.size() > 10) {
                    VodSearchHistoryData vodSearchHistoryData = datas.get(datas.size() - 1);
                    deleteData(context, vodSearchHistoryData);
                }

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        helper.close();
    }

    /**
     * Equality uses only the keyword, matching the database identity; timeSearched is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VodSearchHistoryData that = (VodSearchHistoryData) o;

        return keyword != null ? keyword.equals(that.keyword) : that.keyword == null;
    }

    @Override
    public int hashCode() {
        return keyword != null ? keyword.hashCode() : 0;
    }

    /**
     * Sets both fields and returns this, so it can be chained after the no-argument constructor
     * that ORMLite also uses.
     */
    public VodSearchHistoryData init(String keyword, long timeSearched) {
        this.keyword = keyword;
        this.timeSearched = timeSearched;
        return this;
    }
}
