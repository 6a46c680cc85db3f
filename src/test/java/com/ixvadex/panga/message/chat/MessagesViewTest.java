/*
 * Tests the Messages tab end to end. Contacts and three stored messages are seeded before
 * HomeActivity is built, then the conversation list is checked and one thread is opened and
 * closed. After that, numbers are ticked in the contact book, the ticks must survive a pause and
 * resume, and Done opens the compose screen. Every screen opened from the tab is looked up again
 * through the fragment manager after each click.
 */
package com.ixvadex.panga.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.ixvadex.panga.AppHost;
import com.ixvadex.panga.HomeActivity;
import com.ixvadex.panga.R;
import com.ixvadex.panga.database.Message;
import com.ixvadex.panga.database.MessageDataSource;
import com.ixvadex.panga.singelton.MessageInfo;

@RunWith(RobolectricTestRunner.class)
public class MessagesViewTest {

	@Rule
	public final AppHost host = new AppHost();

	private HomeActivity home;

	@Test
	public void listsLastMessageOfEachConversationOpensThreadsAndComposesToTickedContacts() throws Exception {
		// Three contact rows, where the second name owns two numbers. The number of the
		// contact-less message matches none of them, so its row is keyed by the sender name stored
		// with it.
		AppHost.contacts(new String[] { "Fay Fox", "4915100006", null }, new String[] { "Gus Green", "4915100007", null },
				new String[] { "Gus Green", "4915100009", null });
		MessageDataSource chat = new MessageDataSource(RuntimeEnvironment.getApplication());
		chat.open();
		// Two messages go to the same number, so the list must show one row for that conversation,
		// carrying the later text.
		chat.addMessage(message("4915100006", "1", "Fay Fox", "hello", 0));
		chat.addMessage(message("4915100008", null, "Hal", "hi hal", 1));
		chat.addMessage(message("4915100006", "1", "Fay Fox", "see you", 1));
		chat.close();

		ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
		home = screen.get();
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		AppHost.idle();
		Fragment messages = home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		// Rows are keyed by the name-or-number view, so finding exactly 2 rows also proves that
		// the two messages to one number were merged.
		Map<String, View> rows = rows(messages, R.id.smscontactlistview, R.id.dsiplaynameornumber, 2);
		assertEquals("see you", text(rows.get("Fay Fox"), R.id.txtMsg));
		assertEquals("hi hal", text(rows.get("Hal"), R.id.txtMsg));

		rows.get("Fay Fox").findViewById(R.id.smsrowhs).performClick();
		AppHost.idle();
		Fragment thread = top();
		// Thread rows are keyed by message text. The stored statuses 0 and 1 must read Sent and
		// Delivered.
		Map<String, View> sent = rows(thread, R.id.msgdetaillistView, R.id.other_message, 2);
		assertEquals("Sent", text(sent.get("hello"), R.id.status));
		assertEquals("Delivered", text(sent.get("see you"), R.id.status));
		thread.getView().findViewById(R.id.Heading_btn_right).performClick();
		AppHost.idle();
		// The right heading button removes the thread, so the fragment is no longer added.
		assertFalse(thread.isAdded());

		messages.getView().findViewById(R.id.messagebtn).performClick();
		AppHost.idle();
		Fragment book = top();
		ListView contacts = (ListView) book.getView().findViewById(R.id.msgcontactbooklist);
		AppHost.waitFor("the contacts", () -> contacts.getChildCount() == 3);
		for (int row : new int[] { 1, 2, 1 }) { // both numbers of Gus, then not the first
			contacts.getChildAt(row).findViewById(R.id.contactCheckBox).performClick();
		}
		// The current adapter is kept so that the wait below can tell when the resume has
		// installed a new one.
		Object ticked = contacts.getAdapter();
		screen.pause().resume();
		AppHost.waitFor("the reloaded contacts", () -> contacts.getAdapter() != ticked);
		AppHost.idle();
		// Row 1 was ticked twice and row 2 once, so after the reload only row 2 stays checked.
		assertFalse(((CheckBox) contacts.getChildAt(1).findViewById(R.id.contactCheckBox)).isChecked());
		assertTrue(((CheckBox) contacts.getChildAt(2).findViewById(R.id.contactCheckBox)).isChecked());
		// clearbtn acts as Done here: it opens SendMessageView addressed to the one ticked
		// contact, and MessageInfo now holds that contact's number.
		book.getView().findViewById(R.id.clearbtn).performClick();
		AppHost.idle();
		assertEquals(SendMessageView.class, top().getClass());
		assertEquals("To: Gus Green", text(top().getView(), R.id.headertextView));
		assertEquals("4915100009", MessageInfo.getInstance().getMsgContactMap().values().iterator().next().getPhoneNumber());
	}

	private Fragment top() {
		// message_view_fragment is the container for the thread, the contact book and the compose
		// screen, so this returns whichever of them is shown.
		return home.getSupportFragmentManager().findFragmentById(R.id.message_view_fragment);
	}

	/** Waits for the list's rows, filled on a worker thread, and gives them by the text of one of their views. */
	private static Map<String, View> rows(Fragment screen, int listId, int keyId, int count) throws Exception {
		ListView list = (ListView) screen.getView().findViewById(listId);
		AppHost.waitFor("the rows", () -> list.getChildCount() == count);
		Map<String, View> rows = new HashMap<String, View>();
		for (int i = 0; i < count; i++) {
			rows.put(text(list.getChildAt(i), keyId), list.getChildAt(i));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Message message(String to, String contactId, String senderName, String text, int status) {
		Message message = new Message();
		message.setMsgFrom("4915100000");
		message.setMsgTo(to);
		message.setContactId(contactId);
		message.setSenderName(senderName);
		message.setMsgTxt(text);
		message.setMsgStatus(status);
		// Each text doubles as the identifier, and the three texts differ, so every message gets
		// its own identifier.
		message.setMsgIdentifier(text);
		message.setMsgTime("01/02/2024 10:00:00 AM");
		return message;
	}
}
