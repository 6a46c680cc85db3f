/*
 * Checks what MessageChatManager and MessageController store for the account "501". It covers sent
 * and received texts with their direction, read flag and state, failed sends, texts left unstored,
 * leading zeros and image bytes.
 */
package com.dalvinix.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import com.dalvinix.main.db.MessageController;
import com.dalvinix.main.db.model.MessageModel;
import com.ixvadex.panga.AppHost;
import com.ixvadex.panga.util.Constants;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneChatMessage.State;
import org.linphone.core.LinphoneCoreImpl;
import org.linphone.core.LinphoneProxyConfig;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageChatManagerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public final AppHost host = new AppHost();

	/**
	 * Every test starts registered as 501, so sends succeed until a test turns registration off.
	 */
	@Before
	public void registered() throws Exception {
		LinphoneManager.getInstance().initAccount("501", "secret", Constants.SIP_DOMAIN, "5060", "", true);
	}

	private static void assertRow(MessageModel row, String from, String to, String text, int direction, int read, State state) {
		// All fields are joined into one string, so a mismatch shows every field at once.
		assertEquals(from + " " + to + " " + text + " " + direction + " " + read + " " + state.toInt(),
				row.getFrom() + " " + row.getTo() + " " + row.getMessageText() + " " + row.getDirection() + " " + row.getRead() + " " + row.getStatus());
	}

	@Test
	public void aSentMessageIsStoredAndDeliveredAndAReceivedOneIsStored() throws Exception {
		MessageChatManager.getInstance(app).sendTextMsgMessage("300", "hello", Constants.SIP_DOMAIN);
		((LinphoneCoreImpl) LinphoneManager.getLc()).receiveMessageFrom("300", "hi back");

		List<MessageModel> rows = MessageController.getInstance(app).getAllMessageUser("501");
		assertEquals(2, rows.size());
		// A sent row has an empty sender, direction 0, read 1 and state Delivered. The received
		// row mirrors it with an empty recipient, direction 1, read 0 and state Idle.
		assertRow(rows.get(0), "", "300", "hello", 0, 1, State.Delivered);
		assertRow(rows.get(1), "300", "", "hi back", 1, 0, State.Idle);
	}

	@Test
	public void onlyTheMessageInProgressTakesTheStateAndControlCodesAreNotStored() throws Exception {
		MessageChatManager chat = MessageChatManager.getInstance(app);
		chat.sendTextMsgMessage("300", "hello", Constants.SIP_DOMAIN);
		LinphoneProxyConfig account = LinphoneManager.getLc().getDefaultProxyConfig();
		account.edit();
		account.enableRegister(false);
		account.done();
		// While unregistered, the second hello is stored but ends NotDelivered, and the first
		// keeps Delivered.
		chat.sendTextMsgMessage("300", "hello", Constants.SIP_DOMAIN);
		// The two #-wrapped codes are sent but produce no rows, which is why only two rows remain.
		chat.sendTextMsgMessage("300", "#36789#", Constants.SIP_DOMAIN);
		chat.sendTextMsgMessage("300", "#897464#", Constants.SIP_DOMAIN);

		List<MessageModel> rows = MessageController.getInstance(app).getAllMessageUser("501");
		assertEquals(2, rows.size());
		assertRow(rows.get(0), "", "300", "hello", 0, 1, State.Delivered);
		assertRow(rows.get(1), "", "300", "hello", 0, 1, State.NotDelivered);
	}

	@Test
	public void aCodeWithLeadingZerosIsStoredAndDeliveredAsTyped() {
		MessageChatManager.getInstance(app).sendTextMsgMessage("300", "0070", Constants.SIP_DOMAIN);

		// The text is kept as typed, so "0070" is not turned into the number 70.
		assertRow(MessageController.getInstance(app).getAllMessageUser("501").get(0), "", "300", "0070", 0, 1, State.Delivered);
	}

	@Test
	public void aSentImageIsStoredUnderItsIdAndListedWithItsBytes() {
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// saveImageMessage returns the new row id, which getAllMessageUser reports back for the
		// image row.
		long id = MessageController.getInstance(app).saveImageMessage("", "300", picture);

		List<MessageModel> rows = MessageController.getInstance(app).getAllMessageUser("501");
		assertEquals(1, rows.size());
		assertEquals(id, rows.get(0).getId());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The stored bytes equal a JPEG of the same bitmap at quality 100.
		picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		assertArrayEquals(jpeg.toByteArray(), rows.get(0).getMessageImage());
	}
}
