/*
 * Drives the keypad tab of HomeActivity after the @Before sign-in. The tests read the balance the
 * server reports, dial codes by clicking the digit, star and hash buttons and then the call
 * button, and press the back key with a touch that is cancelled. Answers arrive asynchronously, so
 * the checks wait through AppHost.waitFor. dialAndCall treats a reply as arrived only when the
 * latest alert dialog differs from the one present before dialling.
 */
package com.ixvadex.panga.keypad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixvadex.panga.AppHost;
import com.ixvadex.panga.HomeActivity;
import com.ixvadex.panga.R;
import com.ixvadex.panga.singelton.UserSettingPrefrence;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The keypad's balance, its back key and its voucher code *786*<voucher>#, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class KeypadViewTest {

	@Rule
	public final AppHost host = new AppHost();

	private HomeActivity home;

	@Before
	public void signInAndOpenTheKeypad() throws Exception {
		AppHost.signIn("+44", "7700900001");
		home = AppHost.openHome(2);
	}

	@Test
	public void keypadAndMoreListShowTheBalanceFromTheServer() throws Exception {
		TextView balance = (TextView) home.findViewById(R.id.balancetext);
		AppHost.waitFor("the keypad's balance", () -> balance.getText().toString().equals("0.00 EUR"));
		assertEquals("0.00", moreListBalance(home));
	}

	@Test
	public void voucherCodeCreditsTheBalanceOnlyOnceAndSaysSo() throws Exception {
		dialAndCall("*786*1111222233#");
		assertEquals("5.00 Euro have been added to your balance", dialogMessage());
		// Dialling the same voucher a second time must be refused, and the More list must then
		// show only the first credit of 5.00.
		dialAndCall("*786*1111222233#");
		assertEquals("Invalid Voucher Number or Voucher already used", dialogMessage());
		assertEquals("5.00", moreListBalance(home));
	}

	@Test
	public void voucherCodeWithoutHashSendsNothingAndAnErrorStatusShowsItsMessage() throws Exception {
		// Without the closing # the keypad answers with the Invalid Code dialog itself.
		dialAndCall("*786*1111222233");
		assertEquals("Invalid Code", dialogMessage());
		// Changing the stored user name makes the next request fail on the server, and its error
		// text must reach the dialog.
		UserSettingPrefrence.getInstance(home).setUserName("440000");
		dialAndCall("*786*4444555566#");
		assertEquals("Unknown user 440000", dialogMessage());
	}

	@Test
	public void backKeyStopsDeletingWhenItsTouchIsCancelled() throws Exception {
		// Typing 5, 5, 1, 2 and one back click leaves 551 in the number field, and the last
		// assertion expects it unchanged.
		for (int key : new int[] { R.id.b5, R.id.b5, R.id.b1, R.id.b2, R.id.bt_back }) {
			home.findViewById(key).performClick();
		}
		View back = home.findViewById(R.id.bt_back);
		back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A gesture takes the touch over: the button gets a cancel, not an up.
		back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		// Advancing the main looper one second runs whatever the press scheduled, so deleting that
		// went on after the cancel would shorten 551.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("551", ((TextView) home.findViewById(R.id.tophoneNumber)).getText().toString());
	}

	/** Opens the More tab and returns its balance row's text once the server's answer is in. */
	private static String moreListBalance(Activity home) throws Exception {
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		// The tab switch posts work to the main looper, and idling builds the More list before it
		// is looked up.
		AppHost.idle();
		ListView list = (ListView) home.findViewById(R.id.morelistView);
		AppHost.waitFor("the balance row", () -> !balanceRow(list).equals("Calculating"));
		return balanceRow(list);
	}

	private static String balanceRow(ListView list) {
		// Position 2 of the More adapter is the balance row. Asking the adapter for a fresh view
		// reads its current data.
		return ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.balancetext)).getText().toString();
	}

	private void dialAndCall(String code) throws Exception {
		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		// keys and buttons run in parallel: a character's index in keys picks its button, so *
		// maps to bt_star and # to bt_hash.
		String keys = "0123456789*#";
		int[] buttons = { R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9, R.id.bt_star, R.id.bt_hash };
		for (char key : code.toCharArray()) {
			home.findViewById(buttons[keys.indexOf(key)]).performClick();
		}
		home.findViewById(R.id.bcall).performClick();
		// Dialogs are compared by identity, so the wait ends only when a newer dialog than the one
		// seen before dialling appears.
		AppHost.waitFor("the keypad's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
	}

	private static String dialogMessage() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
	}
}
