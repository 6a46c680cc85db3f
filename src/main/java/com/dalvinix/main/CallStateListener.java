/*
 * Callbacks for call events: incoming caller number, connected, ended, failed and raw call state
 * changes.
 */
package com.dalvinix.main;

import org.linphone.core.LinphoneCall;

public interface CallStateListener 
{
	public void incomingCall(String userNumber);
	public void callConected();
	public void callEnded();
	public void callFailed();
	public void callStateUpdated(LinphoneCall.State state);
	
}
