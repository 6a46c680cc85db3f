package com.dalvinix.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.dalvinix.main.LinphoneService;
import com.dalvinix.main.db.model.MessageModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatMessage.State;

/**
 * Database access for the message table.
 *
 */
public class MessageDataSource {

	/**
	 * These column names must match DATABASE_CREATE, and other code can build queries on them.
	 */
	public static final String MESSAGE_TABLE = "message_table";
	public static final String MSG_ID = "id";
	public static final String MSG_FROM = "from_number";
	public static final String MSG_TO = "to_number";
	public static final String MSG_TEXT = "messageText";
	public static final String MSG_IMAGE = "messageImage";
	public static final String MSG_TIME = "time";
	public static final String MSG_DIRECTION = "direction";
	public static final String MSG_READ = "read";
	public static final String MSG_STATUS = "status";
	public static final String MSG_USER = "user";
	private static final String TAG = MessageDataSource.class.getCanonicalName();

	private Context mContext = null;

	/**
	 * INCOMING and READ share 1, and OUTGOING and NOT_READ share 0. They go to separate columns,
	 * so the values never collide.
	 */
	private static final int INCOMING = 1;
	private static final int READ = 1;
	private static final int NOT_READ = 0;
	private static final int OUTGOING = 0;

	// SQL statement of the message table creation
	private static final String DATABASE_CREATE = "create table " + MESSAGE_TABLE
			+ "(id integer primary key autoincrement, "
			+ MSG_FROM + " text , "
			+ MSG_TO + " text , "
			+ MSG_USER + " text , "
			+ MSG_TEXT + " text , "
			+ MSG_IMAGE + " blob , "
			+ MSG_TIME + " integer , "
			+ MSG_DIRECTION + " integer , "
			+ MSG_READ + " integer , "
			+ MSG_STATUS + " integer  );";

	/**
	 * The context is kept only to reach MyDatabaseHelper on each call. No database handle is held
	 * between calls.
	 */
	public MessageDataSource(Context pContext) {

		mContext = pContext;
	}

	/**
	 * This will create all the table.
	 * @param database
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	/**
	 * This method will drop, if table is already exist in database.
	 * @param database
	 * @param oldVersion
	 * @param newVersion
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
								 int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// The table is dropped before it is recreated, so every stored message is lost on any
		// version change, whatever the two version numbers are.
		database.execSQL("DROP TABLE IF EXISTS " + MESSAGE_TABLE);
		onCreate(database);
	}

	/**
	 * Save text message to table. An empty from marks an outgoing message,
	 * an empty to marks an incoming one.
	 *
	 * @param from
	 * @param to
	 * @param mesage
	 * @return inserted row id, or -1 on failure
	 */
	public long saveTextMessage(String from, String to, String mesage) {

		long id = -1;
		try {
			// The login user is stored in MSG_USER so getAllMessageUser can filter rows by
			// account. If this call throws, the catch returns -1.
			String loginUser = LinphoneService.instance().getLoginUserName();

			ContentValues values = new ContentValues();
			// A null from, or a null to with a non-empty from, throws here and the method returns
			// -1. If both are non-empty, direction, read and status are left out of the row.
			if (from.equals("")) {
				// Outgoing rows start read and InProgress, because updateTextMessageStatus only
				// matches rows still InProgress.
				values.put(MSG_DIRECTION, OUTGOING);
				values.put(MSG_READ, READ);
				values.put(MSG_STATUS, LinphoneChatMessage.State.InProgress.toInt());
			} else if (to.equals("")) {
				// Incoming rows start unread with Idle status.
				values.put(MSG_DIRECTION, INCOMING);
				values.put(MSG_READ, NOT_READ);
				values.put(MSG_STATUS, LinphoneChatMessage.State.Idle.toInt());
			}

			values.put(MSG_FROM, from);
			values.put(MSG_TO, to);
			values.put(MSG_USER, loginUser);
			values.put(MSG_TEXT, mesage);
			// Time is epoch milliseconds, which paresMessageuserData turns back into a Date.
			values.put(MSG_TIME, System.currentTimeMillis());

			SQLiteDatabase database = MyDatabaseHelper.getInstance(mContext)
					.getMyWritableDatabase();
			// insert returns -1 when the row is rejected, the same value as the default.
			id = database.insert(MESSAGE_TABLE, null, values);

		} catch (Exception exc) {
			Log.e(TAG, " Error while save text messge and error is =" + exc.getMessage());
		}

		return id;
	}

	/**
	 * Update text message status.
	 *
	 * @param pLinphoneChatMessage
	 * @param state
	 * @param to
	 * @return the delivered message after the update, or null
	 */
	public MessageModel updateTextMessageStatus(
			LinphoneChatMessage pLinphoneChatMessage, State state, String to) {
		MessageModel mMessageModel = null;
		try {

			/**
			 * Set message status
			 */
			ContentValues values = new ContentValues();
			// Rows are matched by direction, recipient, text and InProgress status, since the chat
			// message gives no stored row id. Identical pending texts to the same recipient are
			// all updated together.
			values.put(MSG_STATUS, state.toInt());

			/**
			 * Where clause is defined.
			 */
			String where = MSG_DIRECTION + " LIKE ? AND " + MSG_TO + " = ? AND " + MSG_TEXT
					+ " = ? AND " + MSG_STATUS + " LIKE ?";

			/**
			 * set where clause parameter value.
			 */
			String message = pLinphoneChatMessage.getText();
			int progressId = State.InProgress.toInt();
			String[] whereArgs = {String.valueOf(OUTGOING), to, message,
					String.valueOf(progressId)};
			SQLiteDatabase database = MyDatabaseHelper.getInstance(mContext)
					.getMyWritableDatabase();
			int updatedRows = database.update(MESSAGE_TABLE, values, where, whereArgs);

			/**
			 * If value is update then return updated id message.
			 */
			if (updatedRows > 0) {

				// The follow-up lookup only finds Delivered rows. For any other new state it
				// returns null even though rows were updated.
				String selectionQuery = "Select * from " + MESSAGE_TABLE + " where " + MSG_TO
						+ " = ? " + " AND " + MSG_TEXT + " = ? AND "
						+ MSG_STATUS + " LIKE ? ";
				String[] selectionArgs = {to, message, String.valueOf(State.Delivered.toInt())};

				/**
				 * Find message by define where clause.
				 */
				mMessageModel = findMessageBodyByWhereClause(selectionQuery, selectionArgs);
			}
		} catch (Exception e) {
			Log.e(TAG, "Error while updating text message response");
		}

		return mMessageModel;
	}

	/**
	 * @param selection
	 * @param selectionArgs
	 * @return the last matching message, or null
	 */
	private MessageModel findMessageBodyByWhereClause(String selection, String[] selectionArgs) {
		// Every row is read and the last one kept, so with several matches the last row returned
		// wins. Null comes back when nothing matches or parsing fails.
		MessageModel mMessageModel = null;
		Cursor mCursor = null;
		try {
			SQLiteDatabase database = MyDatabaseHelper.getInstance(mContext)
					.getMyWritableDatabase();
			mCursor = database.rawQuery(selection, selectionArgs);
			while (mCursor.moveToNext()) {
				mMessageModel = paresMessageuserData(mCursor);
			}
		} catch (Exception e) {
			Log.e(TAG, "Error while findMessageBodyByWhereClause text message response");
		} finally {
			if (mCursor != null) {
				// The cursor is closed in finally so it is released even when parsing throws.
				mCursor.close();
			}
		}
		return mMessageModel;
	}

	/**
	 * save bitmap message to database.
	 *
	 * @param from
	 * @param to
	 * @param bitMap
	 * @return inserted row id, or -1 on failure
	 */
	public long saveImageMessage(String from, String to, Bitmap bitMap) {

		// Unlike saveTextMessage, MSG_TEXT is not written. MSG_USER is, so image rows are listed
		// by getAllMessageUser.
		long id = -1;
		try {
			ContentValues values = new ContentValues();

			if (from.equals("")) {
				values.put(MSG_DIRECTION, OUTGOING);
				values.put(MSG_READ, READ);
				values.put(MSG_STATUS, LinphoneChatMessage.State.InProgress.toInt());
			} else if (to.equals("")) {
				values.put(MSG_DIRECTION, INCOMING);
				values.put(MSG_READ, NOT_READ);
				values.put(MSG_STATUS, LinphoneChatMessage.State.Idle.toInt());
			}

			values.put(MSG_FROM, from);
			values.put(MSG_TO, to);
			values.put(MSG_USER, LinphoneService.instance().getLoginUserName());
			values.put(MSG_TIME, System.currentTimeMillis());

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// JPEG keeps no alpha channel, and the full compressed byte array is stored in the
			// row.
			bitMap.compress(Bitmap.CompressFormat.JPEG , 100, baos);
			values.put(MSG_IMAGE, baos.toByteArray());

			SQLiteDatabase database = MyDatabaseHelper.getInstance(mContext).getMyWritableDatabase();
			id = database.insert(MESSAGE_TABLE, null, values);

		} catch (Exception exc) {
			Log.e(TAG, " Error while save text messge and error is =" + exc.getMessage());
		}

		return id;
	}

	/**
	 * Returns the rows stored for this login user. The list is empty, never null, when nothing
	 * matches or an error occurs, and rows that fail to parse are skipped.
	 */
	public List<MessageModel> getAllMessageUser(String msgUserLogin) {

		List<MessageModel> msgList = new ArrayList<>();
		Cursor mCursor = null;
		SQLiteDatabase mDatabase = null;
		try {
			String query = " SELECT * FROM " + MESSAGE_TABLE + " WHERE " + MSG_USER + "=?";
			mDatabase = MyDatabaseHelper.getInstance(mContext).getMyWritableDatabase();
			mCursor = mDatabase.rawQuery(query, new String[]{msgUserLogin});
			while (mCursor.moveToNext()) {
				MessageModel messageModel = paresMessageuserData(mCursor);
				if (messageModel != null) {
					msgList.add(messageModel);
				}
			}
		} catch (Exception exc) {
			Log.e(TAG, " Error while save text messge and error is =" + exc.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return msgList;
	}

	/**
	 * get Message agaisnt id.
	 *
	 * @param pId
	 * @return the message, or null
	 */
	public MessageModel findByMessageId(long pId) {
		// Returns the last matching row, or null if none matches.
		MessageModel messageModel = null;
		Cursor mCursor = null;
		SQLiteDatabase mDatabase = null;
		try {
			String query = " SELECT * FROM " + MESSAGE_TABLE + " WHERE " + MSG_ID + "='" + pId + "'";
			mDatabase = MyDatabaseHelper.getInstance(mContext).getMyWritableDatabase();
			mCursor = mDatabase.rawQuery(query, null);
			while (mCursor.moveToNext()) {
				messageModel = paresMessageuserData(mCursor);
			}
		} catch (Exception e) {
			Log.e(TAG, "Error while finding message by message id and error message is =" + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return messageModel;
	}

	/**
	 * This method will delete all recordes agains id.
	 *
	 * @param ids
	 */
	public void deleteRecordAgainstID(String[] ids) {

		try {
			// The ids are joined into the IN list as given, so {"3","7"} becomes "id IN (3, 7)".
			String allid = TextUtils.join(", ", ids);

			String query = String.format("%s IN (%s)", MSG_ID, allid);
			SQLiteDatabase databse = MyDatabaseHelper.getInstance(mContext).getMyWritableDatabase();
			int deletedRows = databse.delete(MESSAGE_TABLE, query, null);
			System.out.println(deletedRows);
		} catch (Exception e) {
			Log.e(TAG, " Error while delete sip message and error message is =" + e.getMessage());
		}
	}

	/**
	 * Delete message on bases of id is passed.
	 *
	 * @param id
	 * @return true if a row was deleted
	 */
	public boolean deleteMessageAgainstMsgId(long id) {

		boolean isDeleted = false;
		try {
			SQLiteDatabase mDatabase = MyDatabaseHelper.getInstance(mContext).getMyWritableDatabase();
			// Returns true only when at least one row was removed, and false on no match or error.
			int deletedRows = mDatabase.delete(MESSAGE_TABLE, MSG_ID + " ='" + id + "'", null);

			if (deletedRows > 0) {
				isDeleted = true;
			}

		} catch (Exception e) {
			Log.e(TAG, "Error while finding message agains id and eror message is =" + e.getMessage());
		}

		return isDeleted;
	}

	/**
	 * Passed Cursor object parse value in messageUser shape.
	 *
	 * @param pCursor
	 * @return the parsed message, or null
	 */
	private MessageModel paresMessageuserData(Cursor pCursor) {

		// Columns are read by name, so column order in the query does not matter. MSG_IMAGE is
		// null for text rows.
		MessageModel messageModel = null;
		try {
			long msgId = pCursor.getLong(pCursor.getColumnIndex(MSG_ID));
			String from = pCursor.getString(pCursor.getColumnIndex(MSG_FROM));
			String to = pCursor.getString(pCursor.getColumnIndex(MSG_TO));
			String msgTxt = pCursor.getString(pCursor.getColumnIndex(MSG_TEXT));
			long time = pCursor.getLong(pCursor.getColumnIndex(MSG_TIME));
			int direction = pCursor.getInt(pCursor.getColumnIndex(MSG_DIRECTION));
			int read = pCursor.getInt(pCursor.getColumnIndex(MSG_READ));
			int status = pCursor.getInt(pCursor.getColumnIndex(MSG_STATUS));
			String loginUser = pCursor.getString(pCursor.getColumnIndex(MSG_USER));


			messageModel = new MessageModel();
			messageModel.setId(msgId);
			messageModel.setFrom(from);
			messageModel.setTo(to);
			messageModel.setMessageText(msgTxt);
			// Stored milliseconds map straight to a Date, so 0 gives the start of the epoch.
			Date mDate = new Date(time);
			messageModel.setTime(mDate);
			messageModel.setDirection(direction);
			messageModel.setRead(read);
			messageModel.setStatus(status);
			messageModel.setMessageUser(loginUser);
			messageModel.setMessageImage(pCursor.getBlob(pCursor.getColumnIndex(MSG_IMAGE)));
		} catch (Exception e) {

			Log.e(TAG, "Error message parse data and error msg is =" + e.getMessage());
		}

		return messageModel;
	}

}
