/*
 * Checks DataStore on its own database files, one name per test. The first test covers login rows:
 * one per phone, with savePwd following whether a password was given. The second checks that a
 * refused bulletin insert leaves the store able to insert.
 */
package com.dratetec.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dratetec.android.model2.RecordInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

	@Test
	public void savedAccountsKeepPasswordOnlyWhenGivenAndCanBeRemoved() {
		DataStore store = new DataStore(RuntimeEnvironment.getApplication(), "accounts-test.db");
		assertTrue(store.insertLoginUser("13800000001", "md5pwd"));
		assertTrue(store.insertLoginUser("13800000002", ""));
		// A phone already stored is refused, so the count stays 2.
		assertFalse("one row a phone", store.insertLoginUser("13800000001", "again"));
		assertEquals(2, store.countLoginUsers());

		LoginUser saved = store.findLoginUser("13800000001");
		assertEquals("md5pwd", saved.pwd);
		assertTrue(saved.savePwd);
		assertFalse(store.findLoginUser("13800000002").savePwd);

		// Updating with an empty password clears it and turns savePwd off.
		store.updateLoginUser("13800000001", "");
		saved = store.findLoginUser("13800000001");
		assertEquals("", saved.pwd);
		assertFalse(saved.savePwd);

		store.deleteLoginUser("13800000002");
		assertNull(store.findLoginUser("13800000002"));
		assertEquals(1, store.listLoginUsers().size());
	}

	@Test
	public void aRefusedBulletinListLeavesTheStoreWritable() {
		DataStore store = new DataStore(RuntimeEnvironment.getApplication(), "bulletins-test.db");
		RecordInfo bulletin = new RecordInfo();
		bulletin.setUrl("n1");
		// The same id twice makes the whole list fail. The next insert of that id succeeds and the
		// unread count is 1, so the refused list left no row behind.
		assertFalse("one row an id", store.insertBulletins(Arrays.asList(bulletin, bulletin)));
		assertTrue(store.insertBulletins(Arrays.asList(bulletin)));
		assertEquals(1, store.countUnreadBulletins());
	}
}
