/*
 * Declares the core methods the in-memory core implements; its RegistrationState lacks the
 * progress state Linphone reports while registering.
 */
package org.linphone.core;

import java.util.List;

/**
 * Stand-in for the Linphone SIP library, which no registry serves and which needs native parts.
 * No network and no audio: LinphoneCoreImpl keeps the account, calls and chat rooms in memory and
 * plays the far end itself. It has only what the app calls, plus what the app's LinphoneManager
 * needs to set up an account and follow the core through a LinphoneCoreListener.
 */
public interface LinphoneCore {

	enum RegistrationState {
		Ok, Failed, Cleared
	}

	/**
	 * Remembers the password of userName at domain, for registering.
	 */
	void addAuthInfo(String userName, String password, String domain);

	void clearAuthInfos();

	/**
	 * A new account, not yet added; registering is on.
	 */
	LinphoneProxyConfig createProxyConfig(String userName, String domain, String port) throws LinphoneCoreException;

	/**
	 * Makes cfg the core's one account, in place of any other, and registers it if its registering
	 * is on.
	 */
	void addProxyConfig(LinphoneProxyConfig cfg);

	LinphoneProxyConfig getDefaultProxyConfig();

	void clearProxyConfigs();

	/**
	 * Calls a number or a "sip:user@domain" address.
	 */
	LinphoneCall invite(String destination) throws LinphoneCoreException;

	void acceptCall(LinphoneCall call) throws LinphoneCoreException;

	/**
	 * The calls that have not ended, oldest first.
	 */
	List<LinphoneCall> getCalls();

	/**
	 * The newest call that has not ended, or null.
	 */
	LinphoneCall getCurrentCall();

	void terminateCall(LinphoneCall call);

	void terminateAllCalls();

	void pauseCall(LinphoneCall call);

	void resumeCall(LinphoneCall call);

	void sendDtmf(char number);

	void muteMic(boolean muted);

	boolean isMicMuted();

	void enableSpeaker(boolean enabled);

	boolean isSpeakerEnabled();

	int getConferenceSize();

	void leaveConference();

	void removeFromConference(LinphoneCall call);

	/**
	 * The room for a number or a "sip:user@domain" address.
	 */
	LinphoneChatRoom getOrCreateChatRoom(String to);
}
