/*
 * Forwards register-contact saves and loads to one RegisterContactDateSource, kept in a lazily
 * created shared instance. Exceptions are logged, not passed on to callers.
 */
package com.dratanix.wavecall.db;

import android.util.Log;

import com.dratanix.wavecall.model.RegisterContact;

import java.util.List;

public class ContactNumberController {

	private static String TAG = ContactNumberController.class.getCanonicalName();
	private static ContactNumberController instance = null;
	private RegisterContactDateSource registerContactDateSource = null;

	public ContactNumberController() {
		registerContactDateSource = new RegisterContactDateSource();
	}

	/**
	 * Builds the instance on the first call; later calls return that same object.
	 */
	public static ContactNumberController getInstance() {

		if (instance == null) {
			instance = new ContactNumberController();
		}
		return instance;
	}

	/**
	 * @param pRegisterContactList
	 */
	public void saveOrUpdateRegisterNumber(List<RegisterContact> pRegisterContactList) {
		try {
			if (registerContactDateSource != null) {
				// The list is handed over as given, and the data source decides whether each entry
				// is saved or updated.
				registerContactDateSource.saveOrUpdateRegisterNumber(pRegisterContactList);
			}
		} catch (Exception e) {
			Log.e(TAG, " Error while saving or update value and error message is =" + e.getMessage());
		}
	}

	/**
	 * Nothing is returned from here; the data source call fills the shared in-memory maps.
	 */
	public void getAllRegisterNumber() {
		
		try {
			if (registerContactDateSource != null) {
				registerContactDateSource.getAllRegisterNumber();
			}
		} catch (Exception e) {
			// Errors are only logged, so a caller can't tell a failed load from an empty one.
			Log.e(TAG, "Error Wile finding  register Numbers and error message is = "+ e.getMessage());
		}
	}
}
