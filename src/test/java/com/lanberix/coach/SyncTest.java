/*
 * Signs a registered or unknown account in and launches, then checks what the sync with the test
 * server did. It covers posting local stats newer than the sync date and storing fetched workouts
 * without duplicates, where they only raise local levels. It also covers renewing an expired token
 * through auth, keeping the token and sync date when auth does not know the email, and returning
 * null from a failed or non-JSON call.
 */
package com.lanberix.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanberix.coach.api.API;
import com.lanberix.coach.api.JSONParser;
import com.lanberix.workouter.saves.Account;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;

/** A signed-in account syncs with the coach server at launch. */
public class SyncTest extends AppTestBase {
	private final long now = System.currentTimeMillis() / 1000;

	@Before
	public void setUp() {
		countTasks();
	}

	@Test
	public void offlineStatsNewerThanTheSyncDateArePosted() {
		// The sync date is two days back, so only rows newer than that count as offline.
		signedIn("cy@sync.test", registerOnServer("cy@sync.test"), now - 2 * 86400);
		storeProgram(1, 4, 0, 3600);
		storeProgram(3, 2, 0, 3600);
		storeProgram(7, 1, 0, 5 * 86400);
		storeStats(1, now - 3 * 86400, 30);
		storeStats(1, now - 86400, 31);
		storeStats(3, now - 86400, 12);
		storeStats(3, now - 3600, 13);
		storeStats(7, now - 5 * 86400, 20);

		launch();
		settle();

		// Program 1 is at level 4 and sent as 3. Its row from three days back predates the sync
		// date, so only 31 is posted.
		assertEquals("level 3 31", onServer("cy@sync.test", 1));
		assertEquals("level 1 12 13", onServer("cy@sync.test", 3));
		// Program 7's only row is five days old, older than the sync date, so nothing is posted
		// for it.
		assertNull(onServer("cy@sync.test", 7));
		assertTrue(account().sync_date >= now);
	}

	@Test
	public void fetchedWorkoutsOnlyRaiseLevelsAndAreNotStoredTwice() {
		String token = registerOnServer("dee@sync.test");
		postToServer(token, 1, 1, 20, now - 86400);
		postToServer(token, 1, 1, 21, now - 3600);
		postToServer(token, 3, 5, 8, now - 3600);
		postToServer(token, 7, 0, 15, now - 3600);
		signedIn("dee@sync.test", token, now - 2 * 86400);
		storeProgram(1, 4, 0, 3 * 86400);
		storeProgram(3, 2, 0, 3 * 86400);
		storeStats(1, now - 86400, 20); // already here: fetched before

		launch();
		settle();

		// The server's level 1 is lower than the local 4, so the level stays. The fetched 20
		// matches the local row, leaving 2 rows: 20 and 21.
		assertEquals(4, level(1));
		assertEquals(2, rows(1));
		// The server's level 5 is stored locally one higher, as 6, which is above the local 2.
		assertEquals(6, level(3));
		assertEquals(1, rows(3));
		// Program 7 exists only on the server. Its level 0 becomes 1 with one row.
		assertEquals(1, level(7));
		assertEquals(1, rows(7));
	}

	@Test
	public void anExpiredTokenIsRenewedThroughAuth() {
		String token = registerOnServer("eve@sync.test");
		postToServer(token, 3, 2, 10, now - 3600);
		server.expireTokens("eve@sync.test");
		signedIn("eve@sync.test", token, now - 86400);

		launch();
		settle();

		// The expired token is replaced by the one auth returned, and the sync goes on to fetch
		// program 3 at server level 2, stored as 3.
		assertNotEquals(token, account().token);
		assertEquals(server.user("eve@sync.test").token, account().token);
		assertEquals(3, level(3));
	}

	@Test
	public void anUnknownEmailAtAuthKeepsTheTokenAndTheSyncDate() {
		signedIn("nobody@sync.test", "stale", now - 86400);
		storeProgram(1, 2, 0, 3600);
		storeStats(1, now - 3600, 25);

		launch();
		settle();

		Account acc = account();
		assertEquals("stale", acc.token);
		// The sync date is unchanged, and the local program and stats are neither raised nor
		// duplicated.
		assertEquals(now - 86400, acc.sync_date);
		assertNull(server.user("nobody@sync.test"));
		assertEquals(2, level(1));
		assertEquals(1, rows(1));
	}

	@Test
	public void aFailedCallGivesBackNothingOfAnEarlierResponse() {
		registerOnServer("hal@sync.test");
		JSONParser parser = new JSONParser();
		// A non-JSON body and a stream that throws on read both give null, not a leftover object.
		assertNull(parser.getJSON(new ByteArrayInputStream("<html>502 Bad Gateway</html>".getBytes())));
		assertNull(parser.getJSON(new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		}));

		offline();
		// With no connection, AUTH returns null.
		assertNull(new API(context()).AUTH("hal@sync.test"));
	}
}
