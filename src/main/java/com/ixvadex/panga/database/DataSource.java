/*
 * Persists chat-message beans to the chatmsg table and reads them back, either as one flat list or
 * grouped by phone number. The constructor only builds the helper; open() obtains the writable
 * database that every query method uses, and close() releases it. Each read runs a cursor over the
 * columns in allColumns and turns each row into a bean through cursorToMessagesBean, so that array
 * and those indices must stay in step.
 */
package com.ixvadex.panga.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes rows of TABLE_CHATMSG through MySQLiteHelper. Call open() before any query
 * method, because database stays null until then.
 */
public class DataSource
{
	// Database fields
	private SQLiteDatabase database;
	/**
	 * Created once in the constructor and reused by each open() call; database itself is set only
	 * by open().
	 */
	private MySQLiteHelper dbHelper;
	/**
	 * This order fixes the indices read in cursorToMessagesBean (0 = _id up to 6 = datetime).
	 * Reordering it without updating those indices shifts every field.
	 */
	private String[] allColumns = { MySQLiteHelper.COLUMN_ID,
			MySQLiteHelper.COLUMN_MESSAGE, MySQLiteHelper.COLUMN_MESSAGE_TYPE,
			MySQLiteHelper.COLUMN_NAME, MySQLiteHelper.COLUMN_NUMBER,
			MySQLiteHelper.COLUMN_READORUNREAD_NAME,
			MySQLiteHelper.COLUMN_TIMEDATE };

	private static String TAG = DataSource.class.getCanonicalName();

	public DataSource(Context context)
	{
		dbHelper = new MySQLiteHelper(context);

	}

	public void open() throws SQLException
	{
		// On the first open of chat.db, SQLiteOpenHelper runs MySQLiteHelper.onCreate, which
		// builds both tables before this returns.
		database = dbHelper.getWritableDatabase();
	}

	public void close()
	{
		// The null check lets close() be called even when open() never ran.
		if (database != null)
		{
			database.close();
		}
	}

	public MessagesBean addMessage(MessagesBean pMsgBean)
	{
		ContentValues values = new ContentValues();

		values.put(MySQLiteHelper.COLUMN_MESSAGE, pMsgBean.getMessage());
		values.put(MySQLiteHelper.COLUMN_MESSAGE_TYPE,
				pMsgBean.getMessageType());
		values.put(MySQLiteHelper.COLUMN_NAME, pMsgBean.getName());
		values.put(MySQLiteHelper.COLUMN_NUMBER, pMsgBean.getNumber());
		values.put(MySQLiteHelper.COLUMN_READORUNREAD_NAME,
				pMsgBean.getReadOrUnRead());
		values.put(MySQLiteHelper.COLUMN_TIMEDATE, pMsgBean.getDateTime());

		// insert returns the new row id, or -1 if the insert fails, for example when a not-null
		// column such as number is null. The row is then read back so the returned bean carries
		// the generated _id. When the id is -1, no row matches and the method returns null.
		long insertId = database.insert(MySQLiteHelper.TABLE_CHATMSG, null,
				values);
		Cursor cursor = database.query(MySQLiteHelper.TABLE_CHATMSG,
				allColumns, MySQLiteHelper.COLUMN_ID + " = " + insertId, null,
				null, null, null);
		MessagesBean msgBean = null;
		if (cursor.moveToFirst())
		{
			msgBean = cursorToMessagesBean(cursor);
		}
		cursor.close();
		return msgBean;
	}

	public List<MessagesBean> getAllMessages()
	{
		List<MessagesBean> msgList = new ArrayList<MessagesBean>();

		Cursor cursor = database.query(MySQLiteHelper.TABLE_CHATMSG,
				allColumns, null, null, null, null, null);

		// On an empty table moveToFirst is false, the loop body never runs, and an empty list is
		// returned.
		if (cursor.moveToFirst())
		{
			do
			{
				MessagesBean msgBean = cursorToMessagesBean(cursor);
				msgList.add(msgBean);
				cursor.moveToNext();
			} while (!cursor.isAfterLast());
		}

		// Make sure to close the cursor
		cursor.close();
		return msgList;
	}

	/**
	 * Groups every row by its number column, keeping cursor order within each group. For example,
	 * rows 1 (A), 2 (B) and 3 (A) give A to [1, 3] and B to [2]; key order in the HashMap is not
	 * kept. Any exception ends the scan, and the map built so far is returned.
	 */
	public Map<String, List<MessagesBean>> getAllMessagesReceived()
	{
		Map<String, List<MessagesBean>> messageMap = new HashMap<String, List<MessagesBean>>();
		try
		{

			Cursor cursor = database.query(MySQLiteHelper.TABLE_CHATMSG,
					allColumns, null, null, null, null, null);

			if (cursor.moveToFirst())
			{
				do
				{
					MessagesBean msgBean = cursorToMessagesBean(cursor);
					String key = msgBean.getNumber();
					// For a repeated number, the row is appended to the stored list, which is then
					// copied into a new list that replaces the entry. The result matches a plain
					// append.
					if (messageMap.containsKey(key))
					{
						List<MessagesBean> tempMsgList = new ArrayList<MessagesBean>();
						List<MessagesBean> messsageList = messageMap.get(key);
						messsageList.add(msgBean);
						tempMsgList.addAll(messsageList);
						messageMap.remove(key);
						messageMap.put(key, tempMsgList);
					} else
					{
						List<MessagesBean> msgList = new ArrayList<MessagesBean>();
						msgList.add(msgBean);
						messageMap.put(key, msgList);
					}
					cursor.moveToNext();
				} while (!cursor.isAfterLast());
			}

			// Make sure to close the cursor
			cursor.close();

		} catch (Exception e)
		{
		}
		return messageMap;
	}

	/**
	 * Reads by position, so index 0 to 6 must follow allColumns. The type and read flag are read
	 * as ints, and the rest as strings.
	 */
	private MessagesBean cursorToMessagesBean(Cursor cursor)
	{
		MessagesBean msgBean = new MessagesBean();

		msgBean.setId(cursor.getInt(0));
		msgBean.setMessage(cursor.getString(1));
		msgBean.setMessageType(cursor.getInt(2));
		msgBean.setName(cursor.getString(3));
		msgBean.setNumber(cursor.getString(4));
		msgBean.setReadOrUnRead(cursor.getInt(5));
		msgBean.setDateTime(cursor.getString(6));

		return msgBean;
	}

}
