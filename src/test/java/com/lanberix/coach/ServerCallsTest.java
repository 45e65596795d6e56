/*
 * Covers two server calls from a signed-in account. Deleting a card marks only that program's
 * exercise on the server as not active. A finished or tried workout is posted with the level below
 * the local one, together with its score.
 */
package com.lanberix.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The server side of deleting a workout and of posting a finished one. */
public class ServerCallsTest extends AppTestBase {
	/**
	 * Taken once in seconds, so the server posts and the sync date share one reference time.
	 */
	private final long now = System.currentTimeMillis() / 1000;

	@Before
	public void setUp() {
		countTasks();
	}

	@Test
	public void deletingACardMarksOnlyItsServerExerciseNotActive() {
		String token = registerOnServer("fay@calls.test");
		postToServer(token, 1, 2, 20, now - 86400);
		postToServer(token, 3, 1, 8, now - 86400);
		signedIn("fay@calls.test", token, now);
		storeProgram(1, 3, 0, 3 * 86400);
		storeProgram(3, 2, 0, 3 * 86400);
		StartActivity a = launch();
		settle();

		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// The pull-up card is found by its title, because its position in the pager is not fixed.
		childWith(pager, R.id.tvCardTitle, a.getString(R.string.pullUp))
				.findViewById(R.id.buttonCFDelete).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.buttonDADelete);
		settle();

		// Only program 3 gains "off"; program 1's server record is left as it was posted.
		assertEquals("level 1 8 off", onServer("fay@calls.test", 3));
		assertEquals("level 2 20", onServer("fay@calls.test", 1));
	}

	@Test
	public void finishedWorkoutsArePostedWithTheLevelBelowTheNewOne() {
		signedIn("gus@calls.test", registerOnServer("gus@calls.test"), now);
		storeProgram(1, 2, 0, 3 * 86400);
		storeProgram(6, 1, 0, 3 * 86400);
		StartActivity a = launch();
		settle();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);

		tap(pager, a.getString(R.string.pushUp));
		TimerWorkoutActivity pushUps = next(a, TimerWorkoutActivity.class);
		// Taps Done on all five sets. Between sets the progress wheel is tapped to end the rest,
		// so Done can be tapped again.
		for (int set = 1; set <= 5; set++) {
			click(pushUps, R.id.buttonTWDone);
			if (set < 5) {
				click(pushUps, R.id.rlTWProgressWeel);
			}
		}
		tap(pager, a.getString(R.string.run));
		// A single Tried on the run program ends that workout.
		click(next(a, TimerWorkoutActivity.class), R.id.buttonTWTried);
		settle();

		// all five sets of level 2 (4 5 4 4 5) done: local level 3, sent as 2
		assertEquals("level 2 22", onServer("gus@calls.test", 1));
		// running tried: level stays 1, sent as 0; running has no count
		assertEquals("level 0 0", onServer("gus@calls.test", 6));
	}

	/** Taps the card itself: the pager holds it inside the fragment's frame. */
	private static void tap(ViewPager pager, String title) {
		assertTrue(((ViewGroup) childWith(pager, R.id.tvCardTitle, title)).getChildAt(0).performClick());
		idle(1);
	}
}
