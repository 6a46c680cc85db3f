/*
 * One call; Linphone's call states also include Released.
 */
package org.linphone.core;

/**
 * Stand-in for the Linphone library (see LinphoneCore): one call and its state.
 */
public interface LinphoneCall {

	enum State {
		IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, Connected, StreamsRunning,
		Pausing, Paused, Resuming, Error, CallEnd
	}

	State getState();

	LinphoneAddress getRemoteAddress();

	boolean isInConference();
}
