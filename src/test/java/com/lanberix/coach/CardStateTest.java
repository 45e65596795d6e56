/*
 * Stores four programs whose last activity is placed relative to each program's wait and to-do
 * windows, launches the main screen once, and checks every card's message, fade colour and
 * progress wheel. Cards are looked up by paging through the pager. The closing clicks show that a
 * waiting card takes no click, while lost and unfinished cards start TimerWorkoutActivity with
 * their program id.
 */
package com.lanberix.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanberix.coach.api.Constants;

import org.junit.Test;

/**
 * Each card's colour and message follow its program's windows (unfinished first, then the
 * wait with its countdown, the best time, and the lost best time), and a card outside the wait
 * opens the workout.
 */
public class CardStateTest extends AppTestBase {

	private View card(StartActivity a, int programId) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		String title = a.getString(Constants.getProgramNameStringId(programId));
		for (int pos = 0; pos < pager.getAdapter().getCount(); pos++) {
			// The pager keeps only pages near the current one as children, so each position is
			// made current without animation and laid out before its children are searched.
			pager.setCurrentItem(pos, false);
			idle(1);
			for (int i = 0; i < pager.getChildCount(); i++) {
				View card = pager.getChildAt(i);
				if (((TextView) card.findViewById(R.id.tvCardTitle)).getText().toString().equals(title)) {
					// Returns the parent of rlCFMain, the view whose click the test checks.
					return (View) card.findViewById(R.id.rlCFMain).getParent();
				}
			}
		}
		throw new AssertionError("no card for " + title);
	}

	private void assertState(StartActivity a, View card, int color, int message) {
		assertEquals(a.getString(message), ((TextView) card.findViewById(R.id.tvCardMessage)).getText().toString());
		assertEquals(a.getResources().getColor(color),
				((ColorDrawable) card.findViewById(R.id.rlCardFade).getBackground()).getColor());
	}

	@Test
	public void cardsFollowTheirWindowsAndOpenTheWorkoutOutsideTheWait() {
		returningUserWithoutLogin();
		long wait = Constants.getProgramWaitTimeInSeconds(3);
		long todo = Constants.getProgramToDoTimeInSeconds(3);
		// doneTimes 2, with the last activity a minute ago, gives the unfinished state.
		storeProgram(1, 2, 2, 60);
		// Each of the next three programs sits 120 seconds from a window edge: program 3 before
		// its wait ends, program 4 before its to-do window closes, and program 5 after that window
		// has closed.
		storeProgram(3, 2, 0, wait - 120);
		storeProgram(4, 2, 0, Constants.getProgramWaitTimeInSeconds(4) + Constants.getProgramToDoTimeInSeconds(4) - 120);
		storeProgram(5, 2, 0, Constants.getProgramWaitTimeInSeconds(5) + Constants.getProgramToDoTimeInSeconds(5) + 120);
		StartActivity a = launch();

		View unfinished = card(a, 1);
		assertState(a, unfinished, R.color.blue_color, R.string.workout_not_finished);
		assertFalse(shown(unfinished.findViewById(R.id.rlTWProgressWeel)));

		View waiting = card(a, 3);
		assertState(a, waiting, R.color.grey_color, R.string.program_wait_time);
		assertTrue(shown(waiting.findViewById(R.id.rlTWProgressWeel)));
		String[] left = ((TextView) waiting.findViewById(R.id.tvProgressWheel)).getText().toString().split(":");
		// Parses the H:M:S countdown, so 0:01:58 gives 118 seconds; the range allows up to a
		// minute to pass after the program was stored.
		int seconds = Integer.parseInt(left[0]) * 3600 + Integer.parseInt(left[1]) * 60 + Integer.parseInt(left[2]);
		assertTrue("countdown " + seconds, seconds > 60 && seconds <= 120);
		// performClick returns false when the card has no click listener, so a waiting card cannot
		// open the workout.
		assertFalse(waiting.performClick());

		assertState(a, card(a, 4), R.color.green_color, R.string.best_time);
		View lost = card(a, 5);
		assertState(a, lost, R.color.red_color, R.string.lost_the_best_time);

		assertTrue(lost.performClick());
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(TimerWorkoutActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(5, open.getIntExtra("id", 0));
		assertTrue(card(a, 1).performClick());
		assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));
	}
}
