/*
 * Fills the old programs table with eight named programs and eight stats rows tagged with the old
 * ids 1 to 8, then runs the application's onCreate again. It checks that each program was moved to
 * its new id with its level and last activity. Names known to the app get the localized string and
 * zero done times; the unknown "Yoga" keeps its name and done times. The stats tags follow,
 * millisecond times become seconds, the old table is emptied and first_launch reads 0.
 */
package com.lanberix.coach;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lanberix.mycoach.app.MyCoachApp;
import com.lanberix.workouter.database.Program;
import com.lanberix.workouter.database.ProgramsDB;
import com.lanberix.workouter.database.WorkoutDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app moves the old database's programs and stats to the new ids. */
public class MigrationTest extends AppTestBase {

	@Test
	public void oldProgramsMoveToTheNewIdsAndTheirStatsFollow() {
		String[] oldNames = { "Pull-ups", "Run", "Push-ups", "Sit-ups", "Press", "Back push-ups", "Bars", "Yoga" };
		// The new id for the old program at the same index. For example, "Pull-ups" at index 0
		// moves to id 3.
		int[] newIds = { 3, 6, 1, 7, 4, 2, 5, 8 };
		// Stored in milliseconds one hour back. The checks expect ms / 1000 in both databases.
		long ms = System.currentTimeMillis() - 3600 * 1000;
		SQLiteDatabase old = new ProgramsDB(context()).getWritableDatabase();
		for (int i = 0; i < oldNames.length; i++) {
			ContentValues row = new ContentValues();
			row.put("name", oldNames[i]);
			row.put("level", i);
			row.put("done_times", 2);
			row.put("done_values", 0);
			row.put("last_activity", ms);
			old.insert("programs", null, row);
			// Each stats row is tagged with the old position i + 1 and is later read back by that
			// database id.
			MyCoachApp.statsDB.insertOR(new WorkoutDate(i + 1, ms, "", 10 + i));
		}
		old.close();
		returningUserWithoutLogin();

		((MyCoachApp) RuntimeEnvironment.getApplication()).onCreate();

		int[] names = { R.string.pullUp, R.string.run, R.string.pushUp, R.string.squatting, R.string.press,
				R.string.pushUp_back, R.string.bars };
		for (int i = 0; i < oldNames.length; i++) {
			Program p = MyCoachApp.db.getProgrammById(newIds[i]);
			assertEquals(i, p.getLevel());
			assertEquals(ms / 1000, p.getLastActivity());
			// The first seven names map to app strings. "Yoga" at index 7 has no string, so it
			// keeps its old name and its done times of 2.
			assertEquals(i < 7 ? context().getString(names[i]) : "Yoga", p.getProgramName());
			assertEquals(i < 7 ? 0 : 2, p.getDoneTimes());
			WorkoutDate wd = MyCoachApp.statsDB.selecByDbId(i + 1);
			// Index 7's new id is also 8, so the stats row for "Yoga" is expected with tag 8.
			assertEquals(i < 7 ? newIds[i] : 8, wd.getTag());
			assertEquals(ms / 1000, wd.getDate());
		}
		// The old table is empty after the move, and first_launch reads 0 even though a returning
		// user was stored before onCreate.
		assertEquals(0, new ProgramsDB(context()).size());
		assertEquals(0L, account().first_launch);
	}
}
