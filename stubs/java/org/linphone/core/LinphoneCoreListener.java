/*
 * The real Linphone listener declares many more callbacks than these three.
 */
package org.linphone.core;

/**
 * Stand-in for the Linphone library (see LinphoneCore): what the core reports. Each method is
 * called on the thread whose request caused the change, before that request returns.
 */
public interface LinphoneCoreListener {

	void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String message);

	void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);

	void messageReceived(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message);
}
