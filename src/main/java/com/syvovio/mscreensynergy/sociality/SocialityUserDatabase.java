/*
 * Stores login accounts (nickname, username, empty password and saved flag) in one SQLite table,
 * reached through a single shared instance that uses the helper's writable database.
 * insertOrUpdate reads every username first, then either inserts a row or updates the row with
 * that username, so usernames stay unique as long as writes go through it. Lookups by username
 * read only the first matching row and fall back to an empty string or 0 when there is none.
 */
package com.syvovio.mscreensynergy.sociality;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SocialityUserDatabase {

	public static final String USER_TABLE_NAME = "user_table";
	/**
	 * SQLite assigns the integer primary key _id on insert, and the other columns match USER_COLS
	 * in order.
	 */
	public static final String CREATE_USER_TABLE = "create table " 
			+ USER_TABLE_NAME + " (_id integer primary key,"+
			"nickname text, "+
			"username text, "+
			"password text, "+
			"issaved INTEGER)";
	
	/**
	 * Indexes 0 to 3 are used throughout as nickname, username, password and saved flag, so
	 * reordering this array changes which column each value lands in.
	 */
	public static final String [] USER_COLS = {"nickname", "username", "password", "issaved"};
	private static SocialityUserDatabase mDBHelperInstance = null;
	/**
	 * Taken once at construction; after SocialityDatabaseHelper.closeDatabase, clearInstance lets
	 * the next getInstance get a freshly opened database.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	
	private SocialityUserDatabase(Context context)
	{
		mSQLiteDatabase = SocialityDatabaseHelper.getSQLiteDatabaseInstants(context);
	}
//get instance 
	public static synchronized SocialityUserDatabase getInstance(Context context)
	{
		if(mDBHelperInstance == null)
		{
			mDBHelperInstance = new SocialityUserDatabase(context);
			
			
			if(mDBHelperInstance != null)
			{
				mDBHelperInstance.queryAllUserName();
			}
		}
		return mDBHelperInstance;
	}
	
	public static synchronized void clearInstance()
	{
		mDBHelperInstance = null;
	}
	/***
	 * add user to database (the password column is kept empty: no password is stored)
	 * **/
	public long insertOrUpdate(String nickName, String userName, String password, int isSaved)
	{
		// The username match is exact and case-sensitive, so with "amy" stored, "Amy" takes the
		// insert path and adds a second row.
		String[] usernamesStrings = queryAllUserName();
		boolean isUpdate = false;
		for (int i = 0; i < usernamesStrings.length; i++) {
			if(userName.equals(usernamesStrings[i]))
			{
				isUpdate = true;
				break;
			}
		}
		long id = -1;
		if (isUpdate) {
			id = update(nickName, userName, password,isSaved);
		}else {
			if(mSQLiteDatabase != null)
			{
				ContentValues cv = new ContentValues();
				cv.put(USER_COLS[0], nickName);
				cv.put(USER_COLS[1], userName);
				cv.put(USER_COLS[2], "");
				cv.put(USER_COLS[3], isSaved);
				// insert returns the new row id, or -1 on failure, but on the update path the
				// value is the number of rows changed rather than an id.
				id = mSQLiteDatabase.insert(USER_TABLE_NAME, null, cv);
			}
		}
		
		return id;
	}

	
	/**
	 * update user info to database by username
	 * */
	public long update(String nickname, String username, String password, int isSaved)
	{
		ContentValues cv = new ContentValues();
		cv.put(USER_COLS[0], nickname);
		cv.put(USER_COLS[1], username);
		cv.put(USER_COLS[2], "");
		cv.put(USER_COLS[3], isSaved);
		
		// Every row with this username is overwritten, and the username is written back unchanged,
		// so it serves only as the match key.
		long id = mSQLiteDatabase.update(USER_TABLE_NAME, cv, USER_COLS[1]+" = ?",
				new String[] {username});
		return id;
	}
	
	/**
	 * delete user by username name
	 * */
	public long delete(String username)
	{
		// Returns the number of rows removed, which is 0 when the username is absent.
		long id = mSQLiteDatabase.delete(USER_TABLE_NAME , USER_COLS[1]+" = ?", new String[] {username});
		return id;
	}
	
	/**
	 * query password by username (always empty, as no password is stored)
	 * */
	public String queryPasswordByName(String userNmae)
	{
		String password = "";
		Cursor cursor = mSQLiteDatabase.query(USER_TABLE_NAME,new String[] { "_id", USER_COLS[0], USER_COLS[1],USER_COLS[2], USER_COLS[3] }, USER_COLS[1]+"=?",
				new String[] {userNmae}, null, null, null);
		
		if(cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			int columnID = cursor.getColumnIndex(USER_COLS[2]);
			password = cursor.getString(columnID);
		}
		cursor.close();
		return password;
		
	}
	
	/**
	 * query isSaved by username
	 * */
	public int queryIsSavedByName(String userNmae)
	{
		int isSaved = 0;
		Cursor cursor = mSQLiteDatabase.query(USER_TABLE_NAME,new String[] { "_id", USER_COLS[0], USER_COLS[1],USER_COLS[2], USER_COLS[3] }, USER_COLS[1]+"=?",
				new String[] {userNmae}, null, null, null);
		
		// With no matching row the result stays 0, the same as a stored unsaved flag, so callers
		// cannot tell the two apart.
		if(cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			int columnID = cursor.getColumnIndex(USER_COLS[3]);
			isSaved = cursor.getInt(columnID);
		}
		cursor.close();
		return isSaved;
		
	}
	
	/**
	 * query nick name by username 
	 * */
	public String queryNickNameByName(String userNmae)
	{
		String nickname = "";
		Cursor cursor = mSQLiteDatabase.query(USER_TABLE_NAME,new String[] { "_id", USER_COLS[0], USER_COLS[1],USER_COLS[2], USER_COLS[3] }, USER_COLS[1]+"=?",
				new String[] {userNmae}, null, null, null);
		
		if(cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			int columnID = cursor.getColumnIndex(USER_COLS[0]);
			nickname = cursor.getString(columnID);
		}
		cursor.close();
		return nickname;
		
	}
	

	/***
	 * query all records account by cursor
	 */
	public String[] queryAllUserName() {
		Cursor cursor = null;
		String[] allLoginNames = null;
		int cursorCount = 0;
		if (mSQLiteDatabase != null) {
			try {
				cursor =mSQLiteDatabase.query(USER_TABLE_NAME,new String[] { "_id", USER_COLS[0], USER_COLS[1],USER_COLS[2], USER_COLS[3] },
						null, null, null, null, null);
				
				if (cursor != null) {
					cursorCount = cursor.getCount();
					// The array is sized to the row count before it is filled, so an empty table
					// yields a zero-length array rather than null.
					allLoginNames = new String[cursorCount];
				}
				
				if (cursorCount > 0) {
					cursor.moveToFirst();
					for (int index = 0; index < cursorCount; index++) {
						// Names come back in the cursor's natural order because the query gives no
						// ORDER BY; for example, rows "a" and "b" give {"a", "b"}.
						int colPosition = cursor.getColumnIndex(USER_COLS[1]);
						allLoginNames[index] = cursor.getString(colPosition);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				System.out.println("得到cursor游标为空" + e);
				
				// Any query failure is reported as an empty list, so insertOrUpdate then takes the
				// insert path.
				allLoginNames = new String[0];
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}else {
			
			allLoginNames = new String[0];
		}

		return allLoginNames;
	}
	
	/***
	 * query all records account by cursor
	 */
	public String[] queryAllUserNick() {
		Cursor cursor = null;
		String[] allNicks = null;
		int cursorCount = 0;
		if (mSQLiteDatabase != null) {
			// Unlike queryAllUserName, this method does not catch a query exception, so it reaches
			// the caller.
			cursor =mSQLiteDatabase.query(USER_TABLE_NAME,new String[] { "_id", USER_COLS[0], USER_COLS[1],USER_COLS[2], USER_COLS[3] },
					null, null, null, null, null);

			cursorCount = cursor.getCount();
			allNicks = new String[cursorCount];

			if (cursorCount > 0) {
				cursor.moveToFirst();
				for (int index = 0; index < cursorCount; index++) {
					int colPosition = cursor.getColumnIndex(USER_COLS[0]);
					allNicks[index] = cursor.getString(colPosition);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}else {
			allNicks = new String[0];
		}

		return allNicks;
	}
	
	
}
