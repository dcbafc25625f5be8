/*
 * Keeps one SQLiteOpenHelper for the app's user database and hands out its writable database,
 * using the table schema defined in SocialityUserDatabase. A version change drops and recreates
 * the user table, so saved rows do not survive an upgrade.
 */
package com.syvovio.mscreensynergy.sociality;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SocialityDatabaseHelper extends SQLiteOpenHelper{
	
	private static SocialityDatabaseHelper mDatabaseHelper = null;
	private static final int DB_VERSION = 7;
	private static final String DB_NAME = "MY_SOCIALITY_DATABASE.db"; //数据库名
	//maintain single leton sqlliteDatabase/////////////////////////////////////////////////////////
	public static synchronized SQLiteDatabase getSQLiteDatabaseInstants(Context context)
	{
		// The helper is built on the first call only, and later contexts are ignored until
		// closeDatabase resets it.
		if(mDatabaseHelper == null)
		{
			mDatabaseHelper = new SocialityDatabaseHelper(context);
		}
		
		return  mDatabaseHelper.getWritableDatabase();
		
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////
	private SocialityDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("DatabaseHelper---onCreate-----");
		try {
			db.execSQL(SocialityUserDatabase.CREATE_USER_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("----DatabaseHelper---------onUpgrade------" );
		
		try {
			db.execSQL("DROP TABLE IF EXISTS " +SocialityUserDatabase.USER_TABLE_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rebuilds the table from the current schema after the drop, whatever the old and new
		// versions are.
		onCreate(db);
	}
	
	public static void closeDatabase()
	{
		if(mDatabaseHelper != null)
		{
			mDatabaseHelper.close();
			// Clearing the field makes the next getSQLiteDatabaseInstants open a new helper
			// instead of reusing the closed one.
			mDatabaseHelper = null;
		}
		
	}

}
