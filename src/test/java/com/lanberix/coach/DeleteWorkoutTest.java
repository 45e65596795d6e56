/*
 * Drives the main screen's delete flow with two stored programs, 1 and 6. The first card's delete
 * button opens a confirmation dialog. Its close button only dismisses it, while its delete button
 * removes program 1 from the database and rebuilds the pager down to one card and one page dot.
 */
package com.lanberix.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;

import com.lanberix.mycoach.app.MyCoachApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The card's delete button asks first; close keeps the program, delete removes it. */
public class DeleteWorkoutTest extends AppTestBase {

	@Test
	public void closeKeepsTheProgramAndDeleteRemovesItsCardAndDot() {
		returningUserWithoutLogin();
		storeProgram(1, 0, 0, 100 * 3600);
		storeProgram(6, 0, 0, 100 * 3600);
		StartActivity a = launch();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);

		// Program 1 is the card this button belongs to, as the later database checks show, so both
		// rounds act on the same card.
		assertTrue(pager.findViewById(R.id.buttonCFDelete).performClick());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.findViewById(R.id.buttonDAClose).performClick());
		assertFalse(dialog.isShowing());
		assertNotNull(MyCoachApp.db.getProgrammById(1));

		assertTrue(pager.findViewById(R.id.buttonCFDelete).performClick());
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.findViewById(R.id.buttonDADelete).performClick());
		// The dialog and database checks come only after idle(1), once the work started by the
		// delete click has run.
		idle(1);
		assertFalse(dialog.isShowing());
		assertNull(MyCoachApp.db.getProgrammById(1));
		assertNotNull(MyCoachApp.db.getProgrammById(6));
		// Only program 6 is left, so the pager has one page and only the first dot stays visible.
		assertEquals(1, pager.getAdapter().getCount());
		assertTrue(shown(a.findViewById(R.id.ivDotOne)));
		assertFalse(shown(a.findViewById(R.id.ivDotTwo)));
	}
}
