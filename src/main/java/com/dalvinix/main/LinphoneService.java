/*
 * An Android service that brings up the LinphoneManager in onCreate and tears it down in
 * onDestroy. In between, it relays each main-thread call state from the manager to the single
 * CallStateListener a screen sets. instance is set last in onCreate and cleared first in
 * onDestroy, so isReady is true only while the manager exists.
 */
package com.dalvinix.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneProxyConfig;

/**
 * Keeps the SIP layer running: it creates the LinphoneManager and its core, and tells the
 * CallStateListener (the home screen) about calls.
 */
public class LinphoneService extends Service implements LinphoneSimpleListener.LinphoneOnCallStateChangedListener {

	private static LinphoneService instance = null;
	/**
	 * One listener only; setting a new one replaces the old, and null stops the relay.
	 */
	private CallStateListener callStateListener = null;

	public static boolean isReady() {
		return instance != null;
	}

	/**
	 * Null while the service is not running.
	 */
	public static LinphoneService instance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LinphoneManager.createAndStart(this);
		LinphoneManager.addListener(this);
		instance = this;
	}

	@Override
	public void onDestroy() {
		instance = null;
		LinphoneManager.removeListener(this);
		LinphoneManager.destroy();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started, not bound, so there is no binder.
		return null;
	}

	/**
	 * The user name of the account, or null when there is none.
	 */
	public String getLoginUserName() {
		LinphoneProxyConfig proxyCfg = LinphoneManager.getLc().getDefaultProxyConfig();
		return proxyCfg == null ? null : proxyCfg.getUserName();
	}

	public void setCallStateListener(CallStateListener listener) {
		callStateListener = listener;
	}

	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
		if (callStateListener == null) {
			return;
		}
		// Every state is passed on first. The four named states then also get their own callback,
		// and others such as Paused get only this one.
		callStateListener.callStateUpdated(state);
		if (state == LinphoneCall.State.IncomingReceived) {
			callStateListener.incomingCall(call.getRemoteAddress().getUserName());
		} else if (state == LinphoneCall.State.Connected) {
			callStateListener.callConected();
		} else if (state == LinphoneCall.State.CallEnd) {
			callStateListener.callEnded();
		} else if (state == LinphoneCall.State.Error) {
			callStateListener.callFailed();
		}
	}
}
