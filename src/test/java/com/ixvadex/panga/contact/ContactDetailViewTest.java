/*
 * Opens HomeActivity on the first tab with one contact supplied through AppHost.contacts. It reads
 * that contact back from the phone provider and adds a ContactDetailView for it to the back stack.
 * The tests check that the name and number show and survive recreate. They check that free call
 * starts CallFragmentActivity and a SIP call to that number once an account is registered. Without
 * an account, free call only shows the no-connectivity alert.
 */
package com.ixvadex.panga.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCall;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.dalvinix.main.LinphoneManager;
import com.ixvadex.panga.AppHost;
import com.ixvadex.panga.HomeActivity;
import com.ixvadex.panga.R;
import com.ixvadex.panga.voip.CallFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailViewTest {

	@Rule
	public final AppHost host = new AppHost();

	private HomeActivity home;

	@Before
	public void openContactDetail() throws Exception {
		// Each array holds a display name, a number and a photo path, and null means no photo.
		AppHost.contacts(new String[] { "Dora Diaz", "4915100004", null });
		home = AppHost.openHome(0);
		Cursor contact = home.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
		// The cursor is moved onto the only row before the view receives it.
		contact.moveToFirst();
		home.getSupportFragmentManager().beginTransaction().addToBackStack(null)
				.add(R.id.contactView_fragment, new ContactDetailView(contact)).commit();
		AppHost.idle();
	}

	@Test
	public void showsTheContactAndFreeCallPlacesTheSipCall() throws Exception {
		assertEquals("Dora Diaz", ((TextView) home.findViewById(R.id.contactNameTextView)).getText().toString());
		assertEquals("4915100004", ((TextView) home.findViewById(R.id.numbertextView)).getText().toString());
		// Registering an account is what lets free call go ahead, unlike the last test, which
		// skips this step.
		LinphoneManager.getInstance().initAccount("4915100000", "secret", "203.0.113.10", "5060", "", true);
		AppHost.idle();

		home.findViewById(R.id.freecallbtn).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(CallFragmentActivity.class.getName(), call.getComponent().getClassName());
		// The call is placed by CallFragmentActivity, so the started intent is launched and the
		// test waits for the core's current call.
		Robolectric.buildActivity(CallFragmentActivity.class, call).setup();
		AppHost.waitFor("the SIP call", () -> LinphoneManager.getLc().getCurrentCall() != null);
		LinphoneCall placed = LinphoneManager.getLc().getCurrentCall();
		assertEquals("4915100004", placed.getRemoteAddress().getUserName());
	}

	@Test
	public void theContactIsShownAgainWhenTheScreenIsRecreated() {
		home.recreate();
		AppHost.idle();
		// recreate replaces the activity, so the new instance is read from the static homeActivity
		// field; the old reference would point at the destroyed screen.
		home = (HomeActivity) HomeActivity.homeActivity;
		assertEquals("Dora Diaz", ((TextView) home.findViewById(R.id.contactNameTextView)).getText().toString());
		assertEquals("4915100004", ((TextView) home.findViewById(R.id.numbertextView)).getText().toString());
	}

	@Test
	public void withoutRegistrationFreeCallOnlySaysThereIsNoConnection() {
		home.findViewById(R.id.freecallbtn).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(home.getString(R.string.NO_INTERNET_CONNECTIVITY), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
