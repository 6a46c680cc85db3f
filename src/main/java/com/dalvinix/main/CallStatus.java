/*
 * Five labels for a call's direction or outcome.
 */
package com.dalvinix.main;

public enum CallStatus {
	INCOMMING, OUTGOING, MISSCALL, ABORT, OUTGOING_CONNECTED;
}
