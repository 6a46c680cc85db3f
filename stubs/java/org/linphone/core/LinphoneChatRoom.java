/*
 * A conversation offering only peer, creating and sending.
 */
package org.linphone.core;

/**
 * Stand-in for the Linphone library (see LinphoneCore): the conversation with one far end.
 */
public interface LinphoneChatRoom {

	LinphoneAddress getPeerAddress();

	LinphoneChatMessage createLinphoneChatMessage(String text);

	/**
	 * Each state the message goes through is told to the listener before this returns.
	 */
	void sendMessage(LinphoneChatMessage message, LinphoneChatMessage.StateListener listener);
}
