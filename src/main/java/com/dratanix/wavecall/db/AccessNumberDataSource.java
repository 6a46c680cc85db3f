/*
 * Stores access numbers in a one-column SQLite table and keeps a copy in the shared list and map
 * held by LocalDataStructure. Saving inserts each number inside one transaction and adds it to
 * memory only when the insert returns a row id. Deleting empties the table and both collections,
 * and loading reads the table back into them. The map uses each number as both key and value, so
 * duplicates collapse to one entry there, while the list keeps every copy.
 */
package com.dratanix.wavecall.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalvinix.main.db.MyDatabaseHelper;
import com.ixvadex.panga.MyApplication;
import com.ixvadex.panga.singelton.LocalDataStructure;

import java.util.List;

public class AccessNumberDataSource {
	
	public static final String ACCESS_TABLE  = "accesstable";
	public static final String ID  = "id";
	public static final String ACCESSNUMBER  = "access_number";
	
	// SQL statement of the access number table creation
	private static final String DATABASE_CREATE = "create table " + ACCESS_TABLE
			+ "(id integer primary key autoincrement, " + ACCESSNUMBER + " text  );";
	
	private static final String TAG = AccessNumberDataSource.class.getCanonicalName();
	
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
		// Any upgrade drops the table and recreates it empty, whatever the two version numbers
		// are.
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		database.execSQL("DROP TABLE IF EXISTS " + ACCESS_TABLE);
		onCreate(database);
	}
	
	public void saveAccessNumber(List<String> pAccessNumberList) {

		SQLiteDatabase database  = null;

		// The database is opened outside the try, so a failure here goes up to the caller instead
		// of being logged in this method.
		database = MyDatabaseHelper.getInstance(MyApplication.app).getMyWritableDatabase();
		try {
			database.beginTransaction();

			for (String number : pAccessNumberList) {
				/*
				 * Fill content value
				 */
				ContentValues values = new ContentValues();
				values.put(ACCESSNUMBER, number);
				long id = database.insert(ACCESS_TABLE, null, values);
				// A failed insert returns -1, so that number is left out of memory while the loop
				// goes on with the rest.
				if (id > 0) {
					LocalDataStructure.getInstance().getAccessNumberMap().put(number, number);
					LocalDataStructure.getInstance().getAccessNumberList().add(number);
				}
			}

			// Without this call, endTransaction rolls back every insert from the loop, which is
			// what happens when an exception skips it.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, " Error while saving accessNumber and erorr message is ="+ e.getMessage());
		} finally {
			if(database != null) {
				database.endTransaction();
				database.close();
			}
		}

	}

	
	public void deleteAllRecords () {
		try {
			SQLiteDatabase database = MyDatabaseHelper.getInstance(MyApplication.app).getMyWritableDatabase();
			database.execSQL("delete from " + ACCESS_TABLE);
			LocalDataStructure.getInstance().getAccessNumberList().clear();
			LocalDataStructure.getInstance().getAccessNumberMap().clear();
		} catch (Exception e) {
			Log.e(TAG, " Error while deleteing records and erorr message is ="+ e.getMessage());
		}
	}
	
	public void findAllAccessNumbers() {
		
		Cursor mCursor = null;
		// Only the list is cleared here; the map keeps its current entries and each loaded number
		// is put over them.
		LocalDataStructure.getInstance().getAccessNumberList().clear();
		try {
			SQLiteDatabase database  = MyDatabaseHelper.getInstance(MyApplication.app).getMyWritableDatabase();
			
			String sqlQuery = "SELECT * FROM "+ ACCESS_TABLE;
			mCursor = database.rawQuery(sqlQuery, null);
			while(mCursor.moveToNext()){
				
				// A missing column makes this throw, which the catch below logs, leaving the list
				// partly filled.
				String number = mCursor.getString(mCursor.getColumnIndexOrThrow(ACCESSNUMBER));
				LocalDataStructure.getInstance().getAccessNumberMap().put(number, number);
				LocalDataStructure.getInstance().getAccessNumberList().add(number);
			}
			
			
		} catch (Exception e) {
			Log.e(TAG, " Error while getting all number and erorr message is = "+ e.getMessage());
		}finally {
			if(mCursor != null) {
				mCursor.close();
			}
		}
		
	}

}
