/*
 * Lazily created process-wide singleton. The getters return the live collections, so callers fill
 * and read them in place and every reader shares the same contents.
 */
package com.ixvadex.panga.singelton;

import com.dratanix.wavecall.model.RegisterContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory copies of the access numbers and of the contacts registered for SIP.
 */
public class LocalDataStructure {

	private static LocalDataStructure localDataStructure = null;
	/**
	 * Filled by callers through getAccessNumberMap; nothing here keeps it in step with the list.
	 */
	private Map<String, String> accessNumberMap = new HashMap<String, String>();
	/**
	 * The list is never replaced, only refilled, so readers never see null and a caller's list
	 * stays apart from it.
	 */
	private List<String> accessNumberList = new ArrayList<String>();
	/** Keyed by contact book id. */
	private Map<String, RegisterContact> contactRegisterMap = new HashMap<String, RegisterContact>();
	/** Keyed by SIP user name. */
	private Map<String, RegisterContact> contactWithSipRegisterMap = new HashMap<String, RegisterContact>();

	/**
	 * Synchronized so two threads asking first cannot each create an instance; later calls return
	 * the same object.
	 */
	public static synchronized LocalDataStructure getInstance() {
		if (localDataStructure == null) {
			localDataStructure = new LocalDataStructure();
		}
		return localDataStructure;
	}

	public Map<String, String> getAccessNumberMap() {
		return accessNumberMap;
	}

	public List<String> getAccessNumberList() {
		return accessNumberList;
	}

	/**
	 * Copies the given numbers into the list; null empties it.
	 */
	public void setAccessNumberList(List<String> pAccessNumberList) {
		// Clearing first makes this a replace, not an append: saving [a, b] and then [c] leaves
		// only [c].
		accessNumberList.clear();
		if (pAccessNumberList != null) {
			accessNumberList.addAll(pAccessNumberList);
		}
	}

	public Map<String, RegisterContact> getContactRegisterMap() {
		return contactRegisterMap;
	}

	public Map<String, RegisterContact> getContactWithSipRegisterMap() {
		return contactWithSipRegisterMap;
	}
}
