/*
 * Maps CallLogModel objects to and from rows of one SQLite table, using the database from
 * MyDatabaseHelper.getInstance for every read and write. Writes turn null dates into the current
 * time, booleans into 0 or 1 and CallStatus values into fixed lowercase strings;
 * pareCallLogCursour turns each row back into a model for the query methods. Single calls are
 * found, updated and deleted by the text CALL_ID column rather than the numeric ID key. The static
 * onCreate and onUpgrade build and rebuild the table, while each instance method catches its own
 * exceptions, logs them and returns a default.
 */
package com.dalvinix.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.dalvinix.main.CallStatus;
import com.dalvinix.main.db.model.CallLogModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallLogDataSource {

	private static final String TAG = CallLogDataSource.class.getCanonicalName();

	private Context mContext;

	/*
	 * Table information
	 */
	public static final String ID = "id";
	public static final String CALL_ID = "call_id";
	public static final String CALL_NUMBER = "call_number";
	public static final String CALL_DATE_TIME = "call_Date_Time";
	public static final String CALL_START_TIME = "call_start_time";
	public static final String CALL_END_TIME = "call_end_time";
	public static final String CALL_DURATION = "call_Duration";
	public static final String CALL_STATUS = "call_Status";
	public static final String CALL_RECEIVE = "call_receive";

	public static final String CALL_TABLE = "callLog_table";

	/**
	 * Times are stored as integer epoch milliseconds, the received flag as integer 0 or 1, and the
	 * status as text; only ID is a key, so CALL_ID values are not forced to be unique.
	 */
	private static final String DATABASE_CREATE =

	"create table " + CALL_TABLE + "(" + ID + " integer primary key autoincrement, " + CALL_ID + " text , " + CALL_NUMBER + " text , " + CALL_DATE_TIME + " integer , " + CALL_START_TIME + " integer , " + CALL_END_TIME + " integer , " + CALL_DURATION + " integer , " + CALL_RECEIVE + " integer , " + CALL_STATUS + " text "+ " );";

	public CallLogDataSource(Context pContext) {
		mContext = pContext;
	}

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	/**
	 * Ignores both version numbers: any upgrade drops the table and recreates it empty, so all
	 * stored calls are lost.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		database.execSQL("DROP TABLE IF EXISTS " + CALL_TABLE);
		onCreate(database);
	}

	public CallLogModel saveCallLog(CallLogModel pCallLogModel) {
		try {
			Log.i(TAG, "Going to save call log in call log table");
			long dateTime = 0;
			long startTime = 0;
			long endTime = 0;
			// A missing date, start or end time is stored as the moment of the save, so all three
			// may hold nearly the same value for a model that sets none.
			if (pCallLogModel.getDateTime() == null) {
				dateTime = new Date().getTime();
			} else {
				dateTime = pCallLogModel.getDateTime().getTime();
			}

			if (pCallLogModel.getStartTime() == null) {
				startTime = new Date().getTime();
			} else {
				startTime = pCallLogModel.getStartTime().getTime();
			}

			if (pCallLogModel.getEndTime() == null) {
				endTime = new Date().getTime();
			} else {
				endTime = pCallLogModel.getEndTime().getTime();
			}

			int revceived = 0;
			if (pCallLogModel.isReceiveCal()) {
				revceived = 1;
			}
			// Any status not listed below, including null, is stored as "incomming"; these strings
			// must stay in step with the ones pareCallLogCursour reads back and with the filter in
			// getMissCallLogs.
			String callStatus = "incomming";
			if (pCallLogModel.getCallStatus() == CallStatus.INCOMMING) {
				callStatus = "incomming";
			} else if (pCallLogModel.getCallStatus() == CallStatus.OUTGOING) {
				callStatus = "outgoing";
			} else if (pCallLogModel.getCallStatus() == CallStatus.MISSCALL) {
				callStatus = "misscall";
			} else if (pCallLogModel.getCallStatus() == CallStatus.ABORT) {
				callStatus = "abort";
			} else if (pCallLogModel.getCallStatus() == CallStatus.OUTGOING_CONNECTED) {
				callStatus = "outgoing_connected";
			}

			ContentValues initialValues = new ContentValues();
			initialValues.put(CALL_ID, pCallLogModel.getCallId());
			initialValues.put(CALL_NUMBER, pCallLogModel.getNumber());
			initialValues.put(CALL_DATE_TIME, dateTime);
			initialValues.put(CALL_START_TIME, startTime);
			initialValues.put(CALL_END_TIME, endTime);
			initialValues.put(CALL_DURATION, pCallLogModel.getCallDuration());
			initialValues.put(CALL_STATUS, callStatus);
			initialValues.put(CALL_RECEIVE, revceived);

			// SQLiteDatabase.insert returns -1 on failure, so the model's id is set only when a
			// new row was really added.
			long dbId = MyDatabaseHelper.getInstance(mContext).getMyWritableDatabase().insert(CALL_TABLE, null, initialValues);
			if (dbId > 0) {
				pCallLogModel.setId(dbId);
			}
		} catch (Exception e) {
			Log.e(TAG, " Error while saving call log in database and error message is = " + e.getMessage());
		}
		return pCallLogModel;
	}

	public void deleteAllCallRecored() {
		try {
			MyDatabaseHelper.getInstance(mContext).getMyWritableDatabase().delete(CALL_TABLE, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<CallLogModel> getCallLogs() {
		List<CallLogModel> mCallLogList = new ArrayList<>();
		Cursor mCursor = null;
		try {
			// No order is requested, so rows come back in whatever order SQLite yields them.
			mCursor = MyDatabaseHelper.getInstance(mContext).getMyWritableDatabase().query(CALL_TABLE, null, null, null, null, null, null);
			while (mCursor.moveToNext()) {
				CallLogModel mCallLogModel = pareCallLogCursour(mCursor);
				// Rows that fail to parse come back as null and are skipped instead of ending the
				// read.
				if (mCallLogModel != null) {
					mCallLogList.add(mCallLogModel);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, " Error while getting call log and error message is =" + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return mCallLogList;
	}

	public List<CallLogModel> getMissCallLogs() {
		List<CallLogModel> mCallLogList = new ArrayList<>();
		Cursor mCursor = null;
		try {
			// The status is compared as an exact string, so only rows written as "misscall" by
			// saveCallLog or updateCallLogByCallerId match.
			String query = " SELECT * FROM " + CALL_TABLE + " WHERE " + CALL_STATUS + "='misscall'";
			mCursor = MyDatabaseHelper.getInstance(mContext).getMyWritableDatabase().rawQuery(query, null);
			while (mCursor.moveToNext()) {
				CallLogModel mCallLogModel = pareCallLogCursour(mCursor);
				if (mCallLogModel != null) {
					mCallLogList.add(mCallLogModel);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, " Error while getting misscall call log and error message is =" + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return mCallLogList;
	}

	/* delete specific record */
	public void deleteCallRecored(CallLogModel pCallLogModel) {
		try {
			// Deletes by call id, so every row sharing that call id goes, not only the row with
			// the model's numeric id.
			MyDatabaseHelper.getInstance(mContext).getMyWritableDatabase().delete(CALL_TABLE, CALL_ID + " =?", new String[] { pCallLogModel.getCallId() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * find call log by caller id
	 */
	public CallLogModel findCallLogByCallerId(String callerId) {
		CallLogModel mCallLogModel = null;
		Cursor mCursor = null;
		try {
			String sqlQuery = "SELECT * FROM " + CALL_TABLE + " WHERE " + CALL_ID + " = ?";
			mCursor = MyDatabaseHelper.getInstance(mContext).getMyWritableDatabase().rawQuery(sqlQuery, new String[] { callerId });
			// When several rows share the call id, each overwrites the last, so the model returned
			// is the final row the cursor yields; null is returned when none match.
			while (mCursor.moveToNext()) {
				mCallLogModel = pareCallLogCursour(mCursor);
			}

		} catch (Exception e) {
			Log.e(TAG, " Error while finding findCallLogByCallerId and erorr message is =" + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return mCallLogModel;
	}

	public void updateCallLogByCallerId(CallLogModel pCallLogModel) {
		try {
			long dateTime = 0;
			long startTime = 0;
			long endTime = 0;
			// Uses the same defaults as saveCallLog, so a null time given here replaces the stored
			// one with the time of the update.
			if (pCallLogModel.getDateTime() == null) {
				dateTime = new Date().getTime();
			} else {
				dateTime = pCallLogModel.getDateTime().getTime();
			}

			if (pCallLogModel.getStartTime() == null) {
				startTime = new Date().getTime();
			} else {
				startTime = pCallLogModel.getStartTime().getTime();
			}

			if (pCallLogModel.getEndTime() == null) {
				endTime = new Date().getTime();
			} else {
				endTime = pCallLogModel.getEndTime().getTime();
			}

			String callStatus = "incomming";
			if (pCallLogModel.getCallStatus() == CallStatus.INCOMMING) {
				callStatus = "incomming";
			} else if (pCallLogModel.getCallStatus() == CallStatus.OUTGOING) {
				callStatus = "outgoing";
			} else if (pCallLogModel.getCallStatus() == CallStatus.MISSCALL) {
				callStatus = "misscall";
			} else if (pCallLogModel.getCallStatus() == CallStatus.ABORT) {
				callStatus = "abort";
			} else if (pCallLogModel.getCallStatus() == CallStatus.OUTGOING_CONNECTED) {
				callStatus = "outgoing_connected";
			}

			int revceived = 0;
			if (pCallLogModel.isReceiveCal()) {
				revceived = 1;
			}

			ContentValues initialValues = new ContentValues();
			// Writes the model's numeric id back into the ID column of the rows matched by call
			// id; when no row has that call id nothing changes and no error is logged.
			initialValues.put(ID, pCallLogModel.getId());
			initialValues.put(CALL_ID, pCallLogModel.getCallId());
			initialValues.put(CALL_NUMBER, pCallLogModel.getNumber());
			initialValues.put(CALL_DATE_TIME, dateTime);
			initialValues.put(CALL_START_TIME, startTime);
			initialValues.put(CALL_END_TIME, endTime);
			initialValues.put(CALL_DURATION, pCallLogModel.getCallDuration());
			initialValues.put(CALL_STATUS, callStatus);
			initialValues.put(CALL_RECEIVE, revceived);
			MyDatabaseHelper.getInstance(mContext).getMyWritableDatabase().update(CALL_TABLE, initialValues, CALL_ID + "=?", new String[] { pCallLogModel.getCallId() });
		} catch (Exception e) {
			Log.e(TAG, "Error occure while updating record");
		}
	}

	/**
	 * Used by CallLogController.generateCallId to build ids. Returns 0 if the count fails.
	 */
	public long getRowCounts() {
		long itemCounts = 0;
		SQLiteStatement mSQLiteStatement = null;
		try {
			String sql = "SELECT COUNT(*) FROM " + CALL_TABLE;
			mSQLiteStatement = MyDatabaseHelper.getInstance(mContext).getMyWritableDatabase().compileStatement(sql);
			// COUNT(*) yields a single row with a single column, read here as a long; the
			// statement is closed in finally even when this throws.
			itemCounts = mSQLiteStatement.simpleQueryForLong();
		} catch (Exception e) {
			Log.e(TAG, "Error in sent item counts " + e);
		} finally {
			if (mSQLiteStatement != null) {
				mSQLiteStatement.close();
			}
		}
		return itemCounts;
	}

	private CallLogModel pareCallLogCursour(Cursor pCursor) {
		CallLogModel mCallLogModel = null;
		try {
			// Columns are looked up by name on each call, so it works for both the column-less
			// query in getCallLogs and SELECT * in the raw queries.
			long id = pCursor.getLong(pCursor.getColumnIndex(ID));
			String callId = pCursor.getString(pCursor.getColumnIndex(CALL_ID));

			long dateTimeLong = pCursor.getLong(pCursor.getColumnIndex(CALL_DATE_TIME));
			Date mDate = new Date(dateTimeLong);

			long startTimeLong = pCursor.getLong(pCursor.getColumnIndex(CALL_START_TIME));
			Date startDate = new Date(startTimeLong);

			long endTimeLong = pCursor.getLong(pCursor.getColumnIndex(CALL_END_TIME));
			Date endDate = new Date(endTimeLong);

			long callDuration = pCursor.getLong(pCursor.getColumnIndex(CALL_DURATION));
			String callStatus = pCursor.getString(pCursor.getColumnIndex(CALL_STATUS));
			String number = pCursor.getString(pCursor.getColumnIndex(CALL_NUMBER));
			int receive = pCursor.getInt(pCursor.getColumnIndex(CALL_RECEIVE));
			// Text matching none of the known statuses, case ignored, falls back to INCOMMING.
			CallStatus mCallStatus = CallStatus.INCOMMING;
			if ("incomming".equalsIgnoreCase(callStatus)) {
				mCallStatus = CallStatus.INCOMMING;
			} else if ("outgoing".equalsIgnoreCase(callStatus)) {
				mCallStatus = CallStatus.OUTGOING;
			} else if ("misscall".equalsIgnoreCase(callStatus)) {
				mCallStatus = CallStatus.MISSCALL;
			} else if ("abort".equalsIgnoreCase(callStatus)) {
				mCallStatus = CallStatus.ABORT;
			} else if ("outgoing_connected".equalsIgnoreCase(callStatus)) {
				mCallStatus = CallStatus.OUTGOING_CONNECTED;
			}

			boolean isReceived = false;
			// Only a stored 1 counts as received; 0 or any other value reads as false.
			if (receive == 1) {
				isReceived = true;
			}

			mCallLogModel = new CallLogModel();
			mCallLogModel.setId(id);
			mCallLogModel.setCallId(callId);
			mCallLogModel.setDateTime(mDate);
			mCallLogModel.setStartTime(startDate);
			mCallLogModel.setEndTime(endDate);
			mCallLogModel.setCallDuration(callDuration);
			mCallLogModel.setNumber(number);
			mCallLogModel.setCallStatus(mCallStatus);
			mCallLogModel.setReceiveCal(isReceived);
		} catch (Exception e) {
			// Any failure leaves the model null, which the list readers skip and
			// findCallLogByCallerId may return.
			Log.e(TAG, " Error while parse cursoer and error message is =" + e.getMessage());
		}
		return mCallLogModel;
	}

}
