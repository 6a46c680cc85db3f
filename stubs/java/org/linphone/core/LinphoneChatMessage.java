/*
 * A chat message reduced to its text and states.
 */
package org.linphone.core;

/**
 * Stand-in for the Linphone library (see LinphoneCore): one text message.
 */
public interface LinphoneChatMessage {

	enum State {
		Idle, InProgress, Delivered, NotDelivered;

		/**
		 * A distinct number for each state, for storage.
		 */
		public int toInt() {
			return ordinal();
		}
	}

	interface StateListener {
		void onLinphoneChatMessageStateChanged(LinphoneChatMessage msg, State state);
	}

	String getText();
}
