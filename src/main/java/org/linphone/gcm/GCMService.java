/*
 * Started service that does one thing on each start and then ends.
 */
package org.linphone.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalvinix.main.LinphoneService;

/**
 * Receives the pushes that GCMReceiver hands on. A push means the far end wants this phone, so it
 * makes sure LinphoneService runs.
 */
public class GCMService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!LinphoneService.isReady()) {
			startService(new Intent(this, LinphoneService.class));
		}
		// stopSelf with the start id stops only when no newer start is pending, and
		// START_NOT_STICKY keeps the OS from restarting the service after a kill.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
