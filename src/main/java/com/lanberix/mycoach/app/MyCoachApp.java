/*
 * Application entry that opens the shared MyCoachDB and StatsDB into static fields, which other
 * classes such as PostExercises read, then migrates data from the older ProgramsDB. When that old
 * store has rows, it resets first_launch, copies each program into the new database with ids and
 * names remapped by name, empties and closes the old store, and rewrites every stats row's date
 * and tag in place. An empty old store skips all migration, stats included.
 */
package com.lanberix.mycoach.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.lanberix.coach.R;
import com.lanberix.coach.api.Constants;
import com.lanberix.workouter.database.MyCoachDB;
import com.lanberix.workouter.database.Program;
import com.lanberix.workouter.database.ProgramsDB;
import com.lanberix.workouter.database.StatsDB;
import com.lanberix.workouter.database.WorkoutDate;
import com.lanberix.workouter.saves.Account;

public class MyCoachApp extends Application {
	public static MyCoachDB db;
	public static StatsDB statsDB;
	@Override
	public void onCreate() {
		super.onCreate();
		
		final Context context = getApplicationContext();
		
		db = new MyCoachDB(getApplicationContext());
		statsDB = new StatsDB(getApplicationContext());
		
		ProgramsDB oldDb = new ProgramsDB(context);
		Resources res = getResources();
		
		// Matched as substrings of the lower-cased program name, so these strings only match if
		// they are lower case too.
		final String old_pushups = res.getString(R.string.old_pushups);
		final String old_pullups = res.getString(R.string.old_pullups);
		final String old_pushups_back = res.getString(R.string.old_pushups_back);
		final String old_situps = res.getString(R.string.old_situps);
		final String old_run = res.getString(R.string.old_run);
		final String old_press = res.getString(R.string.old_press);
		final String old_bars = res.getString(R.string.old_bars);
		
		int oldbs = oldDb.size();
		if (oldbs > 0) {
			Account acc = new Account();
	    	acc.getAll(this);
	    	if (acc.first_launch != 0L) {
	    		acc.first_launch = 0L;
	    		acc.putFirstLaunch(this);
	    	}
			
			// Assumes old rows have ids 1 through size.
			for (int i = 1; i <= oldbs; i++) {
				Program pg = oldDb.selectOne(i);
				// A value that exceeds now once multiplied by 1000 is in milliseconds and becomes
				// seconds, e.g. 1,700,000,000,000 becomes 1,700,000,000; values already in seconds
				// stay.
				if (pg.getLastActivity()*1000L > System.currentTimeMillis()) {
					pg.setLastActivity(pg.getLastActivity()/1000L);
				}
				String name = pg.getProgramName().toLowerCase();
				Log.i("MCA", "UPDATING DB " + name);
				// Each check is a separate if, so a name matching several old strings ends with
				// the last match; names matching none keep their id and done count.
				if (name.contains(old_pushups) && !name.contains(old_pushups_back)) {
					pg.setID(Constants.ID_PUSH_UP);
					pg.setName(res.getString(R.string.pushUp));
					pg.setDoneTimes(0);
				}
				if (name.contains(old_pushups_back)) {
					pg.setID(Constants.ID_PUSH_UP_EXTRA);
					pg.setName(res.getString(R.string.pushUp_back));
					pg.setDoneTimes(0);
				}
				if (name.contains(old_pullups)) {
					pg.setID(Constants.ID_PULL_UP);
					pg.setName(res.getString(R.string.pullUp));
					pg.setDoneTimes(0);
				}
				if (name.contains(old_press)) {
					pg.setID(Constants.ID_PRESS);
					pg.setName(res.getString(R.string.press));
					pg.setDoneTimes(0);
				}
				if (name.contains(old_bars)) {
					pg.setID(Constants.ID_BAR);
					pg.setName(res.getString(R.string.bars));
					pg.setDoneTimes(0);
				}
				if (name.contains(old_run)) {
					pg.setID(Constants.ID_RUN);
					pg.setName(res.getString(R.string.run));
					pg.setDoneTimes(0);
				}
				if (name.contains(old_situps)) {
					pg.setID(Constants.ID_SQUAT);
					pg.setName(res.getString(R.string.squatting));
					pg.setDoneTimes(0);
				}
				
				Log.i("MCA", "ID UPDATED " + pg.getID() + " name " + pg.getProgramName());
				
				db.addProgram(pg);
			}
			
			// Runs after every row is copied, so the next launch sees an empty old store and skips
			// migration.
			oldDb.deleteAll();
			oldDb.closeDB();
			
			int statsS = statsDB.size();
			if (statsS > 0) {
				
				
				
				for	(int i = 1; i <= statsS; i++) {
					WorkoutDate wd = statsDB.selecByDbId(i);
					if (wd.getDate()*1000L > System.currentTimeMillis()) {
						wd.setDate(wd.getDate()/1000L);
					}
					// Tags outside 1 to 7 are left as they are.
					int tag = wd.getTag();
					Log.i("MCA", "UPDATING STATS DB " + tag);
					// remap old exercise tags to the new ids
					switch (tag) {
						case 1: wd.setTag(Constants.ID_PULL_UP);
							break;
						case 2: wd.setTag(Constants.ID_RUN);
							break;
						case 3: wd.setTag(Constants.ID_PUSH_UP);
							break;
						case 4: wd.setTag(Constants.ID_SQUAT);
							break;
						case 5: wd.setTag(Constants.ID_PRESS);
							break;
						case 6: wd.setTag(Constants.ID_PUSH_UP_EXTRA);
							break;
						case 7: wd.setTag(Constants.ID_BAR);
					}
					// Writes back to the same row id, so the table is migrated in place.
					statsDB.editRow(i+"", wd);
				}
			}
		}
	}
}
