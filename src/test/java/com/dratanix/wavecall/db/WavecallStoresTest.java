/*
 * Checks that the two wavecall controllers keep their database rows and the LocalDataStructure
 * memory copies in step on save, load and delete.
 */
package com.dratanix.wavecall.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dratanix.wavecall.model.RegisterContact;
import com.ixvadex.panga.AppHost;
import com.ixvadex.panga.singelton.LocalDataStructure;

@RunWith(RobolectricTestRunner.class)
public class WavecallStoresTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void accessNumbersSaveReplacesFindLoadsAndDeleteClears() {
		LocalDataStructure memory = LocalDataStructure.getInstance();
		AccessNumberController.getInstance().saveAccessNumber(Arrays.asList("3222001", "3222002"));
		assertEquals(Arrays.asList("3222001", "3222002"), memory.getAccessNumberList());
		// A second save replaces the first: only the new number stays, both in the list and in the
		// map keyed and valued by the number.
		AccessNumberController.getInstance().saveAccessNumber(Arrays.asList("3222003"));
		assertEquals(Arrays.asList("3222003"), memory.getAccessNumberList());
		assertEquals(Collections.singletonMap("3222003", "3222003"), memory.getAccessNumberMap());

		// Emptying memory proves that the next find reloads from the database rather than reading
		// the old list.
		memory.setAccessNumberList(null);
		AccessNumberController.getInstance().findAllAccessNumbers();
		assertEquals(Arrays.asList("3222003"), memory.getAccessNumberList());
		assertEquals("3222003", memory.getAccessNumberMap().get("3222003"));

		// Deleting clears the memory list too, and a later find loads nothing back.
		AccessNumberController.getInstance().deleteAllRecords();
		assertTrue(memory.getAccessNumberList().isEmpty());
		AccessNumberController.getInstance().findAllAccessNumbers();
		assertTrue(memory.getAccessNumberList().isEmpty());
	}

	@Test
	public void registeredContactsSaveOrUpdateByContactIdAndLoadIntoBothMaps() {
		ContactNumberController.getInstance().saveOrUpdateRegisterNumber(
				Arrays.asList(contact("7", "4915100007", "sip7"), contact("8", "4915100008", "sip8")));
		// Contact 7 is saved again with a new number and SIP name, so it is updated rather than
		// added.
		ContactNumberController.getInstance().saveOrUpdateRegisterNumber(Collections.singletonList(contact("7", "4915100077", "sip77")));

		ContactNumberController.getInstance().getAllRegisterNumber();
		LocalDataStructure memory = LocalDataStructure.getInstance();
		// Two entries mean 7 was updated in place. The SIP map also has two, so the old name sip7
		// no longer maps to anything.
		assertEquals(2, memory.getContactRegisterMap().size());
		assertEquals("4915100077", memory.getContactRegisterMap().get("7").getNumber());
		assertEquals("4915100008", memory.getContactRegisterMap().get("8").getNumber());
		assertEquals(memory.getContactRegisterMap().get("7"), memory.getContactWithSipRegisterMap().get("sip77"));
		assertEquals(2, memory.getContactWithSipRegisterMap().size());
	}

	private static RegisterContact contact(String id, String number, String sip) {
		RegisterContact contact = new RegisterContact();
		contact.setContactId(id);
		contact.setNumber(number);
		contact.setSipUsername(sip);
		return contact;
	}
}
