/*
 * Sends access-number requests to one AccessNumberDataSource and logs any exception instead of
 * passing it on. Saving clears the stored numbers first, so each save replaces the whole set
 * rather than adding to it.
 */
package com.dratanix.wavecall.db;

import android.util.Log;

import java.util.List;

public class AccessNumberController {
	
	private AccessNumberDataSource accessNumberDataSource = null;
	public static AccessNumberController accessNumberController = null;
	public static final String TAG = AccessNumberController.class.getCanonicalName();
	
	public AccessNumberController() {
		accessNumberDataSource = new AccessNumberDataSource();
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards; the
	 * public constructor still allows separate instances.
	 */
	public static AccessNumberController getInstance() {
		
		if(accessNumberController == null) {
			accessNumberController = new AccessNumberController();
		}
		return accessNumberController;
	}
	
	public void deleteAllRecords() {
		try {
			if(accessNumberDataSource != null) {
				accessNumberDataSource.deleteAllRecords();
			}
		} catch (Exception e) {
			Log.e(TAG, " Error while deleteing records and erorr message is ="+ e.getMessage());
		}
	}
	
	/**
	 * Returns nothing; the data source loads the stored numbers into the shared in-memory list and
	 * map.
	 */
	public void findAllAccessNumbers() {
		
		try {
			if(accessNumberDataSource != null) {
				accessNumberDataSource.findAllAccessNumbers();
			}
		} catch (Exception e) {
			Log.e(TAG, " Error while getting all number and erorr message is = "+ e.getMessage());

		}
	}
	
	public void saveAccessNumber( List<String> pAccessNumberList) {
		try {
			if(accessNumberDataSource != null) {
				// Clearing first makes the given list the complete new set, and a failed insert
				// afterwards leaves the table empty.
				deleteAllRecords();
				accessNumberDataSource.saveAccessNumber(pAccessNumberList);
			}
		} catch (Exception e) {
			Log.e(TAG, " Error while saving accessNumber and erorr message is ="+ e.getMessage());
		}
	}
}
