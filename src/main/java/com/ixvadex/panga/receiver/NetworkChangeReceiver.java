/*
 * Reacts to connectivity broadcasts by turning off registration on Linphone's default proxy
 * configuration and, when Wi-Fi or mobile data is connected, re-registering two seconds later.
 * Re-registration copies the saved credentials into CallManager and registers directly if
 * LinphoneService is ready and CallManager reports no registration. Otherwise it starts the
 * service. In both cases it then schedules a RegTimer that retries with the CallManager
 * credentials every two seconds.
 */
package com.ixvadex.panga.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.ixvadex.panga.singelton.CallManager;
import com.ixvadex.panga.singelton.UserSettingPrefrence;
import com.ixvadex.panga.util.Constants;
import com.dalvinix.main.LinphoneManager;
import com.dalvinix.main.LinphoneService;

import java.util.Timer;

import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneProxyConfig;

public class NetworkChangeReceiver extends BroadcastReceiver {
	private String TAG = NetworkChangeReceiver.class.getCanonicalName();
	private UserSettingPrefrence mUserPrefrence = null;
	private Timer regTimer;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Offline only when both are down; either one connected takes the re-register path. A
			// null NetworkInfo (no such radio) counts as down.
			if ((wifi == null || !wifi.isConnected()) && (mobile == null || !mobile.isConnected())) {
				unRegisterSip();
				Log.d(TAG, "Netowk Not Available ");
			} else {
				Log.d(TAG, "Netowk Available ");
				// Registration is switched off on both paths, so the delayed re-registration
				// always follows a disabled default proxy configuration.
				unRegisterSip();
				// The no-argument Handler binds to the looper of the thread running onReceive,
				// normally the main thread, so sipRegistration runs there 2000 ms later, after
				// onReceive has returned.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						sipRegistration(context);
					}
				}, 2000);
			}
		} catch (Exception e) {
			Log.e(TAG, " Errro ");
		}
	}

	private void unRegisterSip() {
		try {
			LinphoneProxyConfig proxyCfg = null;
			if (LinphoneManager.getInstance() != null) {
				proxyCfg = LinphoneManager.getLc().getDefaultProxyConfig();
				if (proxyCfg != null) {
					// edit and done bracket the change, so enableRegister(false) takes effect when
					// done is called; with no LinphoneManager instance or no default
					// configuration, nothing is changed.
					proxyCfg.edit();
					proxyCfg.enableRegister(false);
					proxyCfg.done();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Error while un register the sip " + e);
		}
	}

	private void sipRegistration(Context pContext) {
		try {
			// Credentials are reread from preferences on every call and copied into CallManager,
			// which is where RegTimer reads them on its own thread.
			mUserPrefrence = UserSettingPrefrence.getInstance(pContext);
			CallManager.getInstance().setUserName(mUserPrefrence.getUserName());
			CallManager.getInstance().setPassword(mUserPrefrence.getPassword());
			if (LinphoneService.isReady() && !CallManager.getInstance().isRigister()) {
				LinphoneManager.getInstance().initAccount(mUserPrefrence.getUserName(), mUserPrefrence.getPassword(),
						Constants.SIP_DOMAIN, "5060", "", true);
			} else {
				// This branch is also taken when the service is ready but CallManager already
				// reports a registration; startService on a running service only delivers another
				// start command.
				Intent intent = new Intent(pContext, LinphoneService.class);
				pContext.startService(intent);
			}
			// Retries every 2 s while the service is ready and not registered, e.g. once the
			// service started above is up; RegTimer cancels itself otherwise.
			regTimer = new Timer();
			regTimer.schedule(new RegTimer(), 2000, 2000);
		} catch (LinphoneCoreException e) {
			Log.e("", "Error occure while login with linephone" + e);
		}
	}

}
