/*
 * Queries the Android contacts provider by contact id. One query over the Data table collects
 * phone numbers and SIP addresses, and another over Contacts reads the display name. Both methods
 * close their cursor, and they return an empty list or null when the provider yields nothing.
 */
package com.dalvinix.compatibility;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a contact from the contacts provider.
 */
public class Compatibility {

	/**
	 * The contact's phone numbers and SIP addresses, in the provider's order.
	 */
	public static List<String> extractContactNumbersAndAddresses(String id, ContentResolver cr) {
		List<String> list = new ArrayList<String>();
		// The three placeholders are bound in order from args: the contact id, then the two MIME
		// types, so rows of any other kind are left out.
		String select = Data.CONTACT_ID + "=? AND (" + Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=?)";
		String[] args = new String[] { id, Phone.CONTENT_ITEM_TYPE, SipAddress.CONTENT_ITEM_TYPE };
		// Both kinds keep their value in DATA1.
		Cursor c = cr.query(Data.CONTENT_URI, new String[] { Data.DATA1 }, select, args, null);
		if (c != null) {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
			c.close();
		}
		return list;
	}

	/**
	 * The contact's display name, or null if the contact is gone.
	 */
	public static String refreshContactName(ContentResolver cr, String id) {
		String name = null;
		Cursor c = cr.query(Contacts.CONTENT_URI, new String[] { Contacts.DISPLAY_NAME }, Contacts._ID + "=?", new String[] { id }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
			c.close();
		}
		return name;
	}
}
