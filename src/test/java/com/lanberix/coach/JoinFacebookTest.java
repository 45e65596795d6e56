/*
 * Covers signing up through a Facebook test session. One path shows a join alert to a user who is
 * past the intro but has no token; the other accepts the intro's last page. Both copy the Facebook
 * user's details into the account and register or look up the user on the test server. Local stats
 * are then posted with the level one lower, and server workouts are stored locally one level
 * higher. Cancelling the alert stores "no", and a later launch shows no alert.
 */
package com.lanberix.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.lanberix.workouter.saves.Account;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Joining with Facebook fills the account and registers the user on the coach server. */
public class JoinFacebookTest extends AppTestBase {
	/**
	 * Captured once per test in seconds. The sync_date checks and the stats timestamps are
	 * measured against it.
	 */
	private final long now = System.currentTimeMillis() / 1000;

	@Before
	public void setUp() {
		countTasks();
	}

	/**
	 * Stores a first launch and a device id but no token. With that account, launch shows the join
	 * alert that the first and last tests click.
	 */
	private void pastIntroNeverAsked() {
		Account acc = new Account();
		acc.first_launch = 1000L;
		acc.putFirstLaunch(context());
		acc.device_id = "known-device";
		acc.saveUserInfo(context());
	}

	@Test
	public void newUserJoinsFromTheAlertAndAllStoredWorkoutsArePosted() {
		pastIntroNeverAsked();
		storeProgram(1, 3, 0, 86400);
		storeProgram(3, 0, 0, 86400);
		storeStats(1, now - 3 * 86400, 40);
		storeStats(1, now - 86400, 45);
		storeStats(3, now - 86400, 12);
		// Session.signInForTest supplies this user as the Facebook login result, so the join click
		// needs no network.
		Session.signInForTest(new GraphUser("fb10", "Ann", "Lee", "ann+fit@join.test"));

		launch();
		click(ShadowDialog.getLatestDialog(), R.id.buttonJFBLogin);
		settle();

		Account acc = account();
		assertEquals("ann+fit@join.test", acc.email);
		assertEquals("Ann Lee", acc.full_name);
		// The photo address is built from the Facebook id fb10, not taken from the user object.
		assertEquals("http://graph.facebook.com/fb10/picture", acc.user_photo);
		assertEquals("fb10", acc.facebook_id);
		assertTrue(acc.sync_date >= now);
		assertEquals(server.user("ann+fit@join.test").token, acc.token);
		assertEquals("Ann Lee", server.user("ann+fit@join.test").fullName);
		assertEquals(acc.user_photo, server.user("ann+fit@join.test").avatar);
		assertEquals("fb10", server.user("ann+fit@join.test").fbId);
		// the server keeps the level one lower
		assertEquals("level 2 40 45", onServer("ann+fit@join.test", 1));
		// Program 3 is stored at level 0 and is also sent as level 0, not one lower.
		assertEquals("level 0 12", onServer("ann+fit@join.test", 3));
	}

	@Test
	public void knownEmailJoiningFromTheIntroGetsItsServerWorkouts() {
		// The server already knows this email before the app joins, so joining must reuse the same
		// token.
		String token = registerOnServer("bo@join.test");
		postToServer(token, 3, 4, 8, now - 2 * 86400);
		postToServer(token, 3, 4, 9, now - 86400);
		postToServer(token, 7, 1, 20, now - 3600);
		server.user("bo@join.test").fullName = "Bo Eklund";
		server.user("bo@join.test").avatar = "http://photos.test/bo.png";
		Session.signInForTest(new GraphUser("fb11", "Bo", "Ek", "bo@join.test"));

		StartActivity a = launch();
		HelloActivity intro = next(a, HelloActivity.class);
		ViewPager pages = (ViewPager) intro.findViewById(R.id.pagerHA);
		pages.setCurrentItem(3, false);
		idle(1);
		childWith(pages, R.id.tvHFTitle, intro.getString(R.string.hello_title4))
				.findViewById(R.id.buttonHFRight).performClick();
		shadowOf(a).receiveResult(intro.getIntent(), shadowOf(intro).getResultCode(), null);
		settle();

		assertEquals(token, account().token);
		assertEquals("Bo Eklund", account().full_name);
		assertEquals("http://photos.test/bo.png", account().user_photo);
		assertTrue(account().sync_date >= now);
		// The server holds level 4 for program 3, so it is stored locally as 5 with the server's
		// two rows; program 7's level 1 becomes 2.
		assertEquals(5, level(3));
		assertEquals(2, rows(3));
		assertEquals(2, level(7));
		assertEquals(1, rows(7));
		// Programs 3 and 7 came only from the server, and each now has a card.
		assertEquals(2, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void cancelStoresNoAndTheAlertStopsComing() {
		pastIntroNeverAsked();

		launch();
		Dialog alert = ShadowDialog.getLatestDialog();
		click(alert, R.id.buttonJFBCancel);
		assertEquals("no", account().token);

		launch();
		// The second launch opens no new dialog, so the latest one is still the cancelled alert.
		assertSame(alert, ShadowDialog.getLatestDialog());
	}
}
