/*
 * Stateless helpers over a LinphoneCore's call list, which LinphoneManager uses to pick the call
 * to answer, pause or resume.
 */
package com.dalvinix.main;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public final class LinphoneUtils {

	private LinphoneUtils() {
	}

	/**
	 * True while the call is connected and not on hold.
	 */
	public static boolean isCallRunning(LinphoneCall call) {
		if (call == null) {
			return false;
		}
		LinphoneCall.State state = call.getState();
		return state == LinphoneCall.State.Connected || state == LinphoneCall.State.StreamsRunning;
	}

	public static List<LinphoneCall> getLinphoneCalls(LinphoneCore lc) {
		return lc.getCalls();
	}

	public static List<LinphoneCall> getCallsInState(LinphoneCore lc, Collection<LinphoneCall.State> states) {
		List<LinphoneCall> foundCalls = new ArrayList<LinphoneCall>();
		for (LinphoneCall call : getLinphoneCalls(lc)) {
			// Returns a new list in the core's order, empty when nothing matches, so callers
			// taking get(0) get the first listed match.
			if (states.contains(call.getState())) {
				foundCalls.add(call);
			}
		}
		return foundCalls;
	}
}
