/*
 * Tests login-driven SIP registration. logIn puts credentials into the static Code_verificaton
 * fields, starts LoginActivity and presses login. The tests then check the Linphone default proxy
 * config, the CallManager flag and the status icon of a HomeActivity that was opened earlier. They
 * also check whether LoginActivity started HomeActivity and finished.
 */
package com.ixvadex.panga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.dalvinix.main.LinphoneManager;
import com.ixvadex.panga.singelton.CallManager;
import com.ixvadex.panga.util.MyDialogProgressbar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Rule
	public final AppHost host = new AppHost();

	@After
	public void forgetTheVerifiedCredentials() {
		// These fields are static and outlive any one activity, so they are cleared after each
		// test to keep one test's credentials out of the next.
		Code_verificaton.username = null;
		Code_verificaton.password = null;
	}

	/** Logs in with the credentials that verification left, as LoginActivity reads them. */
	private static LoginActivity logIn(String userName, String password) {
		Code_verificaton.username = userName;
		Code_verificaton.password = password;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.loginbtn).performClick();
		// Idling runs the work queued by the click, so the caller sees the registration result and
		// the UI updates.
		AppHost.idle();
		return login;
	}

	@Test
	public void loginRegistersTheAccountAndTheKeypadAndHomeFollow() throws Exception {
		// The home screen may already show (Code_verificaton opens it before registration ends).
		ImageView status = (ImageView) Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.statusimageView);
		assertEquals(R.drawable.notready, shadowOf(status.getBackground()).getCreatedFromResId());

		LoginActivity login = logIn("4420", "secret");

		assertTrue(LinphoneManager.getLc().getDefaultProxyConfig().isRegistered());
		assertTrue(CallManager.getInstance().isRigister());
		assertEquals(R.drawable.greenx, shadowOf(status.getBackground()).getCreatedFromResId());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void aMissingUserNameOrPasswordRegistersNothing() throws Exception {
		// An account is registered first, so each refused login must visibly take the state back
		// to not registered and the icon back to notready.
		LinphoneManager.getInstance().initAccount("4420", "secret", "203.0.113.10", "5060", "", true);
		ImageView status = (ImageView) Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.statusimageView);
		AppHost.idle();
		assertEquals(R.drawable.greenx, shadowOf(status.getBackground()).getCreatedFromResId());

		// Each row is a user name and password pair: first a null password, then an empty user
		// name. Both must leave registration off and show the same alert.
		String[][] accounts = { { "4420", null }, { "", "secret" } };
		for (String[] account : accounts) {
			LoginActivity login = logIn(account[0], account[1]);
			assertFalse(LinphoneManager.getLc().getDefaultProxyConfig().isRegistered());
			assertFalse(CallManager.getInstance().isRigister());
			assertEquals(R.drawable.notready, shadowOf(status.getBackground()).getCreatedFromResId());
			assertNull(shadowOf(login).getNextStartedActivity());
			assertFalse(login.isFinishing());
			// All shown dialogs are scanned, so a progress dialog left open under the alert would
			// fail the check.
			assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof MyDialogProgressbar && dialog.isShowing()));
			assertEquals("Incorrect user name or password!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
	}
}
