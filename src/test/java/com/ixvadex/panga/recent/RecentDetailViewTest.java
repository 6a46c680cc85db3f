/*
 * Checks that the recent-call detail fragment, opened for a logged number that matches a contact,
 * still shows that contact's name and number after the home activity is recreated. Once an account
 * is registered, its free-call button must then start the call screen for the same number.
 */
package com.ixvadex.panga.recent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalvinix.main.LinphoneManager;
import com.dalvinix.main.db.model.CallLogModel;
import com.ixvadex.panga.AppHost;
import com.ixvadex.panga.HomeActivity;
import com.ixvadex.panga.R;
import com.ixvadex.panga.singelton.CallManager;
import com.ixvadex.panga.voip.CallFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class RecentDetailViewTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void showsTheCallersContactAlsoWhenRecreatedAndCallsBackThroughTheSipLayer() throws Exception {
		AppHost.contacts(new String[] { "Erik Eng", "4915100005", null });
		HomeActivity home = AppHost.openHome(1);
		CallLogModel row = new CallLogModel();
		row.setNumber("4915100005");
		// On recreate Android rebuilds fragments through their no-argument constructor, so the row
		// passed here is not what the restored fragment receives; the asserts below check that it
		// survives that path.
		home.getSupportFragmentManager().beginTransaction().addToBackStack(null)
				.add(R.id.recent_fragment_view, new RecentDetailView(row)).commit();
		AppHost.idle();
		home.recreate();
		AppHost.idle();
		// recreate replaces the activity instance, so the views are read from the new one in
		// HomeActivity.homeActivity, not from the old reference.
		home = (HomeActivity) HomeActivity.homeActivity;
		assertEquals("Erik Eng", ((TextView) home.findViewById(R.id.contactNameTextView)).getText().toString());
		assertEquals("4915100005", ((TextView) home.findViewById(R.id.numbertextView)).getText().toString());

		LinphoneManager.getInstance().initAccount("4915100000", "secret", "203.0.113.10", "5060", "", true);
		AppHost.idle();
		home.findViewById(R.id.freecallbtn).performClick();
		// getNextStartedActivity pops the intent Robolectric recorded for the click, and
		// CallManager must hold the number the detail view showed.
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(CallFragmentActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("4915100005", CallManager.getInstance().getCallNumber());
	}
}
