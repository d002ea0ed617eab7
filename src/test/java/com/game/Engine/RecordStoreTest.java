/*
 * Tests RecordStore persistence. Records are added from an offset and length, read back whole or
 * into a buffer, replaced and deleted, and invalid ids and missing stores are reported as errors.
 * Each test starts from a newly created Midlet activity.
 */
package com.game.Engine;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
	@Before
	public void setUp() {
		Robolectric.buildActivity(Midlet.class).create();
	}

	@Test
	public void recordsAreAddedReadReplacedAndDeleted() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("slots", true);
		// A new store hands out ids from 1, so a is 1 and b is 2.
		assertEquals(1, rs.getNextRecordID());
		int a = rs.addRecord(new byte[] { 1, 2, 3 }, 0, 3);
		// Offset 1 and length 2 of {9, 8, 7, 6} store {8, 7}.
		int b = rs.addRecord(new byte[] { 9, 8, 7, 6 }, 1, 2);
		assertEquals(2, rs.getNumRecords());
		assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getRecord(a));
		assertArrayEquals(new byte[] { 8, 7 }, rs.getRecord(b));
		rs.setRecord(a, new byte[] { 4, 5, 6 }, 1, 1);
		assertArrayEquals(new byte[] { 5 }, rs.getRecord(a));
		byte[] buf = new byte[4];
		// The buffer form returns the 2 bytes copied and leaves the rest of buf at zero.
		assertEquals(2, rs.getRecord(b, buf, 0));
		assertArrayEquals(new byte[] { 8, 7, 0, 0 }, buf);
		rs.deleteRecord(b);
		assertEquals(1, rs.getNumRecords());
		// Once deleted, id b reads as null through getRecord(id), but the buffer form below
		// throws, and so does id 0.
		assertNull(rs.getRecord(b));
		try {
			rs.getRecord(0);
			fail();
		} catch (InvalidRecordIDException e) {
		}
		try {
			rs.getRecord(b, buf, 0);
			fail();
		} catch (InvalidRecordIDException e) {
		}
		rs.closeRecordStore();
		assertArrayEquals(new String[] { "slots" }, RecordStore.listRecordStores());
		// Reopening the listed name without create still finds the replaced record {5}.
		assertArrayEquals(new byte[] { 5 }, RecordStore.openRecordStore(RecordStore.listRecordStores()[0], false).getRecord(a));
	}

	@Test
	public void aMissingStoreIsReportedAsNotFound() throws Exception {
		try {
			RecordStore.openRecordStore("none", false);
			fail();
		} catch (RecordStoreNotFoundException e) {
		}
		// A store that is created, closed and deleted is reported as not found both when opened
		// again and when deleted a second time.
		RecordStore.openRecordStore("gone", true).closeRecordStore();
		RecordStore.deleteRecordStore("gone");
		try {
			RecordStore.openRecordStore("gone", false);
			fail();
		} catch (RecordStoreNotFoundException e) {
		}
		try {
			RecordStore.deleteRecordStore("gone");
			fail();
		} catch (RecordStoreNotFoundException e) {
		}
	}
}
