/*
 * Checks that DataSource stores chat rows, lists them in the order they were added and groups them
 * by number, keeping each number's rows in order. The single test opens the source, adds three
 * rows for two numbers and reads both views back. It then closes the source and asks Robolectric's
 * close-guard record whether a cursor opened inside addMessage was never closed.
 */
package com.ixvadex.panga.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import com.ixvadex.panga.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void chatRowsAreAddedListedAndGroupedByNumber() {
		DataSource chat = new DataSource(RuntimeEnvironment.getApplication());
		chat.open();
		// addMessage returns the stored row, so the text put in must come back unchanged.
		assertEquals("first", chat.addMessage(row("4915100006", "first")).getMessage());
		chat.addMessage(row("4915100008", "other"));
		chat.addMessage(row("4915100006", "second"));

		List<MessagesBean> all = chat.getAllMessages();
		assertEquals(3, all.size());
		// Index 1 is the second row added, which shows that getAllMessages keeps insertion order.
		assertEquals("4915100008", all.get(1).getNumber());
		Map<String, List<MessagesBean>> byNumber = chat.getAllMessagesReceived();
		chat.close();
		assertEquals(2, byNumber.size());
		assertEquals("first", byNumber.get("4915100006").get(0).getMessage());
		assertEquals("second", byNumber.get("4915100006").get(1).getMessage());
		assertEquals("other", byNumber.get("4915100008").get(0).getMessage());
		// Each close-guard error carries the stack of the code that opened the resource, so a
		// trace through addMessage marks a cursor from it that was never closed.
		assertFalse("a cursor of addMessage is left open", ShadowCloseGuard.getErrors().stream()
				.anyMatch(open -> Arrays.toString(open.getStackTrace()).contains("addMessage")));
	}

	private static MessagesBean row(String number, String text) {
		MessagesBean row = new MessagesBean();
		row.setNumber(number);
		row.setName("Fay Fox");
		row.setMessage(text);
		row.setMessageType(1);
		row.setReadOrUnRead(0);
		row.setDateTime("01/02/2024 10:00:00 AM");
		return row;
	}
}
