/*
 * Broadcast receiver whose onReceive accepts every delivered intent and performs no action on it.
 */
package com.dratanix.wavecall.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
