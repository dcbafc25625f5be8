/*
 * Stores message items in one SQLite table and maps them back into MessageItem objects. One shared
 * instance, created by getInstance and dropped by cleanInstance, holds the database handle
 * obtained from DatabaseHelper, and every method goes through that handle. insertMessage and
 * updateData write an item column by column. They save the read flag as the text true or false,
 * and insertMessage also joins the receiver id list into one comma-separated string, which the two
 * row readers turn back into a list. An item's messageDatabaseID is its row id, and -1 marks an
 * item not yet stored: insertMessages inserts only such items and updateData skips them. Rows are
 * deleted by row id, by login name (which also removes their picture files) or all at once.
 */
package com.syvovio.mscreensynergy.messagecenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the process-wide handle to the message table; the constructor is private, so instances
 * come only from getInstance.
 */
public class MessageDatabase {
	/**
	 * Scratch value for insertMessage: the item's receiver ids joined with commas. It is an
	 * instance field shared by every insert on the singleton and is reset to null at the start of
	 * each one, so an empty id list is stored as SQL NULL.
	 */
	String recIDString;
	public static final String DB_TABLE = "message_table";
	public static final String KEY_ID = "_id";
	public static final String KEY_LOGIN_ID = "loginID";
	public static final String KEY_LOGIN_NAME = "loginname";
	public static final String KEY_MESSAGE_TYPE = "messagetype";
	public static final String KEY_MESSAGE_SENDER = "messagesender";
	public static final String KEY_MESSAGE_RECEIVER = "messagereceiver";
	public static final String KEY_MESSAGE_SENDER_NAME = "messagesendername";
	public static final String KEY_MESSAGE_RECEIVER_NAME = "messagereceivername";
	public static final String KEY_MESSAGE_TITLE = "messagetitle";
	public static final String KEY_MESSAGE_INFO = "messageinfo";
	public static final String KEY_MESSAGE_DATE = "messagedate";
	public static final String KEY_PICTURE_PATH = "picturepath";
	public static final String KEY_AUTHOR_DEVICE_ID = "authorDeviceId";
	public static final String KEY_AUTHOR_LEVEL = "authorlevel";
	public static final String KEY_IS_READED = "messageisreaded";
	public static final String KEY_MESSAGE_SENDER_USERID = "senderuserid";
	public static final String KEY_MESSAGE_ID = "massageid";
	public static final String KEY_UPLOAD_PATH = "uploadpath";
	public static final String KEY_RECEIVER_NAME = "receivername";
	public static final String KEY_RECEIVER_IDS = "recuseridList";
	public static final String KEY_LOCAL_AUTODES = "localAutoDes";
	public static final String KEY_AUTO_DESTROY = "autodestroy";

	/**
	 * Database handle taken from DatabaseHelper in the constructor; every query, insert, update
	 * and delete below goes through it.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	/**
	 * Singleton kept by getInstance until cleanInstance sets it back to null.
	 */
	private static MessageDatabase mDataBaseInstance = null;

	/**
	 * Schema for the message table. _id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert.
	 * Only autodestroy and localAutoDes are INTEGER; every other column is TEXT, so the read flag
	 * is stored as the words true or false, and message type and author level are read back with
	 * getString and parsed with Integer.parseInt.
	 */
	public static final String DB_CREATE = "CREATE TABLE "
			+ DB_TABLE
			+ " (" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_LOGIN_ID + " TEXT,"
			+ KEY_LOGIN_NAME + " TEXT," + KEY_MESSAGE_TYPE + " TEXT,"
			+ KEY_MESSAGE_SENDER + " TEXT," + KEY_MESSAGE_RECEIVER + " TEXT,"
			+ KEY_MESSAGE_TITLE + " TEXT," + KEY_MESSAGE_INFO + " TEXT,"
			+ KEY_MESSAGE_DATE + " TEXT," + KEY_PICTURE_PATH + " TEXT,"
			+  KEY_MESSAGE_SENDER_USERID + " TEXT," + KEY_MESSAGE_ID + " TEXT,"+ KEY_AUTHOR_DEVICE_ID + " TEXT,"+ KEY_AUTHOR_LEVEL + " TEXT,"+ KEY_UPLOAD_PATH + " TEXT,"+ KEY_RECEIVER_NAME + " TEXT,"+ KEY_MESSAGE_SENDER_NAME + " TEXT,"+ KEY_MESSAGE_RECEIVER_NAME + " TEXT,"+ KEY_AUTO_DESTROY + " INTEGER,"+ KEY_RECEIVER_IDS + " TEXT,"+ KEY_LOCAL_AUTODES + " INTEGER,"
			+  KEY_IS_READED + " TEXT" + ")";

	/*--------- Constructor. --------*/
	private MessageDatabase(Context context ) {
		// The handle comes from DatabaseHelper; nothing in this class opens or closes the database
		// itself.
		mSQLiteDatabase = DatabaseHelper.getSQLiteDatabaseInstants(context);
	}

	/**
	 * Synchronized on the class so that concurrent first calls build only one instance. The
	 * context is used only on that first call; later calls return the existing instance whatever
	 * context they pass.
	 */
	public synchronized static MessageDatabase getInstance(Context context) {
		if (null == mDataBaseInstance) {
			mDataBaseInstance = new MessageDatabase(context);

			mDataBaseInstance.getAllMessageFromDataBase();
		}
		return mDataBaseInstance;
	}
	
	/**
	 * Drops only the singleton reference; the next getInstance call builds a fresh instance and
	 * fetches a new handle from DatabaseHelper.
	 */
	public synchronized static void cleanInstance(){
		mDataBaseInstance = null;
	}

	/**
	 * Insert message to database
	 * 
	 * @param item
	 * @return row id of the inserted message
	 */ 
	public long insertMessage(MessageItem item) {
		// Builds one row from the item and inserts it. The login id is always written as an empty
		// string, the read flag as the text true or false, and the author level as its decimal
		// text.
		ContentValues values = new ContentValues();
		values.put(KEY_LOGIN_ID, "");
		values.put(KEY_LOGIN_NAME, item.getLoginName());
		values.put(KEY_MESSAGE_TYPE, item.getMessageType());
		values.put(KEY_MESSAGE_SENDER, item.getMessageSenderNum());
		values.put(KEY_MESSAGE_RECEIVER, item.getMessageReceiverNum());
		values.put(KEY_MESSAGE_TITLE, item.getMessageTitle());
		values.put(KEY_MESSAGE_INFO, item.getMessageInfo());
		values.put(KEY_MESSAGE_DATE, item.getDateinfo());
		values.put(KEY_PICTURE_PATH, item.getMessageBitmapPath());
		values.put(KEY_AUTHOR_DEVICE_ID, item.getAuthDevSN());
		values.put(KEY_AUTHOR_LEVEL, String.valueOf(item.getAuthlevel()));
		// A null upload path or receiver name is stored as SQL NULL.
		values.put(KEY_UPLOAD_PATH, item.getUpLoadUrl());
		values.put(KEY_RECEIVER_NAME, item.getReceiverName());
		values.put(KEY_MESSAGE_SENDER_NAME, item.getMessageSenderName());
		values.put(KEY_MESSAGE_RECEIVER_NAME, item.getMessageReceiverName());
		values.put(KEY_AUTO_DESTROY, item.getAutoDestroy());
		
		// join the receiver ids with ","
		recIDString = null;
		// Joins the ids in list order: for [7, 9, 12] the loop gives 7, then 7,9, then 7,9,12, and
		// a one-element list gives just 7. Each id becomes text through toString, so a null
		// element throws NullPointerException.
		for(int j=0;j<item.getUpLoadIDS().size();j++){
			if(item.getUpLoadIDS().size() == 1)
			{
				recIDString = item.getUpLoadIDS().get(0).toString();
			}
			else if(j == 0)
			{
				recIDString = item.getUpLoadIDS().get(0).toString();
			}
			else
			{
				recIDString = recIDString+","+ item.getUpLoadIDS().get(j).toString();
			}
		}
		values.put(KEY_RECEIVER_IDS, recIDString);	
		values.put(KEY_LOCAL_AUTODES, item.getLocalAutoDes());
		
		if (item.isMessageRead())
			values.put(KEY_IS_READED, "true");
		else
			values.put(KEY_IS_READED, "false");
		values.put(KEY_MESSAGE_SENDER_USERID, item.getMessageSenderUserID());
		values.put(KEY_MESSAGE_ID, item.getMessageID());
		// Passing KEY_ID as the null-column hack lets Android insert a row even if values were
		// empty. The call returns the new row id, or -1 if the insert fails.
		return mSQLiteDatabase.insert(DB_TABLE, KEY_ID, values);
	}
	
	/**
	 * The where clause "1" matches every row, so the whole table is emptied. Picture files stay on
	 * disk, unlike in deleteDataByLoginName, and errors are printed and swallowed.
	 */
	public void deleteAllData()
	{
		try{
			mSQLiteDatabase.delete(DB_TABLE, "1", null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * Deletes every row stored under loginName, then the picture files those rows referenced.
	 * Returns false for a null name, when no row matched, or when the delete threw.
	 */
	public boolean deleteDataByLoginName(String loginName){
		
		boolean res = false;
		// Rows are read before the delete because their picture paths are no longer in the table
		// once it runs.
		List<MessageItem> deleteMessageList = loginName != null ? getMessageByLoginName(loginName) : new ArrayList<MessageItem>();
		
		try{
			if(loginName != null){
			
				if(mSQLiteDatabase.delete(DB_TABLE, "loginname=?", new String[]{ loginName }) > 0){
					res = true;
				}
				else{
					res = false;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Files are removed only when at least one row was deleted. A path that is empty or does
		// not name a regular file is skipped, and the result of File.delete is ignored.
		if(res){
			//delete pictures.
			int size = deleteMessageList.size();
			for(int i = 0; i < size; i++){
				MessageItem deleteMessageItem = deleteMessageList.get(i);
				String picturePath = deleteMessageItem.getMessageBitmapPath();
				if(picturePath != null && !picturePath.equals("")){
					File tmp = new File(picturePath);
					if(tmp.isFile()){
						tmp.delete();
					}
				}
			}
		}
		return res;
	}

	/**
	 * Deletes the row whose _id is rowId. The long is joined straight into the where clause, so no
	 * selection arguments are needed. Returns true when at least one row went, and false when none
	 * matched or the call threw.
	 */
	public boolean deleteData(long rowId) {
		boolean res = false;
		try{
			if (mSQLiteDatabase.delete(DB_TABLE, KEY_ID + "=" + rowId, null) > 0) {
				res = true;
			} else {
				res = false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return res;
	}
	public List<MessageItem> getAllMessageFromDataBase() {
		Cursor cur = mSQLiteDatabase.query(DB_TABLE, new String[] { KEY_ID,
				KEY_LOGIN_ID, KEY_LOGIN_NAME, KEY_MESSAGE_TYPE,
				KEY_MESSAGE_SENDER, KEY_MESSAGE_RECEIVER, KEY_MESSAGE_TITLE,
				KEY_MESSAGE_INFO, KEY_MESSAGE_DATE, KEY_PICTURE_PATH,
				KEY_AUTHOR_DEVICE_ID, KEY_AUTHOR_LEVEL, KEY_IS_READED, KEY_MESSAGE_SENDER_USERID,KEY_UPLOAD_PATH,KEY_RECEIVER_NAME,KEY_MESSAGE_SENDER_NAME,KEY_MESSAGE_RECEIVER_NAME,KEY_AUTO_DESTROY,KEY_MESSAGE_ID,KEY_RECEIVER_IDS, KEY_LOCAL_AUTODES}, null,
				null, null, null, null);
		cur.close();
		List<MessageItem> savedMessageList = new ArrayList<MessageItem>();
		return savedMessageList;
		
	}

	/**
	 * Insert messages to database.
	 * 
	 * @param messageList
	 */
	public void insertMessages(List<MessageItem> messageList) {
		// An exception from any item ends the loop, so later items in the list are not inserted;
		// the exception is printed, not rethrown.
		try{
			MessageItem item;
			int size =  messageList.size();
			for (int i = 0; i < size; i++) {
				item = messageList.get(i);
				// Only items whose database id is -1, meaning not yet stored, are inserted; items
				// with any other id are skipped.
				if(item.getMessageDatabaseID() == -1){
					this.insertMessage(item);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Reads every row whose loginname equals loginName into MessageItem objects, in reverse of the
	 * order the cursor returns them. On an exception, the rows built so far are returned.
	 */
	public List<MessageItem> getMessageByLoginName(String loginName) {
		Cursor cur = mSQLiteDatabase.query(DB_TABLE, new String[] { KEY_ID,
				KEY_LOGIN_ID, KEY_LOGIN_NAME, KEY_MESSAGE_TYPE,
				KEY_MESSAGE_SENDER, KEY_MESSAGE_RECEIVER, KEY_MESSAGE_TITLE,
				KEY_MESSAGE_INFO, KEY_MESSAGE_DATE, KEY_PICTURE_PATH,
				KEY_AUTHOR_DEVICE_ID, KEY_AUTHOR_LEVEL, KEY_IS_READED,
				KEY_MESSAGE_SENDER_USERID,KEY_MESSAGE_SENDER_NAME,KEY_MESSAGE_RECEIVER_NAME, KEY_UPLOAD_PATH,KEY_RECEIVER_NAME,KEY_AUTO_DESTROY,KEY_MESSAGE_ID,KEY_RECEIVER_IDS,KEY_LOCAL_AUTODES }, // columns
				KEY_LOGIN_NAME + "=?", // selection.
				new String[] { loginName }, // selection args.
				null, // groupBy
				null, // having
				null); // orderBy
		List<MessageItem> savedMessageList = new ArrayList<MessageItem>();
		try{

			int loginIDColumn = cur.getColumnIndex(KEY_LOGIN_ID);
			int loginNameColumn = cur.getColumnIndex(KEY_LOGIN_NAME);
			int typeColumn = cur.getColumnIndex(KEY_MESSAGE_TYPE);
			int senderColumn = cur.getColumnIndex(KEY_MESSAGE_SENDER);
			int recerverColumn = cur.getColumnIndex(KEY_MESSAGE_RECEIVER);
			int titleColumn = cur.getColumnIndex(KEY_MESSAGE_TITLE);
			int infoColumn = cur.getColumnIndex(KEY_MESSAGE_INFO);
			int dateColumn = cur.getColumnIndex(KEY_MESSAGE_DATE);
			int picturePathColumn = cur.getColumnIndex(KEY_PICTURE_PATH);
			int authorDeviceIdColumn = cur.getColumnIndex(KEY_AUTHOR_DEVICE_ID);
			int authorLevelColumn = cur.getColumnIndex(KEY_AUTHOR_LEVEL);
			int isReadedColumn = cur.getColumnIndex(KEY_IS_READED);
			int messageSenderUserID = cur.getColumnIndex(KEY_MESSAGE_SENDER_USERID);
			int messageID = cur.getColumnIndex(KEY_MESSAGE_ID);
			int uploadPathColumn =cur.getColumnIndex(KEY_UPLOAD_PATH);
			int receiverNameColumn = cur.getColumnIndex(KEY_RECEIVER_NAME);
			int senderNameColumn = cur.getColumnIndex(KEY_MESSAGE_SENDER_NAME);
			int messageReceiverNameColumn = cur.getColumnIndex(KEY_MESSAGE_RECEIVER_NAME);
			int autoDestroyColumn = cur.getColumnIndex(KEY_AUTO_DESTROY);
			int recIDSColumn = cur.getColumnIndex(KEY_RECEIVER_IDS);
			int localAutoDesColumn = cur.getColumnIndex(KEY_LOCAL_AUTODES);
			// On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
			// runs and an empty list is returned.
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				MessageItem readItem = new MessageItem();
				
				// The row id is read with getInt and widened to long before it is stored as the
				// item's database id.
				long messageDatabaseID = cur.getInt(cur.getColumnIndex(KEY_ID));
				cur.getString(loginIDColumn);
				String loginName1 = cur.getString(loginNameColumn);
				String messageType = cur.getString(typeColumn);
				String messageSender = cur.getString(senderColumn);
				
				String messageReceiver = cur.getString(recerverColumn);
				String messageTitle = cur.getString(titleColumn);
				String messageInfo = cur.getString(infoColumn);
				String messageDate = cur.getString(dateColumn);
				String messagePicturePath = cur.getString(picturePathColumn);
				String isMessageRead = cur.getString(isReadedColumn);
				String senderUserId = cur.getString(messageSenderUserID);
				String messageid = cur.getString(messageID);
				
				String authorDeviceId = cur.getString(authorDeviceIdColumn);
				String authorLevel = cur.getString(authorLevelColumn);
				String upLoadUrl = cur.getString(uploadPathColumn);
				String receiverName = cur.getString(receiverNameColumn);
				String messageSenderName = cur.getString(senderNameColumn);
				String messageReceiverName = cur.getString(messageReceiverNameColumn);
				int autoDestroyFlag = cur.getInt(autoDestroyColumn);
				List<String> recIDSList = new ArrayList<String>();
				int localAutoDes=0;
				
				
				// Receiver ids are split on commas, reversing the join in insertMessage: 5,8 gives
				// [5, 8] and 5 gives [5]. When the column is null, the list stays empty and
				// localAutoDes stays 0.
				if (cur.getString(recIDSColumn)!=null) {
					if (!cur.getString(recIDSColumn).contains(",")) {
						recIDSList.add(cur.getString(recIDSColumn));
					}else {
						String[] recId = cur.getString(recIDSColumn).split(",");
						for (int m=0;m<recId.length;m++) {
							recIDSList.add(recId[m]);
						}
					}
					localAutoDes = cur.getInt(localAutoDesColumn);
					
				}
				
				//loginName.
				readItem.setLoginName(loginName1);
				
				//databaseID.
				readItem.setMessageDatabaseID(messageDatabaseID);
				
				//message type.
				readItem.setMessageType(Integer.parseInt(messageType));
				
				//message sender.
				readItem.setMessageSenderNum(messageSender);
				
				//message receiver.
				readItem.setMessageReceiverNum(messageReceiver);
				
				//message title
				readItem.setMessageTitle(messageTitle);
				
				//message info
				readItem.setMessageInfo(messageInfo);
				
				//message time
				readItem.setDateinfo(messageDate);
				
				//message bitmap path
				readItem.setMessageBitmapPath(messagePicturePath);
				
				//message sender's userId
				readItem.setMessageSenderUserID(senderUserId);
				
				//messageID
				readItem.setMessageID(messageid);
				
				readItem.setAuthDevSN(authorDeviceId);
				// Integer.parseInt throws on a null or non-numeric author level, as it does for
				// the message type above. The catch below then ends the read and returns the rows
				// added before this one.
				readItem.setAuthlevel(Integer.parseInt(authorLevel));
				readItem.setUpLoadUrl(upLoadUrl);
				
				readItem.setReceiverName(receiverName);
				
				readItem.setMessageSenderName(messageSenderName);
				readItem.setMessageReceiverName(messageReceiverName);
				readItem.setAutoDestroy(autoDestroyFlag);
				
				// setUpLoadIDS and setLocalAutoDes run only when the receiver-ids column is
				// non-null, so for rows without ids the item keeps whatever its constructor set
				// for those fields.
				if (cur.getString(recIDSColumn)!=null) {
					readItem.setUpLoadIDS(recIDSList);
					readItem.setLocalAutoDes(localAutoDes);
				}
				
				
				// Any value other than exactly true, including null, reads as unread.
				if (null != isMessageRead && isMessageRead.equals("true"))
					readItem.setMessageRead(true);
				else
					readItem.setMessageRead(false);
				// Inserting at index 0 reverses the cursor order: rows A, B, C come out as [C, B,
				// A].
				savedMessageList.add(0,readItem);
			
				cur.moveToNext();
			}
			cur.close();
		return savedMessageList;
		}catch(Exception e){
			e.printStackTrace();
		}
		return savedMessageList;
		
	}

	/**
	 * Loads the single row whose _id equals rowId, decoding columns the same way as
	 * getMessageByLoginName. When no row matches, or a read throws, the item from the no-argument
	 * constructor is returned, with any fields set before the failure kept.
	 */
	public MessageItem getMessageByRowId(long rowId) throws SQLException {
		MessageItem readItem = new MessageItem();
		try{
			// The first argument true asks for DISTINCT rows; since _id is the primary key, at
			// most one row matches.
			Cursor cur = mSQLiteDatabase.query(true, DB_TABLE, new String[] { KEY_ID,
					KEY_LOGIN_ID, KEY_LOGIN_NAME, KEY_MESSAGE_TYPE,
					KEY_MESSAGE_SENDER, KEY_MESSAGE_RECEIVER, KEY_MESSAGE_TITLE,
					KEY_MESSAGE_INFO, KEY_MESSAGE_DATE, KEY_PICTURE_PATH,
					KEY_AUTHOR_DEVICE_ID, KEY_AUTHOR_LEVEL, KEY_IS_READED, KEY_MESSAGE_SENDER_USERID,KEY_MESSAGE_SENDER_NAME,KEY_MESSAGE_RECEIVER_NAME, KEY_UPLOAD_PATH,KEY_RECEIVER_NAME,KEY_AUTO_DESTROY,KEY_MESSAGE_ID,KEY_RECEIVER_IDS,KEY_LOCAL_AUTODES}, KEY_ID
					+ "=" + rowId, null, null, null, null, null);
			if (cur != null) {
				cur.moveToFirst();
				if(!cur.isAfterLast()){
					int loginIDColumn = cur.getColumnIndex(KEY_LOGIN_ID);
					int loginNameColumn = cur.getColumnIndex(KEY_LOGIN_NAME);
					int typeColumn = cur.getColumnIndex(KEY_MESSAGE_TYPE);
					int senderColumn = cur.getColumnIndex(KEY_MESSAGE_SENDER);
					int recerverColumn = cur.getColumnIndex(KEY_MESSAGE_RECEIVER);
					int titleColumn = cur.getColumnIndex(KEY_MESSAGE_TITLE);
					int infoColumn = cur.getColumnIndex(KEY_MESSAGE_INFO);
					int dateColumn = cur.getColumnIndex(KEY_MESSAGE_DATE);
					int picturePathColumn = cur.getColumnIndex(KEY_PICTURE_PATH);
					int authorDeviceIdColumn = cur.getColumnIndex(KEY_AUTHOR_DEVICE_ID);
					int authorLevelColumn = cur.getColumnIndex(KEY_AUTHOR_LEVEL);
					int isReadedColumn = cur.getColumnIndex(KEY_IS_READED);
					int messageSenderUserID = cur.getColumnIndex(KEY_MESSAGE_SENDER_USERID);
					int messageID = cur.getColumnIndex(KEY_MESSAGE_ID);
		
					int uploadPathColumn =cur.getColumnIndex(KEY_UPLOAD_PATH);
					int receiverNameColumn = cur.getColumnIndex(KEY_RECEIVER_NAME);
					int senderNameColumn = cur.getColumnIndex(KEY_MESSAGE_SENDER_NAME);
					int messageReceiverNameColumn = cur.getColumnIndex(KEY_MESSAGE_RECEIVER_NAME);
					int autoDestroyColumn = cur.getColumnIndex(KEY_AUTO_DESTROY);
					int recIDSColumn = cur.getColumnIndex(KEY_RECEIVER_IDS);
					int localAutoDesColumn = cur.getColumnIndex(KEY_LOCAL_AUTODES);
		
					long messageDatabaseID = cur.getInt(cur.getColumnIndex(KEY_ID));
					cur.getString(loginIDColumn);
					String loginName = cur.getString(loginNameColumn);
					String messageType = cur.getString(typeColumn);
					String messageSender = cur.getString(senderColumn);
					
					String messageReceiver = cur.getString(recerverColumn);
					String messageTitle = cur.getString(titleColumn);
					String messageInfo = cur.getString(infoColumn);
					String messageDate = cur.getString(dateColumn);
					String messagePicturePath = cur.getString(picturePathColumn);
					String isMessageRead = cur.getString(isReadedColumn);
					String senderUserId = cur.getString(messageSenderUserID);
					String messageid = cur.getString(messageID);
					
					String authorDeviceId = cur.getString(authorDeviceIdColumn);
					String authorLevel = cur.getString(authorLevelColumn);
					String upLoadUrl = cur.getString(uploadPathColumn);
					String receiverName = cur.getString(receiverNameColumn);
					String messageSenderName = cur.getString(senderNameColumn);
					String messageReceiverName = cur.getString(messageReceiverNameColumn);
					int autoDestroyFlag = cur.getInt(autoDestroyColumn);
					List<String> recIDSList = new ArrayList<String>();
				int localAutoDes=0;
				
				
				if (cur.getString(recIDSColumn)!=null) {
					if (!cur.getString(recIDSColumn).contains(",")) {
						recIDSList.add(cur.getString(recIDSColumn));
					}else {
						String[] recId = cur.getString(recIDSColumn).split(",");
						for (int m=0;m<recId.length;m++) {
							recIDSList.add(recId[m]);
						}
					}
					localAutoDes = cur.getInt(localAutoDesColumn);
					
				}
				
				//loginName.
				readItem.setLoginName(loginName);
				
				//databaseID.
				readItem.setMessageDatabaseID(messageDatabaseID);
				
				//message type.
				readItem.setMessageType(Integer.parseInt(messageType));
				
				//message sender.
				readItem.setMessageSenderNum(messageSender);
				
				//message receiver.
				readItem.setMessageReceiverNum(messageReceiver);
				
				//message title
				readItem.setMessageTitle(messageTitle);
				
				//message info
				readItem.setMessageInfo(messageInfo);
				
				//message time
				readItem.setDateinfo(messageDate);
				
				//message bitmap path
				readItem.setMessageBitmapPath(messagePicturePath);
				
				//message sender's userId
				readItem.setMessageSenderUserID(senderUserId);
				
				//messageID
				readItem.setMessageID(messageid);
				
				readItem.setAuthDevSN(authorDeviceId);
				// As in getMessageByLoginName, a null or non-numeric author level makes parseInt
				// throw, and the catch returns the partly filled item.
				readItem.setAuthlevel(Integer.parseInt(authorLevel));
				readItem.setUpLoadUrl(upLoadUrl);
				
				readItem.setReceiverName(receiverName);
				
				
				readItem.setMessageSenderName(messageSenderName);
				readItem.setMessageReceiverName(messageReceiverName);
				
				readItem.setAutoDestroy(autoDestroyFlag);
				
				if (cur.getString(recIDSColumn)!=null) {
					readItem.setUpLoadIDS(recIDSList);
					readItem.setLocalAutoDes(localAutoDes);
				}
				
				if (null != isMessageRead && isMessageRead.equals("true")) {
					readItem.setMessageRead(true);
				}
				else{
					readItem.setMessageRead(false);
				}
				
				}
			}
			cur.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return readItem;
	}
	
	/**
	 * Counts rows under loginName whose read flag is exactly the text false; rows with a null flag
	 * are not counted. Returns 0 when nothing matches or the query throws.
	 */
	public int getUnReadMessageNumByLoginName(String loginName)
	{
		int unReadNumber=0;
		try{
			Cursor cur = mSQLiteDatabase.query(DB_TABLE, new String[] { KEY_ID,
					KEY_LOGIN_ID, KEY_LOGIN_NAME, KEY_MESSAGE_TYPE,
					KEY_MESSAGE_SENDER, KEY_MESSAGE_RECEIVER, KEY_MESSAGE_TITLE,
					KEY_MESSAGE_INFO, KEY_MESSAGE_DATE, KEY_PICTURE_PATH,
					KEY_IS_READED, KEY_MESSAGE_SENDER_USERID,KEY_UPLOAD_PATH,KEY_RECEIVER_NAME,KEY_MESSAGE_ID }, // columns
					KEY_LOGIN_NAME + "=?", // selection.
					new String[] { loginName }, // selection args.
					null, // groupBy
					null, // having
					null); // orderBy
				int isReadedColumn = cur.getColumnIndex(KEY_IS_READED);
				// A new cursor starts before the first row, so moveToNext visits every row, the
				// first included.
				while (cur.moveToNext()) {
					String isMessageRead = cur.getString(isReadedColumn);
					if(isMessageRead!=null&&isMessageRead.equals("false")){
						unReadNumber++;
					}
				}
				cur.close();

		}catch(Exception e){
			e.printStackTrace();
		}
		return unReadNumber;
	}

	/**
	 * True only when a row whose _id equals rowId exists; any exception is printed and gives
	 * false. Only the row's presence is used, not its column values.
	 */
	public boolean isDataExit(long rowId) throws SQLException {
		boolean isDataExit = false;
		try{
			Cursor mCursor = mSQLiteDatabase.query(true, DB_TABLE, new String[] { KEY_ID,
					KEY_MESSAGE_TYPE, KEY_MESSAGE_SENDER, KEY_MESSAGE_RECEIVER,
					KEY_MESSAGE_TITLE, KEY_MESSAGE_INFO, KEY_MESSAGE_DATE,
					KEY_PICTURE_PATH, KEY_IS_READED, KEY_MESSAGE_SENDER_USERID,KEY_UPLOAD_PATH,KEY_RECEIVER_NAME,KEY_MESSAGE_ID }, KEY_ID
					+ "=" + rowId, null, null, null, null, null);
			if (mCursor != null) {
				mCursor.moveToFirst();
				if (!mCursor.isAfterLast()) {
					isDataExit = true;
				}
			}
			mCursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isDataExit;
	}
	
	/**
	 * Update data in database.
	 * @return true if a row was updated
	 */
	private boolean updateData(MessageItem item){
		// Prints a fixed message to standard output on every update.
		System.out.println("更新数据库");
		boolean res = false;
		try{
			// Rewrites every column except loginID, recuseridList and localAutoDes from the item,
			// so those three keep their stored values after an update.
			ContentValues values = new ContentValues();
			values.put(KEY_LOGIN_NAME, item.getLoginName());
			values.put(KEY_MESSAGE_TYPE, item.getMessageType());
			values.put(KEY_MESSAGE_SENDER, item.getMessageSenderNum());
			values.put(KEY_MESSAGE_RECEIVER, item.getMessageReceiverNum());
			values.put(KEY_MESSAGE_TITLE, item.getMessageTitle());
			values.put(KEY_MESSAGE_INFO, item.getMessageInfo());
			values.put(KEY_MESSAGE_DATE, item.getDateinfo());
			values.put(KEY_PICTURE_PATH, item.getMessageBitmapPath());
			values.put(KEY_AUTHOR_DEVICE_ID, item.getAuthDevSN());
			values.put(KEY_AUTHOR_LEVEL, String.valueOf(item.getAuthlevel()));
			// As in insertMessage, these two are stored without String.valueOf, so a null stays
			// SQL NULL.
			values.put(KEY_UPLOAD_PATH, item.getUpLoadUrl());
			values.put(KEY_RECEIVER_NAME, item.getReceiverName());
			values.put(KEY_MESSAGE_SENDER_NAME, item.getMessageSenderName());
			values.put(KEY_MESSAGE_RECEIVER_NAME, item.getMessageReceiverName());
			values.put(KEY_AUTO_DESTROY, item.getAutoDestroy());
			if (item.isMessageRead()) {
				values.put(KEY_IS_READED, "true");
				
			}
			else{
				values.put(KEY_IS_READED, "false");
			}
			
			values.put(KEY_MESSAGE_SENDER_USERID, item.getMessageSenderUserID());
			values.put(KEY_MESSAGE_ID, item.getMessageID());
			// An item whose database id is -1 was never stored, so nothing is written and false is
			// returned.
			if(item.getMessageDatabaseID() != -1){
				if(mSQLiteDatabase.update(DB_TABLE, values, KEY_ID
						+ "=" + item.getMessageDatabaseID(), null)>0){
					res = true;
				}else{
					res = false;
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Delegates to updateData, which rewrites every column it covers from the item, not only the
	 * read flag, so any stale field in the item replaces the stored value.
	 */
	public boolean updateMsgReadState(MessageItem item){
		boolean res = false;
		res = updateData(item);
		return res;
	}
}
