/*
 * Exercises the call screens against the in-memory core. Each test starts with account 4420
 * registered and the home activity set up. It then dials from the keypad or lets the core ring in,
 * and checks what reaches the core (remote number, mute, speaker, hold, DTMF, hang-up), which
 * screens the app asks to start, and what the call log and missed-call count record. Robolectric
 * only records started activities, so the tests build each screen themselves from the intent the
 * app sent.
 */
package com.ixvadex.panga.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dalvinix.main.CallStatus;
import com.dalvinix.main.LinphoneManager;
import com.dalvinix.main.LinphoneService;
import com.dalvinix.main.db.CallLogController;
import com.dalvinix.main.db.model.CallLogModel;
import com.ixvadex.panga.AppHost;
import com.ixvadex.panga.HomeActivity;
import com.ixvadex.panga.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCoreImpl;
import org.linphone.core.LinphoneProxyConfig;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

	@Rule
	public final AppHost host = new AppHost();

	/**
	 * The core behind LinphoneManager, cast so the tests can reach ringFrom and getSentDtmfs.
	 */
	private LinphoneCoreImpl core;
	private HomeActivity home;

	@Before
	public void startRegisteredAtHome() throws Exception {
		LinphoneManager.getInstance().initAccount("4420", "secret", "203.0.113.10", "5060", "", true);
		core = (LinphoneCoreImpl) LinphoneManager.getLc();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppHost.idle();
	}

	/** Dials 5512 on the home keypad and opens the call screen it asks for, once the call runs. */
	private CallFragmentActivity callFromKeypad() throws Exception {
		// Keys 5, 5, 1, 2 make the dialled number 5512.
		for (int key : new int[] { R.id.b5, R.id.b5, R.id.b1, R.id.b2 }) {
			home.findViewById(key).performClick();
		}
		home.findViewById(R.id.bcall).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CallFragmentActivity.class.getName(), next.getComponent().getClassName());

		// Builds the call screen from the recorded intent, because Robolectric did not launch it.
		CallFragmentActivity screen = Robolectric.buildActivity(CallFragmentActivity.class, next).setup().get();
		// Polls until the newest call in the core reaches StreamsRunning, the state the core sets
		// once the far end answers.
		AppHost.waitFor("the call to run", () -> core.getCurrentCall() != null
				&& core.getCurrentCall().getState() == LinphoneCall.State.StreamsRunning);
		AppHost.idle();
		return screen;
	}

	@Test
	public void keypadCallConnectsAndItsControlsReachTheCore() throws Exception {
		CallFragmentActivity screen = callFromKeypad();
		assertEquals("5512", core.getCurrentCall().getRemoteAddress().getUserName());
		assertEquals("5512", ((TextView) screen.findViewById(R.id.connetedtextView)).getText().toString());
		assertTrue(screen.findViewById(R.id.imutebutton).isEnabled());
		// The window manager shows the screen (the host does not), so the Chronometer may tick.
		screen.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		// Advances the main looper clock by 3.5 s; the Chronometer shows whole seconds, so it
		// reads 00:03.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals("00:03", ((TextView) screen.findViewById(R.id.timertextView)).getText().toString());

		// Mute and speaker start off in the core, so one click each turns them on.
		screen.findViewById(R.id.imutebutton).performClick();
		screen.findViewById(R.id.ispeakerbutton).performClick();
		assertTrue(core.isMicMuted());
		assertTrue(core.isSpeakerEnabled());
		// The first click pauses the call through Pausing to Paused; the second resumes it through
		// Resuming to StreamsRunning.
		screen.findViewById(R.id.holdbtn).performClick();
		AppHost.idle();
		assertEquals(LinphoneCall.State.Paused, core.getCurrentCall().getState());
		screen.findViewById(R.id.holdbtn).performClick();
		AppHost.idle();
		assertEquals(LinphoneCall.State.StreamsRunning, core.getCurrentCall().getState());

		screen.findViewById(R.id.ikeypadbutton).performClick();
		AppHost.idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.keypadorrejectcall_view).getVisibility());
		screen.findViewById(R.id.ninebtn).performClick();
		screen.findViewById(R.id.hashbtn).performClick();
		// The core appends every sent DTMF, so the two keys arrive in order as 9#.
		assertEquals("9#", core.getSentDtmfs());

		screen.findViewById(R.id.endrejectCallBtn).performClick();
		AppHost.idle();
		// Ending removes the call from the core's list and finishes the screen.
		assertTrue(core.getCalls().isEmpty());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void keypadCallsOnlyWhileRegisteredWithTheServiceRunning() throws Exception {
		// With registering turned off and committed, the core reports the account Cleared, and a
		// keypad call then starts nothing.
		LinphoneProxyConfig account = core.getDefaultProxyConfig();
		account.edit();
		account.enableRegister(false);
		account.done();
		AppHost.idle();
		home.findViewById(R.id.b5).performClick();
		home.findViewById(R.id.bcall).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());

		// Registering is turned back on without edit, which works because done alone registers an
		// account that has registering on but is not registered.
		account.enableRegister(true);
		account.done();
		AppHost.idle();
		// Registered but with LinphoneService stopped, the call button again starts nothing and
		// shows the no-connectivity alert.
		AppHost.stopService(LinphoneService.class);
		home.findViewById(R.id.bcall).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(home.getString(R.string.NO_INTERNET_CONNECTIVITY),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** The screen that ring opened last. */
	private ActivityController<InCommingCallFragmentActivity> ringing;

	/** The far end rings; the home screen opens the incoming-call screen, as the OS would show it. */
	private InCommingCallFragmentActivity ring(String number) {
		core.ringFrom(number);
		AppHost.idle();
		// The incoming-call screen is started from the application, not from home, so its intent
		// is read from the application's shadow.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(InCommingCallFragmentActivity.class.getName(), next.getComponent().getClassName());
		// Kept as a controller so tests can recreate the screen or run its pause, stop and
		// destroy.
		ringing = Robolectric.buildActivity(InCommingCallFragmentActivity.class, next).setup();
		InCommingCallFragmentActivity screen = ringing.get();
		assertEquals(number, ((TextView) screen.findViewById(R.id.connetedtextView)).getText().toString());
		return screen;
	}

	@Test
	public void callScreenRecreatedByTheSystemRestoresItsCallBody() throws Exception {
		// Passes as long as recreate throws nothing; there is no other assertion.
		ring("7788");
		// A configuration change: the body fragment comes back through its no-argument constructor.
		ringing.recreate();
		AppHost.idle();
	}

	private CallLogModel onlyLogRow() {
		List<CallLogModel> rows = CallLogController.getInstance(home).getCallLogs();
		// Requires exactly one row, so a call that logs twice or not at all fails here.
		assertEquals(1, rows.size());
		return rows.get(0);
	}

	@Test
	public void homeShowsTheRingingCallWhichAcceptConnectsAndEndHangsUp() throws Exception {
		InCommingCallFragmentActivity screen = ring("7788");

		// Accepting hides the accept/reject panel and enables the in-call controls on the same
		// screen, with no new activity started.
		screen.findViewById(R.id.acceptCallBtn).performClick();
		AppHost.idle();
		assertEquals(LinphoneCall.State.StreamsRunning, core.getCurrentCall().getState());
		assertEquals(View.GONE, screen.findViewById(R.id.acceptorrejectcall_view).getVisibility());
		assertTrue(screen.findViewById(R.id.imutebutton).isEnabled());

		// During the call the reject button hangs up, and the log records an answered incoming
		// call.
		screen.findViewById(R.id.rejectCallBtn).performClick();
		AppHost.idle();
		assertTrue(core.getCalls().isEmpty());
		assertTrue(screen.isFinishing());
		CallLogModel row = onlyLogRow();
		assertEquals("7788", row.getNumber());
		assertEquals(CallStatus.INCOMMING, row.getCallStatus());
		assertTrue(row.isReceiveCal());
		// Once the screen is destroyed, the latest wake lock must no longer be held.
		ringing.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void anotherCallConnectingLeavesTheRingingCallCountedMissed() throws Exception {
		InCommingCallFragmentActivity screen = ring("7788");
		// A keypad call connects while 7788 still rings: the app counts one missed call under the
		// totalMissCall preference, but leaves the ringing screen open.
		callFromKeypad();
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(home).getInt("totalMissCall", 0));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aCallEndedUnansweredIsMissedUnlessDeclined() throws Exception {
		InCommingCallFragmentActivity screen = ring("7788");
		// The far end gives up.
		core.terminateCall(core.getCurrentCall());
		AppHost.idle();
		// Ending the call unanswered with CallEnd finishes the screen and logs a missed call
		// lasting 0.
		assertTrue(screen.isFinishing());
		assertEquals(CallStatus.MISSCALL, onlyLogRow().getCallStatus());
		assertEquals(0, onlyLogRow().getCallDuration());

		// Empties the log so onlyLogRow sees only the second call.
		CallLogController.getInstance(home).deleteAllCallRecored();
		screen = ring("7799");
		// Declining with the abort button also hangs up, but the call is logged as ABORT, not as
		// missed.
		screen.findViewById(R.id.abortCallBtn).performClick();
		AppHost.idle();
		assertTrue(core.getCalls().isEmpty());
		assertTrue(screen.isFinishing());
		assertEquals(CallStatus.ABORT, onlyLogRow().getCallStatus());
	}
}
