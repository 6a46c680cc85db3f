/*
 * Checks the call log after two outgoing calls: one answered, and one placed while the account is
 * unregistered.
 */
package com.dalvinix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalvinix.main.db.CallLogController;
import com.dalvinix.main.db.model.CallLogModel;
import com.ixvadex.panga.AppHost;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneProxyConfig;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinphoneManagerTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void anOutgoingCallIsLoggedConnectedOnlyWhenTheFarEndAnswers() throws Exception {
		LinphoneManager manager = LinphoneManager.getInstance();
		manager.initAccount("4420", "secret", "203.0.113.10", "5060", "", true);
		// This call is answered, so it is logged as connected.
		manager.newOutgoingCall("5512");
		manager.terminateCall();
		LinphoneProxyConfig account = LinphoneManager.getLc().getDefaultProxyConfig();
		// edit and done wrap the change so the account applies it as one update.
		account.edit();
		account.enableRegister(false);
		account.done();
		// Not registered: the call fails before anyone answers.
		manager.newOutgoingCall("5513");

		// Rows are keyed by number, so the test does not depend on log order; two distinct numbers
		// must give two rows.
		Map<String, CallLogModel> rows = new HashMap<String, CallLogModel>();
		for (CallLogModel row : CallLogController.getInstance(RuntimeEnvironment.getApplication()).getCallLogs()) {
			rows.put(row.getNumber(), row);
		}
		assertEquals(2, rows.size());
		CallLogModel answered = rows.get("5512");
		assertEquals(CallStatus.OUTGOING_CONNECTED, answered.getCallStatus());
		assertFalse(answered.isReceiveCal());
		// Duration is the gap between end and start, in milliseconds.
		assertEquals(answered.getEndTime().getTime() - answered.getStartTime().getTime(), answered.getCallDuration());
		assertEquals(CallStatus.OUTGOING, rows.get("5513").getCallStatus());
		// A call nobody answered keeps duration 0 and the plain OUTGOING status.
		assertEquals(0, rows.get("5513").getCallDuration());
	}
}
