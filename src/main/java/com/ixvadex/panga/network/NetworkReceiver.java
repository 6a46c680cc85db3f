/*
 * A broadcast receiver whose onReceive ignores every intent it gets.
 */
package com.ixvadex.panga.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
