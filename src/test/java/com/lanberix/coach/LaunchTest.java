/*
 * Checks what the launcher shows for a returning user who is not logged in. It opens both
 * databases and shows one card per stored program, with a page dot per card among four dots. It
 * keeps the same cards after recreation, and with no programs it shows an empty layout whose add
 * button opens the add-workout screen.
 */
package com.lanberix.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lanberix.mycoach.app.MyCoachApp;

import org.junit.Test;

/** The launcher opens the databases and shows the stored programs as cards. */
public class LaunchTest extends AppTestBase {

	@Test
	public void storedProgramsShowAsCardsWithOneDotEach() {
		returningUserWithoutLogin();
		storeProgram(1, 0, 0, 100 * 3600);
		storeProgram(3, 2, 0, 100 * 3600);
		storeProgram(7, 1, 0, 100 * 3600);

		StartActivity a = launch();

		assertTrue(MyCoachApp.db != null && MyCoachApp.statsDB != null);
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertTrue(shown(pager));
		assertEquals(3, pager.getAdapter().getCount());
		assertFalse(shown(a.findViewById(R.id.noProgrLayout)));
		// There are four dot views. With three programs, dots 1 to 3 are expected visible and dot
		// 4 hidden.
		int[] dots = { R.id.ivDotOne, R.id.ivDotTwo, R.id.ivDotThree, R.id.ivDotFour };
		for (int i = 0; i < dots.length; i++) {
			assertEquals("dot " + (i + 1), i < 3, shown(a.findViewById(dots[i])));
		}
		// Program 1 is the first card and carries the push-up title.
		TextView title = (TextView) pager.getChildAt(0).findViewById(R.id.tvCardTitle);
		assertEquals(a.getString(R.string.pushUp), title.getText().toString());
	}

	@Test
	public void aRecreatedMainScreenShowsTheSameCards() {
		returningUserWithoutLogin();
		storeProgram(1, 0, 0, 100 * 3600);
		storeProgram(3, 2, 0, 100 * 3600);
		launch();

		// Recreating the main screen must rebuild both cards; childWith finds each card by its
		// title.
		main.recreate();
		idle(1);

		StartActivity a = main.get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		childWith(pager, R.id.tvCardTitle, a.getString(R.string.pushUp));
		childWith(pager, R.id.tvCardTitle, a.getString(R.string.pullUp));
	}

	@Test
	public void withNoProgramsTheEmptyScreenOffersToAddOne() {
		returningUserWithoutLogin();

		StartActivity a = launch();

		// With no programs, both the pager and the head row are hidden.
		assertFalse(shown(a.findViewById(R.id.pager)));
		assertFalse(shown(a.findViewById(R.id.rlHead)));
		assertTrue(shown(a.findViewById(R.id.noProgrLayout)));
		assertTrue(shown(a.findViewById(R.id.buttonAddWorkout)));
		click(a, R.id.buttonAddWorkout);
		next(a, AddWorkoutActivity.class);
	}
}
