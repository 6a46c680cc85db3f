/*
 * Signs in, opens the Messages tab and reaches the chat screen by putting ticked contacts into
 * MessageInfo's map and calling MessagesView.onBackClickEvent. One test sends to one recipient and
 * then to two. It checks the thread rows, the conversation list and the rows read back from
 * MessageDataSource. The other test recreates the activity and checks that an empty send is
 * refused. It also checks that a server error arrives as a toast with nothing stored.
 */
package com.ixvadex.panga.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvadex.panga.AppHost;
import com.ixvadex.panga.HomeActivity;
import com.ixvadex.panga.R;
import com.ixvadex.panga.database.Message;
import com.ixvadex.panga.database.MessageDataSource;
import com.ixvadex.panga.singelton.MessageInfo;
import com.ixvadex.panga.singelton.UserSettingPrefrence;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

/** SendMessageView as the contact book's Done opens it: sending through sms.php, chat.db and the thread. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageViewTest {

	@Rule
	public final AppHost host = new AppHost();

	private HomeActivity home;
	private MessagesView messages;

	@Before
	public void signInAndOpenTheMessagesTab() throws Exception {
		AppHost.signIn("+44", "7700900001");
		home = AppHost.openHome(3);
		messages = (MessagesView) home.getSupportFragmentManager().findFragmentByTag(home.getString(R.string.chat_menu));
		ListView conversations = (ListView) home.findViewById(R.id.smscontactlistview);
		// The list gets an adapter only after its stored conversations load, so the tests start
		// only once one is set.
		AppHost.waitFor("the conversation list", () -> conversations.getAdapter() != null);
	}

	@Test
	public void sendsToOneAndToSeveralAndListsEachThread() throws Exception {
		View chat = open("Ann", "447700900002");
		send(chat, "Hello Ann");
		ListView thread = (ListView) chat.findViewById(R.id.msgdetaillistView);
		AppHost.waitFor("the thread", () -> thread.getCount() == 1);
		View row = thread.getAdapter().getView(0, null, thread);
		assertEquals("Hello Ann", text(row, R.id.other_message));
		assertEquals("Sent", text(row, R.id.status));
		// The input is emptied once the send goes through.
		assertEquals("", text(chat, R.id.sendeditText));
		chat.findViewById(R.id.Heading_btn_right).performClick();
		ListView conversations = (ListView) home.findViewById(R.id.smscontactlistview);
		// Closing the chat returns to the list, which must now hold one conversation for the
		// number just messaged.
		AppHost.waitFor("the conversation", () -> conversations.getCount() == 1);

		chat = open("Ann", "447700900002", "Bob", "447700900003");
		// Each recipient name is followed by a comma, the last one included, and the stored
		// recipient numbers follow the same pattern.
		assertEquals("To: Ann,Bob,", text(chat, R.id.totxtview));
		send(chat, "Hello both");
		ListView both = (ListView) chat.findViewById(R.id.msgdetaillistView);
		AppHost.waitFor("the thread to both", () -> both.getCount() == 1);
		assertEquals("Hello both", text(both.getAdapter().getView(0, null, both), R.id.other_message));

		List<Message> stored = stored();
		assertEquals(2, stored.size());
		// Index 1 is the group message. Its sender is the signed-in number without the plus sign:
		// +44 and 7700900001 become 447700900001.
		assertEquals("447700900002,447700900003,", stored.get(1).getMsgTo());
		assertEquals("447700900001", stored.get(1).getMsgFrom());
		// A close-guard trace through addMessage would mark a cursor from it that was never
		// closed.
		assertFalse("a cursor of addMessage is left open", ShadowCloseGuard.getErrors().stream()
				.anyMatch(open -> Arrays.toString(open.getStackTrace()).contains("addMessage")));
	}

	@Test
	public void theChatOutlivesRecreationRefusesEmptyTextAndShowsTheServersErrorStatus() throws Exception {
		open("Ann", "447700900002");
		// The open chat must come back after recreation. HomeActivity.homeActivity is read again
		// because recreate builds a new activity instance.
		home.recreate();
		AppHost.idle();
		home = (HomeActivity) HomeActivity.homeActivity;
		View chat = home.getSupportFragmentManager().findFragmentById(R.id.message_view_fragment).getView();
		assertEquals("To: Ann", text(chat, R.id.headertextView));
		chat.findViewById(R.id.sendbtn).performClick();
		// An empty send sets an error on the input field.
		assertEquals("Please Type the message", ((EditText) chat.findViewById(R.id.sendeditText)).getError().toString());

		// With this user name the send must fail with the server's text as a toast, and stored()
		// must then find no rows.
		UserSettingPrefrence.getInstance(home).setUserName("440000");
		send(chat, "Hello Ann");
		AppHost.waitFor("the server's message", () -> "Unknown user 440000".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, stored().size());
	}

	/** Ticks the given name and number pairs and presses Done, as the contact book does. */
	private View open(String... namesAndNumbers) throws Exception {
		Map<String, ContactBean> ticked = new HashMap<String, ContactBean>();
		// Arguments come in name and number pairs. The contact id is the pair's index, 0, 2, 4 and
		// so on, so each ticked contact gets its own id.
		for (int i = 0; i < namesAndNumbers.length; i += 2) {
			ContactBean contact = new ContactBean();
			contact.setDisplayName(namesAndNumbers[i]);
			contact.setPhoneNumber(namesAndNumbers[i + 1]);
			contact.setContactId(String.valueOf(i));
			// The map is keyed by display name, so a repeated name keeps only its last number.
			ticked.put(namesAndNumbers[i], contact);
		}
		MessageInfo.getInstance().setMsgContactMap(ticked);
		messages.onBackClickEvent(100);
		AppHost.idle();
		View chat = home.getSupportFragmentManager().findFragmentById(R.id.message_view_fragment).getView();
		ListView thread = (ListView) chat.findViewById(R.id.msgdetaillistView);
		// The chat screen loads its stored thread asynchronously, and an adapter on the thread
		// list means the load is done.
		AppHost.waitFor("the stored thread", () -> thread.getAdapter() != null);
		return chat;
	}

	private static void send(View chat, String text) {
		((EditText) chat.findViewById(R.id.sendeditText)).setText(text);
		chat.findViewById(R.id.sendbtn).performClick();
	}

	private List<Message> stored() {
		// Each read opens and closes its own data source.
		MessageDataSource dataSource = new MessageDataSource(home);
		dataSource.open();
		List<Message> stored = dataSource.getAllMessage();
		dataSource.close();
		return stored;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
