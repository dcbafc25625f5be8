/*
 * Opens a named SQLite database through Android's SQLiteOpenHelper and creates a certificate table
 * and an activate table when the database is first created.
 */
package com.syvovio.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Default schema version, used by the two-argument constructor.
     */
    private static final int VERSION = 1;
    private final String TAG = DatabaseHelper.class.getSimpleName();

    public DatabaseHelper(Context context, String name) {
        this(context, name, VERSION);
    }

    public DatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets these statements run even when the tables are already present.
        db.execSQL("create table  IF NOT EXISTS certificate(id INTEGER PRIMARY KEY AUTOINCREMENT, businessPubKey VARCHAR,serialNumber VARCHAR,associateBusiness VARCHAR,publicKey VARCHAR,certificate VARCHAR)");
        db.execSQL("create table  IF NOT EXISTS activate(id INTEGER PRIMARY KEY AUTOINCREMENT, is_activate INTEGER)");
    }

    /**
     * Makes no schema change, so raising the version only updates the stored version number and
     * leaves the tables as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldver, int newver) {
    }
}
