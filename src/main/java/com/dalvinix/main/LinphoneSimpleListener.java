/*
 * Groups the SIP layer's callback interfaces; the one declared here is fed by LinphoneManager.
 */
package com.dalvinix.main;

import org.linphone.core.LinphoneCall;

/**
 * Listeners of the SIP layer.
 */
public interface LinphoneSimpleListener {

	/**
	 * Added through LinphoneManager.addListener; told every call state change on the main thread.
	 */
	public static interface LinphoneOnCallStateChangedListener {
		void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message);
	}
}
