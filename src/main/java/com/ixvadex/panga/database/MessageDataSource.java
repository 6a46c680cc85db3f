/*
 * Stores Message rows in the messages table and reads them back, either all of them or filtered by
 * sender or recipient number. It follows the same life cycle as DataSource: open() must set the
 * shared writable database before any query, and close() releases it. Column names come from
 * TableView.MessageColumn, and allColumns fixes the positions that cursorToMessages reads.
 */
package com.ixvadex.panga.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MessageDataSource
{
    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;


    /**
     * The query names these columns itself, so this order, not the CREATE statement order, sets
     * the indices. senderName is at 7 and contactId is at 8, after msgTime.
     */
    private String[] allColumns = {TableView.MessageColumn.msgId, TableView.MessageColumn.msgTxt,
	    TableView.MessageColumn.msgFrom, TableView.MessageColumn.msgTo,
	    TableView.MessageColumn.msgStatus, TableView.MessageColumn.msgIdentifier,
	    TableView.MessageColumn.msgTime,
	    TableView.MessageColumn.senderName, TableView.MessageColumn.contactId};

    private static String TAG = MessageDataSource.class.getCanonicalName();

    public MessageDataSource(Context context)
    {
	dbHelper = new MySQLiteHelper(context);

    }

    public void open() throws SQLException
    {
	// This opens the same chat.db file as DataSource, because both build a MySQLiteHelper.
	database = dbHelper.getWritableDatabase();
    }

    public void close()
    {
	if (database != null)
	{
	    database.close();
	}
    }

    public Message addMessage(Message pMsgBean)
    {
	ContentValues values = new ContentValues();

	values.put(TableView.MessageColumn.msgTxt, pMsgBean.getMsgTxt());
	values.put(TableView.MessageColumn.msgFrom, pMsgBean.getMsgFrom());
	values.put(TableView.MessageColumn.msgTo, pMsgBean.getMsgTo());
	values.put(TableView.MessageColumn.msgStatus, pMsgBean.getMsgStatus());
	values.put(TableView.MessageColumn.msgIdentifier,
		pMsgBean.getMsgIdentifier());
	values.put(TableView.MessageColumn.senderName, pMsgBean.getSenderName());
	values.put(TableView.MessageColumn.msgTime, pMsgBean.getMsgTime());
	values.put(TableView.MessageColumn.contactId, pMsgBean.getContactId());

	// The insert fails and returns -1 when msgFrom, msgTo, msgTime, msgStatus or msgIdentifier is
	// null. The re-query then finds no row, so null is returned. Otherwise the bean carries the
	// new msgId.
	long insertId = database.insert(MySQLiteHelper.TABLE_MESSAGES, null,
		values);
	Cursor cursor = database.query(MySQLiteHelper.TABLE_MESSAGES,
		allColumns, TableView.MessageColumn.msgId + " = " + insertId,
		null, null, null, null);
	Message msgBean = null;
	if (cursor.moveToFirst())
	{
	    msgBean = cursorToMessages(cursor);
	}
	cursor.close();
	return msgBean;
    }

    public List<Message> getAllMessage()
    {
	List<Message> msglist = new ArrayList<Message>();

	// Any exception is printed and swallowed. If open() was not called, the query on a null
	// database throws, and an empty list comes back.
	try
	{

	    Cursor cursor = database.query(MySQLiteHelper.TABLE_MESSAGES,
		    allColumns, null, null, null, null, null);

	    if (cursor.moveToFirst())
	    {
		do
		{
		    Message msgBean = cursorToMessages(cursor);
		    msglist.add(msgBean);
		    cursor.moveToNext();
		} while (!cursor.isAfterLast());
	    }

	    // Make sure to close the cursor
	    cursor.close();

	} catch (Exception e)
	{
	    e.printStackTrace();
	}
	return msglist;
    }

    public List<Message> getAllMsgAgainstFromNumber(String pPhoneNumber)
    {
	List<Message> msglist = new ArrayList<Message>();

	// The number is bound through the ? placeholder rather than pasted into the SQL.
	// String.valueOf turns a null number into the text "null", which only matches rows that store
	// that literal text.
	Cursor cursor = database.query(
		MySQLiteHelper.TABLE_MESSAGES,
		allColumns,
		TableView.MessageColumn.msgFrom + " = ?",
		new String[] { String.valueOf(pPhoneNumber) }, null, null, null);

	if (cursor.moveToFirst())
	{
	    do
	    {
		Message msgBean = cursorToMessages(cursor);
		msglist.add(msgBean);
		cursor.moveToNext();
	    } while (!cursor.isAfterLast());
	}

	// Make sure to close the cursor
	cursor.close();

	return msglist;
    }

    public List<Message> getAllMsgAgainstToNumber(String pPhoneNumber)
    {
	List<Message> msglist = new ArrayList<Message>();

	// The filter matches on msgTo with the same binding as the sender query. An unmatched number
	// gives an empty list, because moveToFirst is false.
	Cursor cursor = database.query(
		MySQLiteHelper.TABLE_MESSAGES,
		allColumns,
		TableView.MessageColumn.msgTo + " = ?",
		new String[] { String.valueOf(pPhoneNumber) }, null, null, null);

	if (cursor.moveToFirst())
	{
	    do
	    {
		Message msgBean = cursorToMessages(cursor);
		msglist.add(msgBean);
		cursor.moveToNext();
	    } while (!cursor.isAfterLast());
	}

	// Make sure to close the cursor
	cursor.close();

	return msglist;
    }

    /**
     * Indices 0 to 8 mirror allColumns. msgStatus is the only value read as an int besides the id.
     */
    private Message cursorToMessages(Cursor cursor)
    {
	Message msgBean = new Message();

	msgBean.setId(cursor.getInt(0));
	msgBean.setMsgTxt(cursor.getString(1));
	msgBean.setMsgFrom(cursor.getString(2));
	msgBean.setMsgTo(cursor.getString(3));
	msgBean.setMsgStatus(cursor.getInt(4));
	msgBean.setMsgIdentifier(cursor.getString(5));
	msgBean.setMsgTime(cursor.getString(6));
	msgBean.setSenderName(cursor.getString(7));
	msgBean.setContactId(cursor.getString(8));
	return msgBean;
    }

}
