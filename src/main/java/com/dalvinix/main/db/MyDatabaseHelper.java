/*
 * Opens the process-wide SQLite database through one lazily created helper and hands schema work
 * to the data sources. onCreate runs each one's table creation, and onUpgrade passes the version
 * change to each in the same order.
 */
package com.dalvinix.main.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dratanix.wavecall.db.AccessNumberDataSource;
import com.dratanix.wavecall.db.ContactNumberDataSource;
import com.dratanix.wavecall.db.RegisterContactDateSource;

/**
 * The one database of the call log, the SIP messages and the wavecall tables. Each data source
 * creates and upgrades its own table.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "panga.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open of a database made
	 * with an older number.
	 */
	private static final int DATABASE_VERSION = 1;

	private static MyDatabaseHelper mInstance = null;

	private MyDatabaseHelper(Context pContext) {
		super(pContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so two threads cannot create two helpers for the same file.
	 */
	public static synchronized MyDatabaseHelper getInstance(Context pContext) {
		if (mInstance == null) {
			// The application context is kept so the singleton never holds on to an activity.
			mInstance = new MyDatabaseHelper(pContext.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Opens the database again if a caller has closed it.
	 */
	public SQLiteDatabase getMyWritableDatabase() {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		CallLogDataSource.onCreate(database);
		MessageDataSource.onCreate(database);
		AccessNumberDataSource.onCreate(database);
		RegisterContactDateSource.onCreate(database);
		ContactNumberDataSource.onCreate(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		CallLogDataSource.onUpgrade(database, oldVersion, newVersion);
		MessageDataSource.onUpgrade(database, oldVersion, newVersion);
		AccessNumberDataSource.onUpgrade(database, oldVersion, newVersion);
		RegisterContactDateSource.onUpgrade(database, oldVersion, newVersion);
		ContactNumberDataSource.onUpgrade(database, oldVersion, newVersion);
	}
}
