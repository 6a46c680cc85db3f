/*
 * Drives the Records tab of the home screen against the in-memory Linphone core. openRecords makes
 * one dialled, one answered and one missed call. The tests then check the list's order, names,
 * durations and icon colours, the missed-only filter, call-back on tap, single and total deletion,
 * the refusal while unregistered, and the duration formatter. Every list lookup goes through
 * showsRows, which polls until the wanted count appears, and row, which calls AppHost.idle before
 * reading a child.
 */
package com.ixvadex.panga.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinix.main.LinphoneManager;
import com.ixvadex.panga.AppHost;
import com.ixvadex.panga.HomeActivity;
import com.ixvadex.panga.R;
import com.ixvadex.panga.singelton.CallManager;
import com.ixvadex.panga.util.Constants;
import com.ixvadex.panga.voip.CallFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCoreImpl;
import org.linphone.core.LinphoneProxyConfig;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecentViewTest {

	@Rule
	public final AppHost host = new AppHost();

	private HomeActivity home;
	/**
	 * Reassigned on every poll of showsRows, so it holds the view found by the last successful
	 * wait.
	 */
	private ListView list;

	/** Registers, makes the calls, opens the home screen and its Records tab. */
	private void openRecords() throws Exception {
		AppHost.contacts(new String[] { "Alice", "300", "src/main/res/drawable/tham_icon.png" });
		LinphoneManager sip = LinphoneManager.getInstance();
		sip.initAccount("501", "secret", Constants.SIP_DOMAIN, "5060", "", true);
		// Dialled 100 and answered 300 talk a second (the log times calls by the wall clock); 200 rings and ends unanswered.
		sip.newOutgoingCall("100");
		((LinphoneCoreImpl) LinphoneManager.getLc()).ringFrom("300");
		sip.acceptCallIfIncomingPending();
		Thread.sleep(1100);
		sip.terminateCall();
		sip.terminateCall();
		((LinphoneCoreImpl) LinphoneManager.getLc()).ringFrom("200");
		sip.terminateCall();
		AppHost.idle();
		home = AppHost.openHome(1);
		// Three rows, one for each call made above.
		showsRows(3);
	}

	private void showsRows(final int rows) throws Exception {
		// With 0 rows the list is hidden rather than emptied, so the wait checks GONE instead of
		// an adapter count.
		AppHost.waitFor(rows + " rows", () -> (list = (ListView) home.findViewById(R.id.recordlistView)) != null
				&& (rows == 0 ? list.getVisibility() == View.GONE : list.getAdapter() != null && list.getAdapter().getCount() == rows));
	}

	private View row(int position) {
		AppHost.idle();
		// getChildAt indexes visible children, so position matches the adapter position only while
		// the list is scrolled to the top.
		return list.getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Bitmap photo(View row) {
		Drawable shown = ((ImageView) row.findViewById(R.id.quickContactBadge)).getDrawable();
		// Null when the badge shows nothing; any other drawable must be a BitmapDrawable, or the
		// cast fails.
		return shown == null ? null : ((BitmapDrawable) shown).getBitmap();
	}

	private void assertRow(View row, String name, String duration, int icon) {
		assertEquals(name, text(row, R.id.nameOrNumbertextView));
		// duration is a regular expression; the failure message is the shown text.
		assertTrue(text(row, R.id.durationtextView), text(row, R.id.durationtextView).matches(duration));
		// Icons are compared by the solid colour of their GradientDrawable, the row's background
		// against the resource, so both must be single-colour GradientDrawables.
		int shown = ((GradientDrawable) row.findViewById(R.id.callimageView).getBackground()).getColor().getDefaultColor();
		assertEquals(((GradientDrawable) home.getDrawable(icon)).getColor().getDefaultColor(), shown);
	}

	@Test
	public void recordsListTheCallsNewestFirstAndTheMissedOnes() throws Exception {
		openRecords();
		// Newest first: the missed call from 200 came last, then the answered call from 300, which
		// shows as the contact Alice, then the dialled call to 100.
		assertRow(row(0), "200", "00:00:00", R.drawable.miss_call);
		assertRow(row(1), "Alice", "00:00:0[1-9]", R.drawable.recevied_call_icon);
		assertRow(row(2), "100", "00:00:0[1-9]", R.drawable.dialed_call_icon);
		// Alice's photo arrives after her row does, so the test waits until it differs from the
		// photo of row 2, which matches no contact.
		AppHost.waitFor("Alice's photo", () -> !photo(row(1)).sameAs(photo(row(2))));
		View reused = row(1);
		// Rebinds Alice's row view to position 0, the unknown 200; the photo must change to the
		// no-contact image instead of keeping hers.
		list.getAdapter().getView(0, reused, list);
		AppHost.idle();
		assertTrue(photo(reused).sameAs(photo(row(2))));

		// This button filters the list down to missed calls, leaving only 200.
		home.findViewById(R.id.favouritContactbutton).performClick();
		showsRows(1);
		assertRow(row(0), "200", "00:00:00", R.drawable.miss_call);
		home.findViewById(R.id.allContactbutton).performClick();
		showsRows(3);
	}

	@Test
	public void aTapCallsBackALongPressDeletesOneAndClearDeletesAll() throws Exception {
		openRecords();
		// Tapping Alice's answered call dials 300 back and opens the call screen.
		shadowOf(list).performItemClick(1);
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(CallFragmentActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("300", CallManager.getInstance().getCallNumber());

		// Long-pressing the oldest row, dialled 100, opens a confirm dialog whose positive button
		// deletes only that row.
		row(2).performLongClick();
		AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
		delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		showsRows(2);
		assertRow(row(0), "200", "00:00:00", R.drawable.miss_call);
		assertRow(row(1), "Alice", "00:00:0[1-9]", R.drawable.recevied_call_icon);

		// Clear asks through a custom dialog whose clearallbtn removes every row, after which the
		// list hides and the no-records text shows.
		home.findViewById(R.id.clearButton).performClick();
		Dialog clear = ShadowDialog.getLatestDialog();
		clear.findViewById(R.id.clearallbtn).performClick();
		showsRows(0);
		assertTrue(home.findViewById(R.id.noRecordtextView).isShown());
	}

	@Test
	public void aTapWhileNotRegisteredCallsNoOne() throws Exception {
		openRecords();
		LinphoneProxyConfig account = LinphoneManager.getLc().getDefaultProxyConfig();
		// Turning registering off and committing with done makes the core report Cleared, so the
		// app has no registered account when the tap comes.
		account.edit();
		account.enableRegister(false);
		account.done();
		AppHost.idle();
		shadowOf(list).performItemClick(0);
		assertNull(shadowOf(home).getNextStartedActivity());
		// The tap starts no activity and shows the no-connectivity alert instead.
		assertEquals(home.getString(R.string.NO_INTERNET_CONNECTIVITY), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void durationsReadAsHoursMinutesSecondsAndNeverBelowZero() {
		// 3725000 ms is 3725 s, which is 1 h 2 min 5 s; 90000000 ms is 25 h, so hours do not wrap
		// at 24; a negative value clamps to zero.
		assertEquals("01:02:05", RecentAdapter.convertMillisToHMmSs(3725000));
		assertEquals("25:00:00", RecentAdapter.convertMillisToHMmSs(90000000));
		assertEquals("00:00:00", RecentAdapter.convertMillisToHMmSs(-5000));
	}
}
