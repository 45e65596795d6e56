/*
 * With no stored device id, a launch registers for pushes, saves the registration id in the
 * account and sends it to the test server; a second launch reuses the saved id and sends nothing
 * more.
 */
package com.lanberix.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanberix.workouter.saves.Account;

import org.junit.Test;

/** A device with no stored id registers for pushes and tells the coach server. */
public class PushRegistrationTest extends AppTestBase {

	@Test
	public void registrationIdIsSavedAndSentToTheServerOnce() {
		countTasks();
		Account acc = new Account();
		acc.first_launch = 1000L;
		acc.putFirstLaunch(context());
		// The token is set to "no" and no device id is stored, so the device id is the only
		// registration data.
		acc.token = "no";
		acc.saveUserInfo(context());

		launch();
		settle();
		String id = account().device_id;
		assertNotNull(id);
		assertTrue(server.deviceIds().contains(id));

		int known = server.deviceIds().size();
		launch();
		settle();
		assertEquals(id, account().device_id);
		// The server's count of ids is unchanged, so the second launch sent nothing.
		assertEquals(known, server.deviceIds().size());
	}
}
