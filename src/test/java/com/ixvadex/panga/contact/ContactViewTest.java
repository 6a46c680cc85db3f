/*
 * Checks the contacts tab of HomeActivity with three contacts inserted in reverse name order. The
 * rows must be sorted by name and show the stored photo or a shared placeholder. The list must
 * filter by the search text, and a tap must put the number on the keypad. The add button must open
 * the system insert screen, and sections must follow the alphabet string. A reused ContactView1
 * row must rebind to the requested position. Setup waits for three rows because the list fills
 * after the tab opens.
 */
package com.ixvadex.panga.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ixvadex.panga.AppHost;
import com.ixvadex.panga.HomeActivity;
import com.ixvadex.panga.R;

@RunWith(RobolectricTestRunner.class)
public class ContactViewTest {

	@Rule
	public final AppHost host = new AppHost();

	private HomeActivity home;
	private ListView list;

	@Before
	public void openContactsTab() throws Exception {
		// Only the middle contact has a photo file, so the other two must share a single
		// placeholder bitmap.
		AppHost.contacts(new String[] { "Carol Clark", "4915100003", null },
				new String[] { "Bob Baker", "4915100002", "src/main/res/drawable/tham_icon.png" },
				new String[] { "Alice Adams", "4915100001", null });
		home = AppHost.openHome(0);
		list = (ListView) home.findViewById(R.id.contactlistView);
		AppHost.waitFor("the contacts", () -> list.getChildCount() == 3);
	}

	@Test
	public void listsContactsWithPhotoOrPlaceholderFiltersAndTapPutsTheNumberOnTheKeypad() throws Exception {
		String[] names = { "Alice Adams", "Bob Baker", "Carol Clark" };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.name_textView)).getText().toString());
			// Row i ends in digit i+1, so row 0 shows the number ending in 1, which proves the
			// rows are sorted by name, not by insertion.
			assertEquals("491510000" + (i + 1), ((TextView) list.getChildAt(i).findViewById(R.id.contactNumber_textView)).getText().toString());
		}
		// The photo arrives after the row text, so the test waits until row 1's bitmap differs
		// from row 0's. assertSame then requires both photo-less rows to hold the very same bitmap
		// object.
		AppHost.waitFor("the photo", () -> photo(1) != photo(0));
		assertSame(photo(0), photo(2));

		((EditText) home.findViewById(R.id.searchTxtField)).setText("bak");
		AppHost.waitFor("the filtered list", () -> list.getChildCount() == 1);
		assertEquals("Bob Baker", ((TextView) list.getChildAt(0).findViewById(R.id.name_textView)).getText().toString());

		// The tap is expected to switch to the keypad and put that contact's number in the phone
		// field.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		AppHost.idle();
		assertEquals("4915100002", ((EditText) home.findViewById(R.id.tophoneNumber)).getText().toString());

		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		AppHost.idle();
		home.findViewById(R.id.addContactbutton).performClick();
		Intent add = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, add.getData());
	}

	@Test
	public void alphabetIndexRunsOverTheDisplayNames() {
		SectionIndexer index = (SectionIndexer) list.getAdapter();
		String sections = home.getString(R.string.alphabet);
		// indexOf turns a letter into its section index in the alphabet string; B maps to row 1, C
		// to row 2, and row 2 maps back to C's index.
		assertEquals(1, index.getPositionForSection(sections.indexOf('B')));
		assertEquals(2, index.getPositionForSection(sections.indexOf('C')));
		assertEquals(sections.indexOf('C'), index.getSectionForPosition(2));
	}

	@Test
	public void aReusedRowOfTheOtherContactListShowsTheContactItIsBoundTo() throws Exception {
		ContactView1 other = new ContactView1();
		home.getSupportFragmentManager().beginTransaction().add(R.id.contactView_fragment, other).commit();
		AppHost.idle();
		ListView rows = (ListView) other.getView().findViewById(R.id.contactlistView);
		AppHost.waitFor("its contacts", () -> rows.getChildCount() == 3);
		// Row 1's view is passed as the reused view for position 0, so afterwards it must show the
		// first contact, not its old one.
		rows.getAdapter().getView(0, rows.getChildAt(1), rows);
		assertEquals("Alice Adams", ((TextView) rows.getChildAt(1).findViewById(R.id.name_textView)).getText().toString());
		assertEquals("4915100001", ((TextView) rows.getChildAt(1).findViewById(R.id.contactNumber_textView)).getText().toString());
	}

	/**
	 * The row image is expected to be a BitmapDrawable, and the photo checks compare bitmap
	 * identity.
	 */
	private Bitmap photo(int row) {
		return ((BitmapDrawable) ((ImageView) list.getChildAt(row).findViewById(R.id.contactImage)).getDrawable()).getBitmap();
	}
}
