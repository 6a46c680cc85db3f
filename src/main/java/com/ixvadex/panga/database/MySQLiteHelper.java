/*
 * Defines the chat.db schema, which has two tables: chatmsg, used by DataSource, and messages,
 * whose column names come from TableView. Both are created together in onCreate the first time the
 * file is opened. A raised DATABASE_VERSION makes onUpgrade drop both tables and rebuild them,
 * which discards every stored row.
 */
package com.ixvadex.panga.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper
{

	public static final String TABLE_CHATMSG = "chatmsg";
	public static final String TABLE_MESSAGES = "messages";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_MESSAGE = "message";
	public static final String COLUMN_MESSAGE_TYPE = "messagetype";
	public static final String COLUMN_NUMBER = "number";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_READORUNREAD_NAME = "readorunread";
	public static final String COLUMN_TIMEDATE = "datetime";

	private static final String DATABASE_NAME = "chat.db";
	/**
	 * Changing this number triggers onUpgrade on existing installs, which deletes all rows in both
	 * tables.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Only name may be null. Inserting a chatmsg row with a null number, message, datetime, type
	 * or read flag fails.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_CHATMSG + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_NAME
			+ " text ," + COLUMN_NUMBER + " text not null,"
			+ COLUMN_MESSAGE_TYPE + " integer not null," + COLUMN_READORUNREAD_NAME + " integer not null,"
			+ COLUMN_TIMEDATE + " text not null," + COLUMN_MESSAGE
			+ " text not null );";
	
	/**
	 * msgTxt, name and contactid may be null, and every other column is required.
	 */
	private static final String DATABASE_CREATE_MSG_TABLE = "create table "
			+ TABLE_MESSAGES + "(" + TableView.MessageColumn.msgId
			+ " integer primary key autoincrement, " + TableView.MessageColumn.msgTxt
			+ " text ," + TableView.MessageColumn.senderName + " text ," + TableView.MessageColumn.msgFrom + " text not null,"
			+ TableView.MessageColumn.msgTo + " text not null," + TableView.MessageColumn.msgTime
			+ " text not null," + TableView.MessageColumn.contactId + " text ,"+ TableView.MessageColumn.msgStatus + " integer not null,"
			+ TableView.MessageColumn.msgIdentifier + " text not null );";

	public MySQLiteHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * This constructor ignores its name, factory and version arguments and opens chat.db at
	 * version 1, exactly like the one-argument constructor.
	 */
	public MySQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		database.execSQL(DATABASE_CREATE);
		database.execSQL(DATABASE_CREATE_MSG_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHATMSG);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
		// The tables are recreated empty through the same path a fresh install uses.
		onCreate(db);
	}

}
