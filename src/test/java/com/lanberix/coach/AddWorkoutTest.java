/*
 * Walks the add flow from the main screen with program 2 already stored. The back button closes
 * the add screen, and the list offers the six other programs. Tapping a row reveals its add
 * button, and pressing that button stores the program and closes the screen, after which the main
 * pager shows two cards.
 */
package com.lanberix.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberix.mycoach.app.MyCoachApp;
import com.lanberix.workouter.database.Program;

import org.junit.Test;

/** The add screen offers the programs not yet stored, and the chosen one becomes a card. */
public class AddWorkoutTest extends AppTestBase {

	@Test
	public void choosingAProgramStoresItAndItShowsAsACard() {
		returningUserWithoutLogin();
		storeProgram(2, 4, 0, 100 * 3600);
		StartActivity a = launch();

		click(a, R.id.buttonStartAdd);
		AddWorkoutActivity back = next(a, AddWorkoutActivity.class);
		click(back, R.id.buttonAddWBack);
		assertTrue(back.isFinishing());

		click(a, R.id.buttonStartAdd);
		AddWorkoutActivity add = next(a, AddWorkoutActivity.class);
		ListView list = (ListView) add.findViewById(R.id.lvAddW);
		assertEquals(6, list.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			assertFalse(((Program) list.getAdapter().getItem(i)).getID() == 2);
		}

		// The third row, at index 2, is expected to be program 4, which is why the database is
		// checked for id 4 before and after Add.
		View row = list.getChildAt(2);
		assertEquals(add.getString(R.string.press), ((TextView) row.findViewById(R.id.tvAWRow)).getText().toString());
		assertFalse(shown(row.findViewById(R.id.buttonAWRowAdd)));
		assertTrue(row.performClick());
		idle(1);
		// Fetched again because the click rebinds the list's rows.
		row = list.getChildAt(2);
		assertTrue(shown(row.findViewById(R.id.buttonAWRowAdd)));
		assertNull(MyCoachApp.db.getProgrammById(4));
		assertTrue(row.findViewById(R.id.buttonAWRowAdd).performClick());

		assertTrue(add.isFinishing());
		Program stored = MyCoachApp.db.getProgrammById(4);
		assertNotNull(stored);
		// A newly added program starts at level 0.
		assertEquals(0, stored.getLevel());
		backToMain();
		assertEquals(2, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
		assertTrue(shown(a.findViewById(R.id.ivDotTwo)));
	}
}
