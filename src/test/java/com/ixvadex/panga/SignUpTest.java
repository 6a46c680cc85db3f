/*
 * Walks the sign-up flows against the web server that AppHost starts. Sign_up_process sends a
 * country and mobile number, and on success it starts Code_verificaton. Code_verificaton submits
 * the code, stores the credentials, registers over SIP and starts HomeActivity. SignUp posts a web
 * form and shows the server's reply. The failure paths call AppHost.stopServer before a request
 * and expect an error dialog or toast. The replies come after the click returns, so results are
 * awaited with AppHost.waitFor.
 */
package com.ixvadex.panga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvinix.main.LinphoneManager;
import com.dratanix.wavecall.db.AccessNumberController;
import com.dratanix.wavecall.singelton.UserSettingPrefrence;
import com.ixvadex.panga.singelton.LocalDataStructure;
import com.ixvadex.panga.util.MyDialogProgressbar;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-up by mobile number, code verification and the web sign-up form, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	/**
	 * Every sign-up uses this number, and after verification the stored user name is expected to
	 * be country code 44 followed by it.
	 */
	private static final String PHONE = "7700900123";

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void mobileSignUpGetsTheCodeAndStoresTheSettingsAndAccessNumber() throws Exception {
		Sign_up_process screen = Robolectric.buildActivity(Sign_up_process.class).setup().get();
		// With the number field still empty, Continue must only raise the enter-mobile-number
		// alert.
		screen.findViewById(R.id.continuebtn).performClick();
		assertEquals(screen.getString(R.string.please_enter_mobile_number), messageOf(ShadowAlertDialog.getLatestAlertDialog()));
		AppHost.stopServer();
		((EditText) screen.findViewById(R.id.editText1)).setText(PHONE);
		screen.findViewById(R.id.continuebtn).performClick();
		// Continue first shows a confirmation alert, and its positive button is what sends the
		// request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The message only has to start with the sign-up-failed string, so any text after it may
		// vary.
		AppHost.waitFor("the failure", () -> messageOf(ShadowAlertDialog.getLatestAlertDialog()).startsWith(screen.getString(R.string.singup_process_fail)));
		assertFalse(progressShows());
		// The server is started again here because signUp needs a successful reply.
		AppHost.startServer(0);

		Code_verificaton verification = signUp(screen);
		UserSettingPrefrence settings = UserSettingPrefrence.getInstance(screen);
		String code = ((EditText) verification.findViewById(R.id.passcode1)).getText().toString();
		// The code is expected to be filled in already and to be exactly four digits. The message
		// argument shows the actual value if the match fails.
		assertTrue(code, code.matches("\\d{4}"));
		assertEquals(code, settings.getVerificationCode());
		// The expected order is user name, email, phone number, country code and access number,
		// and the email stays empty.
		assertEquals(Arrays.asList(PHONE, "", PHONE, "44", "+442079460000"), Arrays.asList(settings.getUserName(),
				settings.getEmail(), settings.getPhoneNumber(), settings.getCountryCode(), settings.getCountryAcessNumber()));
		// The in-memory list is cleared first, so findAllAccessNumbers has to refill it from the
		// stored data.
		LocalDataStructure.getInstance().setAccessNumberList(null);
		AccessNumberController.getInstance().findAllAccessNumbers();
		assertEquals(Arrays.asList("+442079460000"), LocalDataStructure.getInstance().getAccessNumberList());
	}

	@Test
	public void rightCodeStoresTheCredentialsRegistersAndOpensHome() throws Exception {
		Code_verificaton verification = signUp(Robolectric.buildActivity(Sign_up_process.class).setup().get());
		verification.findViewById(R.id.continuebtn).performClick();
		// The verification reply is awaited by polling for a started activity, not checked right
		// after the click.
		AppHost.waitFor("home", () -> shadowOf(verification).peekNextStartedActivity() != null);
		Intent home = shadowOf(verification).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(verification.isFinishing());
		UserSettingPrefrence settings = UserSettingPrefrence.getInstance(verification);
		// The settings user name becomes country code plus number, and the SIP proxy config uses
		// that same value.
		assertEquals("44" + PHONE, settings.getUserName());
		assertFalse(settings.getPassword().isEmpty());
		assertEquals("44" + PHONE, LinphoneManager.getLc().getDefaultProxyConfig().getUserName());
		assertTrue(LinphoneManager.getLc().getDefaultProxyConfig().isRegistered());
		// Idling lets the queued progress-dialog dismissal run before the dialog is checked.
		AppHost.idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(com.ixvadex.panga.singelton.CallManager.getInstance().isRigister());
		// Launching HomeActivity with the intent Code_verificaton sent shows that this intent is
		// enough for HomeActivity to set up.
		Robolectric.buildActivity(HomeActivity.class, home).setup();
	}

	@Test
	public void verificationRefusesShortBlankAndWrongCodes() throws Exception {
		Code_verificaton verification = signUp(Robolectric.buildActivity(Sign_up_process.class).setup().get());
		EditText code = (EditText) verification.findViewById(R.id.passcode1);
		// Three refusals are checked in order. A two-digit code gives a toast, a blank code gives
		// an alert, and a well-formed wrong code goes to the server and shows its reply.
		code.setText("12");
		verification.findViewById(R.id.continuebtn).performClick();
		assertEquals("Please Enter your verification code and then press continue...", ShadowToast.getTextOfLatestToast());
		code.setText("   ");
		verification.findViewById(R.id.continuebtn).performClick();
		assertEquals(verification.getString(R.string.please_enter_verification_code), messageOf(ShadowAlertDialog.getLatestAlertDialog()));
		code.setText("0000");
		verification.findViewById(R.id.continuebtn).performClick();
		AppHost.waitFor("the server's answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals("Wrong verification code", messageOf(ShadowDialog.getLatestDialog()));
		assertNull(shadowOf(verification).getNextStartedActivity());
		// A rejected code must leave the stored password empty.
		assertEquals("", UserSettingPrefrence.getInstance(verification).getPassword());
		AppHost.stopServer();
		// With the server stopped, the same code must bring up some other alert and leave no
		// progress dialog showing.
		verification.findViewById(R.id.continuebtn).performClick();
		AppHost.waitFor("the error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !messageOf(ShadowDialog.getLatestDialog()).equals("Wrong verification code"));
		assertFalse(progressShows());
	}

	@Test
	public void webSignUpShowsTheServersMessageAndOkOpensLogin() throws Exception {
		// A filled form gets the server's thank-you reply, and pressing OK on it is what starts
		// LoginActivity.
		SignUp form = Robolectric.buildActivity(SignUp.class).setup().get();
		((EditText) form.findViewById(R.id.name)).setText("Ann");
		((EditText) form.findViewById(R.id.phone)).setText("447700900124");
		((EditText) form.findViewById(R.id.email)).setText("ann@mail.example");
		form.findViewById(R.id.submit_one).performClick();
		AppHost.waitFor("the server's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Thank you Ann, your account is registered", messageOf(answer));
		answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		Intent login = shadowOf(form).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Robolectric.buildActivity(LoginActivity.class, login).setup();
	}

	@Test
	public void webSignUpShowsTheServersRefusalAndAnUnreachableServer() throws Exception {
		SignUp form = Robolectric.buildActivity(SignUp.class).setup().get();
		// Even an empty form is sent, and the server's refusal is shown word for word. Once the
		// server is stopped, the error comes as a toast starting with SignUp Error.
		form.findViewById(R.id.submit_one).performClick();
		AppHost.waitFor("the server's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Please enter your name, phone and email", messageOf(ShadowAlertDialog.getLatestAlertDialog()));
		AppHost.stopServer();
		form.findViewById(R.id.submit_one).performClick();
		AppHost.waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("SignUp Error: "));
	}

	/** Picks the United Kingdom, enters the number, confirms, and opens the verification screen it starts. */
	private Code_verificaton signUp(Sign_up_process screen) throws Exception {
		// The loop does not stop at a match, so a repeated name would leave the last match
		// selected.
		Spinner countries = (Spinner) screen.findViewById(R.id.spinner1);
		for (int i = 0; i < countries.getCount(); i++) {
			if ("United Kingdom".equals(countries.getItemAtPosition(i))) {
				countries.setSelection(i);
			}
		}
		// Idling lets the spinner's selection handling run before the number is entered and sent.
		AppHost.idle();
		((EditText) screen.findViewById(R.id.editText1)).setText(PHONE);
		screen.findViewById(R.id.continuebtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// All three conditions must hold at once, so the helper returns only after the progress
		// dialog has closed and the next activity has been requested.
		AppHost.waitFor("the code and the stored settings", () -> ShadowDialog.getLatestDialog() instanceof MyDialogProgressbar
				&& !ShadowDialog.getLatestDialog().isShowing() && shadowOf(screen).peekNextStartedActivity() != null);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Code_verificaton.class.getName(), next.getComponent().getClassName());
		// The returned activity is built from the exact intent Sign_up_process started, so any
		// extras in it reach Code_verificaton.
		return Robolectric.buildActivity(Code_verificaton.class, next).setup().get();
	}

	/**
	 * This scans every dialog shown during the test, not just the latest, so a progress dialog
	 * hidden under an alert still counts.
	 */
	private static boolean progressShows() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof MyDialogProgressbar && dialog.isShowing());
	}

	/**
	 * The text is read through the platform message id, so any dialog whose layout uses that id
	 * works.
	 */
	private static String messageOf(Dialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
