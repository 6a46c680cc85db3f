/*
 * Tests the More tab after signing in. It checks the row labels and balance, the browser pages two
 * rows open, and the About page across activity recreation. It sends good, repeated, empty,
 * rejected and failing vouchers on the Top-up screen and uses the Rates screen's country picker.
 * @Before waits until the balance row no longer reads Calculating, so every test starts after the
 * first server answer. The click helper idles the main looper after each row click so the fragment
 * or intent it causes already exists.
 */
package com.ixvadex.panga.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvadex.panga.AppHost;
import com.ixvadex.panga.HomeActivity;
import com.ixvadex.panga.R;
import com.ixvadex.panga.db.model.ContryInfo;
import com.ixvadex.panga.singelton.UserSettingPrefrence;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The More tab: its rows and pages, the Top-up screen and the Rates screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MoreViewTest {

	@Rule
	public final AppHost host = new AppHost();

	private HomeActivity home;
	private ListView list;

	@Before
	public void signInAndOpenTheMoreTab() throws Exception {
		AppHost.signIn("+44", "7700900001");
		home = AppHost.openHome(4);
		list = (ListView) home.findViewById(R.id.morelistView);
		AppHost.waitFor("the balance", () -> !"Calculating".equals(rowText(2, R.id.balancetext)));
	}

	@Test
	public void rowsOpenTheirWebPagesAndAboutOutlivesRecreationAndReturnsWithBack() throws Exception {
		List<String> rows = new ArrayList<String>();
		for (int row = 0; row < list.getCount(); row++) {
			rows.add(rowText(row, R.id.setting_nametextview));
		}
		// This order fixes the indexes the tests click: 0 is Top-up, 1 Logout, 2 balance, 3 Rates,
		// 4 Support and 5 About.
		assertEquals(List.of("TOP UP Voucher", "Logout from 447700900001", "Panga Balance", "Rates", "Support", "About"), rows);
		assertEquals("0.00", rowText(2, R.id.balancetext));

		// The balance and Support rows start an ACTION_VIEW intent for a web page instead of
		// opening a fragment.
		click(2);
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.vendor.example/", page.getDataString());
		click(4);
		assertEquals("http://voip-service.example/contactus.php", shadowOf(home).getNextStartedActivity().getDataString());

		click(5);
		// About must be restored in more_fragment_view after recreation. HomeActivity.homeActivity
		// is read again because recreate makes a new instance.
		home.recreate();
		AppHost.idle();
		home = (HomeActivity) HomeActivity.homeActivity;
		Fragment about = home.getSupportFragmentManager().findFragmentById(R.id.more_fragment_view);
		assertTrue(about instanceof AboutView);
		assertEquals("About", text(about.getView(), R.id.headertextView));
		about.getView().findViewById(R.id.backbtn).performClick();
		AppHost.idle();
		// Back removes About and leaves the container empty.
		assertNull(home.getSupportFragmentManager().findFragmentById(R.id.more_fragment_view));
	}

	@Test
	public void topUpCreditsAGoodVoucherOnlyOnce() throws Exception {
		click(0);
		EditText voucher = (EditText) home.findViewById(R.id.vouchereditText);
		TextView credited = (TextView) home.findViewById(R.id.balancerate);
		voucher.setText("1111222233");
		home.findViewById(R.id.sendBtn).performClick();
		AppHost.waitFor("the credit", () -> credited.getText().toString().equals("5.00 EUR"));
		// A credited voucher clears the input field.
		assertEquals("", voucher.getText().toString());

		voucher.setText("1111222233");
		home.findViewById(R.id.sendBtn).performClick();
		AppHost.waitFor("the refusal", () -> "Invalid Voucher Number or Voucher already used".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void topUpAsksForAVoucherAndShowsTheServersErrorStatus() throws Exception {
		click(0);
		home.findViewById(R.id.sendBtn).performClick();
		// The empty-field toast is checked without waiting, so it must appear on the click itself.
		assertEquals("Please enter voucher Number", ShadowToast.getTextOfLatestToast());
		UserSettingPrefrence.getInstance(home).setUserName("440000");
		((EditText) home.findViewById(R.id.vouchereditText)).setText("4444555566");
		home.findViewById(R.id.sendBtn).performClick();
		AppHost.waitFor("the server's message", () -> "Unknown user 440000".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedTopUpClosesItsDialogAndIsToldAlsoAfterTheScreenIsLeft() throws Exception {
		click(0);
		// With the server stopped, the request fails. That must show the Server_Error toast and
		// dismiss the progress dialog.
		AppHost.stopServer();
		((EditText) home.findViewById(R.id.vouchereditText)).setText("1111222233");
		home.findViewById(R.id.sendBtn).performClick();
		AppHost.waitFor("the error", () -> home.getString(R.string.Server_Error).equals(ShadowToast.getTextOfLatestToast()));
		AppHost.idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The toast count before the second try lets the wait recognise a new error toast.
		int shown = ShadowToast.shownToastCount();
		home.findViewById(R.id.sendBtn).performClick();
		// Leaving the screen right after sending checks that the failure is still reported once
		// the fragment is gone.
		home.findViewById(R.id.backbtn).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		AppHost.waitFor("the second error", () -> ShadowToast.shownToastCount() == shown + 1);
	}

	@Test
	public void ratesShowThePickedCountrysRates() throws Exception {
		click(3);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog closes once the country list has arrived.
		AppHost.waitFor("the country list", () -> !loading.isShowing());
		home.findViewById(R.id.dropdownTextView).performClick();
		// The picker dialog's content view holds the country ListView as its first child.
		ListView countries = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		int uk = 0;
		while (!((ContryInfo) countries.getAdapter().getItem(uk)).getCountryName().equals("United Kingdom")) {
			uk++;
		}
		countries.performItemClick(countries.getAdapter().getView(uk, null, countries), uk, uk);
		ViewGroup rates = (ViewGroup) home.findViewById(R.id.containverview);
		// The checked rate row sits at index 1 of the two children.
		AppHost.waitFor("the rates", () -> rates.getChildCount() == 2);
		assertEquals("United Kingdom", ((TextView) home.findViewById(R.id.dropdownTextView)).getText().toString());
		assertEquals("United Kingdom Mobile", text(rates.getChildAt(1), R.id.countryNametextView));
		assertEquals("44", text(rates.getChildAt(1), R.id.countryCodetextView));
		assertEquals("0.09", text(rates.getChildAt(1), R.id.countryratetextView));
	}

	private void click(int row) {
		// The row view comes from the adapter rather than from a visible child, so any row can be
		// clicked.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		AppHost.idle();
	}

	private String rowText(int row, int id) {
		return text(list.getAdapter().getView(row, null, list), id);
	}

	private static String text(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
