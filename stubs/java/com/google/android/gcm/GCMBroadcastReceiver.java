/*
 * Copies each broadcast into a start of the subclass-named service.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the receiver of Google's GCM client library, which no registry serves: it hands
 * each push it receives to the service that getGCMIntentServiceClassName names.
 */
public abstract class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, getGCMIntentServiceClassName(context));
		context.startService(service);
	}

	protected abstract String getGCMIntentServiceClassName(Context context);
}
