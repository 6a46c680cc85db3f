/*
 * Reports whether the device runs API level 11, Honeycomb, or any later release.
 */
package com.ixvadex.panga.contact.util;

import android.os.Build;

/**
 * Platform version checks for the contact screens.
 */
public class Utils {

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
