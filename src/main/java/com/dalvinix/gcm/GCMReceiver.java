/*
 * Broadcast receiver for GCM messages that only names the intent service class to run.
 */
package com.dalvinix.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "org.linphone.gcm.GCMService";
	}	
}
