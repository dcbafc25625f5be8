/*
 * Keeps one process-wide SQLiteOpenHelper for the message store and hands out its writable
 * database. The schema is a single message table, created on first open. Any version change drops
 * and recreates that table, so stored messages do not survive an upgrade. closeDatabase releases
 * the helper, and the next request then builds a new one.
 */
package com.syvovio.mscreensynergy.messagecenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @category 消息中心数据库管理
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "MY_IPP_DATABASE.db";

    /**
     * Changing this value makes the next open run onUpgrade, which deletes every stored message.
     */
    private static final int DB_VERSION = 7;

    private static DatabaseHelper mDatabaseHelper = null;

    /**
     * instance DatabaseHelper
     */
    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * instance database
     */
    public static synchronized SQLiteDatabase getSQLiteDatabaseInstants(Context context) {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new DatabaseHelper(context);
        }

        return mDatabaseHelper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("DatabaseHelper---onCreate-----");
        try {

            // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so inserts that omit it get an
            // auto-assigned value. autodestroy and localAutoDes are the only other integer
            // columns.
            String create_message = "CREATE TABLE message_table" + " (_id INTEGER PRIMARY KEY,"
                    + "loginID TEXT,loginname TEXT,messagetype TEXT,"
                    + "messagesender TEXT,messagereceiver TEXT,"
                    + "messagetitle TEXT,messageinfo TEXT,"
                    + "messagedate TEXT,picturepath TEXT,"
                    + "senderuserid TEXT,massageid TEXT,"
                    + "authorDeviceId TEXT,authorlevel TEXT,"
                    + "uploadpath TEXT,receivername TEXT,"
                    + "messagesendername TEXT,messagereceivername TEXT,"
                    + "autodestroy INTEGER,recuseridList TEXT,"
                    + "localAutoDes INTEGER,"
                    + "messageisreaded TEXT)";
            db.execSQL(create_message);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("----DatabaseHelper---------onUpgrade------");

        try {

            String deleteMessageTable = "DROP TABLE IF EXISTS " + "message_table";
            db.execSQL(deleteMessageTable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The table is recreated empty for every oldVersion/newVersion pair; no rows are carried
        // over.
        onCreate(db);

    }

    public static synchronized void closeDatabase() {
        if (mDatabaseHelper != null) {
            // Databases handed out earlier are closed along with the helper, and nulling the field
            // makes the next call construct a fresh helper.
            mDatabaseHelper.close();
            mDatabaseHelper = null;
        }
    }

}
