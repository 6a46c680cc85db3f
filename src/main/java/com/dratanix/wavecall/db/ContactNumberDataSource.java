package com.dratanix.wavecall.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Only the contact table schema lives here, with no read or write methods.
 */
public class ContactNumberDataSource {
	public static final String CONTACT_TABLE = "contacttable";
	public static final String ID = "id";
	public static final String CONTACT_NUMBER = "contact_number";
	public static final String CONTCT_ON_SERVER = "contact_on_server";

	// SQL statement of the contact table creation
	private static final String DATABASE_CREATE = "create table " + CONTACT_TABLE
			+ "(id integer primary key autoincrement, " + CONTCT_ON_SERVER
			+ " integer , " + CONTACT_NUMBER + " text  );";

	private static final String TAG = ContactNumberDataSource.class
			.getCanonicalName();

	/**
	 * This will create all the table.
	 * 
	 * @param database
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	/**
	 * This method will drop, if table is already exist in database.
	 * 
	 * @param database
	 * @param oldVersion
	 * @param newVersion
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// The table is dropped before it is recreated, so all contact rows are lost on any version
		// change.
		database.execSQL("DROP TABLE IF EXISTS " + CONTACT_TABLE);
		onCreate(database);
	}

}
