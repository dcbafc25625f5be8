/*
 * ORMLite-mapped record of recently played live channels, keyed by channel code with the time it
 * was recorded. The static helpers each get DatabaseHelper2, run one DAO operation, print any
 * SQLException, and close the helper. insertData trims the table after a new row is created, and
 * getDatas reads rows newest first. Equality and hashing use only code, which matches the id
 * column.
 */
package com.syvovio.mscreensynergy.data.live;

import android.content.Context;

import com.syvovio.mscreensynergy.db.DatabaseHelper2;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "live_play_record")
public class LivePlayHistory {

    /**
     * At most one row is removed per insert. With 20 rows stored, creating a 21st makes the size
     * 21, which is over 20, so the row with the smallest timeSearched is deleted.
     */
    private static final int MAX_NUM = 20;

    /**
     * code is the primary key, so createOrUpdate replaces the existing row for a channel instead
     * of adding a duplicate.
     */
    @DatabaseField(id = true)
    public String code;

    @DatabaseField
    public long timeSearched;


    public static void clearData(Context context) {
        DatabaseHelper2 h = DatabaseHelper2.getInstance(context);
        try {
            // The raw SQL names the table directly, so it must stay in step with tableName above.
            h.getLivePlayDao().executeRaw("delete from live_play_record");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        h.close();
    }

    public static void deleteData(Context context, LivePlayHistory data) {
        DatabaseHelper2 h = DatabaseHelper2.getInstance(context);
        try {
            h.getLivePlayDao().delete(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        h.close();
    }

    /**
     * Rows are ordered by timeSearched descending, so index 0 is the most recent. A SQLException
     * yields an empty list instead of propagating.
     */
    public static List<LivePlayHistory> getDatas(Context context) {
        DatabaseHelper2 h = DatabaseHelper2.getInstance(context);
        List<LivePlayHistory> result = null;
        try {
            QueryBuilder<LivePlayHistory, String> qb = h.getLivePlayDao().queryBuilder();
            qb.orderBy("timeSearched", false);
            result = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
            result = new ArrayList<LivePlayHistory>();
        }
        h.close();
        return result;
    }

    public static void insertData(Context context, LivePlayHistory data) {
        DatabaseHelper2 h = DatabaseHelper2.getInstance(context);
        try {
            CreateOrUpdateStatus status = h.getLivePlayDao().createOrUpdate(data);
            // Only a newly created row can push the count over the limit; updating an existing
            // code leaves the count unchanged, so no trimming is needed.
            if (status.isCreated()) {
                // getDatas and deleteData each get and close a helper of their own while this
                // method's helper is still in use.
                List<LivePlayHistory> list = getDatas(context);
                if (list.size() > MAX_NUM) {
                    LivePlayHistory last = list.get(list.size() - 1);
                    deleteData(context, last);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        h.close();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && getClass() == obj.getClass()) {
            LivePlayHistory data = (LivePlayHistory) obj;
            // Comparison is null-safe, so two records with null codes are equal; timeSearched is
            // ignored.
            return this.code != null ? this.code.equals(data.code) : data.code == null;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.code != null ? this.code.hashCode() : 0;
    }

    /**
     * Fills the fields of an instance made with the implicit no-arg constructor and returns it, so
     * a record can be built and passed to insertData in one expression.
     */
    public LivePlayHistory init(String code, long date) {
        this.code = code;
        this.timeSearched = date;
        return this;
    }
}
