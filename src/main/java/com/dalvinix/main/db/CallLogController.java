/*
 * Wraps one CallLogDataSource behind a lazily created shared instance, forwarding saves, updates,
 * lookups and deletes of call log rows and logging, rather than rethrowing, any exception. Read
 * methods return null when there is no data source or the forwarded call throws, and saveCallLog
 * returns its argument either way. generateCallId builds a numeric text id from the clock and the
 * current row count of the call log table.
 */
package com.dalvinix.main.db;

import android.content.Context;
import android.util.Log;

import com.dalvinix.main.db.model.CallLogModel;

import java.util.List;

public class CallLogController {

	private static final String TAG = CallLogController.class.getCanonicalName();

	/**
	 * Created on the first getInstance call; the context passed then is kept, and contexts passed
	 * on later calls are ignored.
	 */
	private static CallLogController mInstance = null;
	private CallLogDataSource mCallLogDataSource = null;

	private String callerId = "";
	private Context context;

	/**
	 * The constructor is public, so instances made directly get their own data source and are
	 * separate from the one returned by getInstance.
	 */
	public CallLogController(Context pContext) {
		this.context = pContext;
		mCallLogDataSource = new CallLogDataSource(pContext);
	}

	public static CallLogController getInstance(Context pContext) {
		if (mInstance == null) {
			mInstance = new CallLogController(pContext);
		}
		return mInstance;
	}

	/**
	 * save call log
	 */
	public CallLogModel saveCallLog(CallLogModel pCallLogModel) {
		try {
			if (mCallLogDataSource != null) {
				mCallLogDataSource.saveCallLog(pCallLogModel);
			}
		} catch (Exception e) {
			Log.e(TAG, " Error while saving call log in database and error message is = " + e.getMessage());
		}
		// The same object is returned whether or not the insert worked; the data source sets its
		// id only when the insert yields a row id above zero.
		return pCallLogModel;
	}

	/**
	 * delete all existing call records
	 */
	public void deleteAllCallRecored() {
		try {
			if (mCallLogDataSource != null) {
				mCallLogDataSource.deleteAllCallRecored();
			}
		} catch (Exception e) {
			Log.e(TAG, " Error while saving call log in database and error message is = " + e.getMessage());
		}
	}

	/**
	 * get all miss call logs
	 */
	public List<CallLogModel> getMissCallRecords() {
		List<CallLogModel> mCallLogList = null;
		try {
			if (mCallLogDataSource != null) {
				mCallLogList = mCallLogDataSource.getMissCallLogs();
			}
		} catch (Exception e) {
			Log.e(TAG, " Error while getting Miss call log and error message is =" + e.getMessage());
		}
		return mCallLogList;
	}

	public void updateCallLogByCallerId(CallLogModel pCallLogModel) {
		try {
			if (mCallLogDataSource != null) {
				mCallLogDataSource.updateCallLogByCallerId(pCallLogModel);
			}
		} catch (Exception e) {
			Log.e(TAG, " Error while getting call log and error message is =" + e.getMessage());
		}
	}

	public CallLogModel findCallLogByCallerId(String callerId) {
		CallLogModel mCallLogModel = null;
		try {
			if (mCallLogDataSource != null) {
				mCallLogModel = mCallLogDataSource.findCallLogByCallerId(callerId);
			}
		} catch (Exception e) {
			Log.e(TAG, " Error while finding findCallLogByCallerId and erorr message is =" + e.getMessage());
		}
		return mCallLogModel;
	}

	/**
	 * get all call logs
	 */
	public List<CallLogModel> getCallLogs() {
		List<CallLogModel> mCallLogList = null;
		try {
			if (mCallLogDataSource != null) {
				mCallLogList = mCallLogDataSource.getCallLogs();
			}
		} catch (Exception e) {
			Log.e(TAG, " Error while getting call log and error message is =" + e.getMessage());
		}
		return mCallLogList;
	}

	/**
	 * delete call record
	 */
	public void deleteCallRecored(CallLogModel pCallLogModel) {
		try {
			if (mCallLogDataSource != null) {
				mCallLogDataSource.deleteCallRecored(pCallLogModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * generate call id
	 */
	public String generateCallId() {
		// Adds the row count and 100 to the current epoch milliseconds: at 1,000,000 ms with 5
		// rows the result is "1000105". The row count stays 0 when there is no data source, and
		// getRowCounts itself returns 0 on failure.
		long callId = 0;
		long mRows = 0;
		try {
			if (mCallLogDataSource != null) {
				mRows = mCallLogDataSource.getRowCounts();
			}
			callId = System.currentTimeMillis();
			callId = callId + mRows + 100;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return String.valueOf(callId);
	}

	public String getCallerId() {
		return callerId;
	}

	public void setCallerId(String callerId) {
		this.callerId = callerId;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
