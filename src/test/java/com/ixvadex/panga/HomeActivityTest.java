/*
 * Drives HomeActivity under Robolectric and checks its tab host. It must open on the keypad tab
 * with a KeypadView fragment. Each of the five tabs must show the expected label, icon selector
 * and fragment class. The tab-open listener held by UserInfo must bring the keypad back with the
 * number set on CallManager. AppHost.idle follows every tab change so that queued fragment
 * transactions run before the fragment manager is queried.
 */
package com.ixvadex.panga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ixvadex.panga.contact.ContactView;
import com.ixvadex.panga.keypad.KeypadView;
import com.ixvadex.panga.message.chat.MessagesView;
import com.ixvadex.panga.more.MoreView;
import com.ixvadex.panga.recent.RecentView;
import com.ixvadex.panga.singelton.CallManager;
import com.ixvadex.panga.util.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void fiveTabsOpenKeypadFirstAndShowKeypadViewBringsTheChosenNumber() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		FragmentTabHost tabs = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
		AppHost.idle();
		// Tab indices start at zero, so 2 is the keypad, the middle of the five entries in the
		// arrays below.
		assertEquals(2, tabs.getCurrentTab());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof KeypadView);

		// These three arrays are parallel and indexed by tab position, so reordering the tabs
		// means reordering all three together.
		Class<?>[] screens = { ContactView.class, RecentView.class, KeypadView.class, MessagesView.class, MoreView.class };
		int[] labels = { R.string.contact_menu, R.string.records_menu, R.string.keypad_menu, R.string.chat_menu, R.string.more_menu };
		int[] icons = { R.drawable.tab_contact_selector, R.drawable.tab_record_selector, R.drawable.tab_keypad_selector,
				R.drawable.tab_message_selector, R.drawable.tab_more_selector };
		for (int i = 0; i < 5; i++) {
			tabs.setCurrentTab(i);
			AppHost.idle();
			View indicator = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getIndicatorAsView();
			assertEquals(home.getString(labels[i]), ((TextView) indicator.findViewById(R.id.tab_lbl)).getText().toString());
			ImageView icon = (ImageView) indicator.findViewById(R.id.tab_icn);
			// The icon is checked through the resource its background drawable came from, so the
			// selector has to be set as the background, not as the image.
			assertEquals(icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
			assertEquals(screens[i], home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
		}

		// The number goes onto the CallManager singleton before the listener runs, and the last
		// assertion expects the keypad field to show that value.
		CallManager.getInstance().setCallNumber("4915112345");
		UserInfo.getInstance().getTabOpenViewListener().showKeypadView();
		AppHost.idle();
		assertEquals(2, tabs.getCurrentTab());
		EditText number = (EditText) home.findViewById(R.id.tophoneNumber);
		assertEquals("4915112345", number.getText().toString());
	}
}
