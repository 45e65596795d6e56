/*
 * Opens the workout screen for a stored program and plays sets with Done and Tried taps, skipping
 * each rest with the progress wheel. It checks the five targets shown for the stored level and the
 * stats row and score stored at the end. The level goes up only when every set was done, and never
 * past the program's last level. It also checks the reminder alarm, whose notification names the
 * program and opens the main screen with a flag that is cleared on launch.
 */
package com.lanberix.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lanberix.coach.api.Constants;
import com.lanberix.mycoach.app.MyCoachApp;
import com.lanberix.workouter.database.Program;
import com.lanberix.workouter.database.WorkoutDate;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The workout screen takes its five targets from the level arrays, marks sets done or
 * tried with a rest between them, and at the end stores a stats row, raises the level only when
 * all five were done, and sets the reminder.
 */
public class WorkoutTest extends AppTestBase {

	/**
	 * The screen reads the program from the "id" extra; idle(1) lets its setup finish before the
	 * caller looks at views.
	 */
	private TimerWorkoutActivity open(int id) {
		TimerWorkoutActivity w = Robolectric.buildActivity(TimerWorkoutActivity.class,
				new Intent(context(), TimerWorkoutActivity.class).putExtra("id", id)).setup().get();
		idle(1);
		return w;
	}

	/** D taps Done, T taps Tried, and the wheel skips the rest between sets. */
	private void sets(TimerWorkoutActivity w, String taps) {
		for (int i = 0; i < taps.length(); i++) {
			// The wheel showing without the Done button means a rest is running, so tapping the
			// wheel ends it before the next set.
			if (shown(w.findViewById(R.id.rlTWProgressWeel)) && !shown(w.findViewById(R.id.buttonTWDone))) {
				click(w, R.id.rlTWProgressWeel);
				assertTrue(shown(w.findViewById(R.id.buttonTWDone)));
			}
			click(w, taps.charAt(i) == 'D' ? R.id.buttonTWDone : R.id.buttonTWTried);
		}
		// Every taps string is expected to end the workout.
		assertTrue(w.isFinishing());
	}

	private ArrayList<WorkoutDate> stats(int id) {
		return MyCoachApp.statsDB.getStatsByTag(id);
	}

	@Test
	public void aWorkoutWithATriedSetStoresItsScoreKeepsTheLevelAndSetsTheReminder() {
		storeProgram(1, 3, 0, 100 * 3600);
		TimerWorkoutActivity w = open(1);
		// Targets come from the level array at index 3, the stored level, with five numbers
		// separated by spaces.
		String[] targets = w.getResources().getStringArray(R.array.pushup_levels_value)[3].split(" ");
		int[] ids = { R.id.tvTWOne, R.id.tvTWTwo, R.id.tvTWThree, R.id.tvTWFour, R.id.tvTWFive };
		for (int i = 0; i < 5; i++) {
			assertEquals(targets[i], ((TextView) w.findViewById(ids[i])).getText().toString());
		}
		click(w, R.id.buttonTWDone);
		Program half = MyCoachApp.db.getProgrammById(1);
		assertEquals(1, half.getDoneTimes());
		assertEquals(10000, half.getDoneValues());
		// After a Done, the Done button is hidden while the rest runs.
		assertFalse(shown(w.findViewById(R.id.buttonTWDone)));

		long before = System.currentTimeMillis();
		sets(w, "TDDD");
		// The sets run D T D D D. The tried second set counts half, rounded down by integer
		// division, and the others count in full.
		int score = Integer.parseInt(targets[0]) + Integer.parseInt(targets[1]) / 2 + Integer.parseInt(targets[2])
				+ Integer.parseInt(targets[3]) + Integer.parseInt(targets[4]);
		assertEquals(1, stats(1).size());
		assertEquals(score, stats(1).get(0).getValue());
		Program after = MyCoachApp.db.getProgrammById(1);
		assertEquals(3, after.getLevel());
		// With one set only tried, the level stays 3, and the counts kept during the workout are
		// cleared.
		assertEquals(0, after.getDoneTimes());
		assertEquals(0, after.getDoneValues());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
		long at = alarms.getNextScheduledAlarm().getTriggerAtMs();
		long wait = Constants.getProgramWaitTimeInSeconds(1) * 1000;
		// The alarm lies within one wait period after the time range of the workout.
		assertTrue(at >= before + wait && at <= System.currentTimeMillis() + wait);
	}

	@Test
	public void levelsRiseOnlyWhenEverySetIsDoneAndStopAtTheLastLevel() {
		storeProgram(3, 7, 0, 100 * 3600);
		sets(open(3), "DDDDD");
		assertEquals(8, MyCoachApp.db.getProgrammById(3).getLevel());
		String[] targets = context().getResources().getStringArray(R.array.pullup_levels_value)[7].split(" ");
		int sum = 0;
		for (String t : targets) {
			sum += Integer.parseInt(t);
		}
		assertEquals(sum, stats(3).get(0).getValue());

		// Program 4 starts at its last level, one below getProgramMaxLevel, and five Done sets
		// must leave it there.
		int last = Constants.getProgramMaxLevel(4) - 1;
		storeProgram(4, last, 0, 100 * 3600);
		sets(open(4), "DDDDD");
		assertEquals(last, MyCoachApp.db.getProgrammById(4).getLevel());

		storeProgram(6, 5, 0, 100 * 3600);
		// The run program has a single set: Tried keeps level 5, and Done raises it to 6.
		sets(open(6), "T");
		assertEquals(5, MyCoachApp.db.getProgrammById(6).getLevel());
		sets(open(6), "D");
		assertEquals(6, MyCoachApp.db.getProgrammById(6).getLevel());
		assertEquals(5, stats(6).get(1).getValue());
		// Puts the run at its last level directly, so that a Done leaves it at RUN_MAX_LEVELS - 1.
		MyCoachApp.db.editProgram(new Program(6, "run", Constants.RUN_MAX_LEVELS - 1, 0, 0, 0));
		sets(open(6), "D");
		assertEquals(Constants.RUN_MAX_LEVELS - 1, MyCoachApp.db.getProgrammById(6).getLevel());
	}

	/** The reminder that the workout sets shows a notification that opens the main screen. */
	@Test
	public void theReminderNamesTheProgramAndOpensTheMainScreen() throws Exception {
		storeProgram(7, 0, 0, 100 * 3600);
		sets(open(7), "DDDDD");
		AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		// Fires the scheduled alarm by sending its pending intent, so the notification is posted.
		shadowOf(am).getNextScheduledAlarm().operation.send();
		idle(1);

		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertTrue(shadowOf(n).getContentText().toString().contains(context().getString(R.string.squatting)));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("START_ACTIVITY_FROM_INTENT", false));
		returningUserWithoutLogin();
		StartActivity a = launch(open);
		// Launching from the notification's intent clears the START_ACTIVITY_FROM_INTENT flag, so
		// reading it with a default of true gives false.
		assertFalse(a.getIntent().getBooleanExtra("START_ACTIVITY_FROM_INTENT", true));
	}
}
