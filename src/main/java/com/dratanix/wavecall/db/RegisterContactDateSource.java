/*
 * Stores registered contacts in a SQLite table and loads them back into in-memory lookup maps. The
 * static onCreate and onUpgrade methods build or rebuild the table on a database they are given.
 * The instance methods reach the writable database through MyDatabaseHelper.
 * saveOrUpdateRegisterNumber upserts rows keyed by contact ID, asking findContactByContactBookId
 * whether to update or insert. getAllRegisterNumber reads every row into the two maps held by
 * LocalDataStructure.
 */
package com.dratanix.wavecall.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalvinix.main.db.MyDatabaseHelper;
import com.ixvadex.panga.MyApplication;
import com.ixvadex.panga.singelton.LocalDataStructure;
import com.dratanix.wavecall.model.RegisterContact;

import java.util.List;

public class RegisterContactDateSource {
	private static final String TAG = RegisterContactDateSource.class.getCanonicalName();

	public static final String ID = "id" ;
	public static final String CONTACT_NUMBER = "contactNumber";
	public static final String CONTACT_ID = "contactID";
	public static final String SIP_NUMBER = "sipNumber";

	public static final String REGISTER_CONTACT_TABLE = "registerContactTable";

	/**
	 * The contactID column has no unique constraint, so one row per contact holds only because
	 * saves look up the existing row first.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ REGISTER_CONTACT_TABLE + "(" + ID
			+ " integer primary key autoincrement, " + CONTACT_ID + " text " + ",  "+ CONTACT_NUMBER + " text " + ",  " + SIP_NUMBER + " text "+ " " + ");";
	
	public RegisterContactDateSource(){
		
	}

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// Every stored row is dropped whatever the two versions are, and the table comes back
		// empty.
		database.execSQL("DROP TABLE IF EXISTS " + REGISTER_CONTACT_TABLE);
		onCreate(database);
	}


	/**
	 * Writes each contact in list order. Any exception is logged and ends the loop, so contacts
	 * before it stay saved and those after it are skipped. A null list also ends up in the catch.
	 */
	public void saveOrUpdateRegisterNumber(List<RegisterContact> pRegisterContactList)  {
		try {

			for (RegisterContact lRegisterContact : pRegisterContactList) {
				ContentValues initialValues = new ContentValues();

				initialValues.put(CONTACT_ID, lRegisterContact.getContactId());
				initialValues.put(CONTACT_NUMBER, lRegisterContact.getNumber());
				initialValues.put(SIP_NUMBER, lRegisterContact.getSipUsername());

				// A result of 0 means no row has this contact ID. SQLite autoincrement IDs start
				// at 1, so any positive value is an existing row.
				long lContactRowId = findContactByContactBookId(lRegisterContact.getContactId());
				if (lContactRowId > 0) {
					initialValues.put(ID, lContactRowId);
					// The update targets the row by primary key, not by contact ID. For example,
					// contact "42" stored at row 7 is rewritten in place with its new number and
					// SIP name and keeps ID 7.
					MyDatabaseHelper.getInstance(MyApplication.app).getMyWritableDatabase().update(REGISTER_CONTACT_TABLE, initialValues,ID +"="+ lContactRowId,null);
				} else {
					MyDatabaseHelper.getInstance(MyApplication.app).getMyWritableDatabase().insertOrThrow(REGISTER_CONTACT_TABLE,null, initialValues);
				}

			}
		} catch (Exception e) {
			Log.e(TAG," Error while saving or update value and error message is ="+ e.getMessage());
		}
	}


	/**
	 * Returns nothing. Each row is put into one LocalDataStructure map under its contact ID and
	 * into the other under its SIP username. Neither map is cleared first.
	 */
	public void getAllRegisterNumber() {
		Cursor mCursor = null;
		try {
			StringBuffer sqlQry = new StringBuffer(" SELECT * FROM "+ REGISTER_CONTACT_TABLE);
			mCursor = MyDatabaseHelper.getInstance(MyApplication.app).getMyWritableDatabase().rawQuery(sqlQry.toString(), null);

			while (mCursor.moveToNext()) {

				String lContactId = mCursor.getString(mCursor.getColumnIndexOrThrow(CONTACT_ID));
				String lNumber = mCursor.getString(mCursor.getColumnIndexOrThrow(CONTACT_NUMBER));
				String lSipUserName = mCursor.getString(mCursor.getColumnIndexOrThrow(SIP_NUMBER));

				RegisterContact registerContact = new RegisterContact();
				registerContact.setContactId(lContactId);
				registerContact.setNumber(lNumber);
				registerContact.setSipUsername(lSipUserName);

				LocalDataStructure.getInstance().getContactRegisterMap().put(lContactId, registerContact);
				LocalDataStructure.getInstance().getContactWithSipRegisterMap().put(lSipUserName, registerContact);

			}
		} catch (Exception e) {
			Log.e(TAG,"Error Wile finding  register Numbers and error message is = "+ e.getMessage());
		} finally {
			// The cursor is closed on success and on error. It stays null if rawQuery threw before
			// returning.
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	/**
	 * Returns the row ID for the given contact ID, or 0 when no row matches or the query fails. If
	 * several rows match, the loop leaves the ID of the last one read.
	 */
	private long findContactByContactBookId(String contactBookId) {
		long lId = 0;
		Cursor mCursor = null;
		try {
			StringBuffer sqlQuery = new StringBuffer("SELECT * FROM "+ REGISTER_CONTACT_TABLE+ " WHERE "+ CONTACT_ID+ "=?");
			mCursor = MyDatabaseHelper.getInstance(MyApplication.app).getMyWritableDatabase().rawQuery(sqlQuery.toString(), new String[] { contactBookId });
			while (mCursor.moveToNext()) {
				lId = mCursor.getLong(mCursor.getColumnIndexOrThrow(ID));
			}
		} catch (Exception e) {
			Log.e(TAG," Error while finding contact and erorr message is = "+ e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return lId;
	}
}
