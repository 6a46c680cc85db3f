package org.linphone.mediastream;

/**
 * Stand-in for the Linphone library's log helper (no registry serves Linphone): it writes to
 * Android's log.
 */
public final class Log {

	private Log() {
	}

	public static void e(String tag, String message) {
		android.util.Log.e(tag, message);
	}
}
