/*
 * Background task that uploads every stored workout result: it reads all programs from
 * MyCoachApp.db, collects each program's WorkoutDate rows from statsDB as ServExercise records,
 * posts them with the saved account token, then stores the sync time. Any exception is logged and
 * dropped, which skips the later steps, so a failed post leaves sync_date unsaved.
 */
package com.lanberix.executive.calsses;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanberix.coach.api.API;
import com.lanberix.mycoach.app.MyCoachApp;
import com.lanberix.workouter.database.Program;
import com.lanberix.workouter.database.ServExercise;
import com.lanberix.workouter.database.WorkoutDate;
import com.lanberix.workouter.saves.Account;

import java.util.ArrayList;

public class PostExercises extends AsyncTask<Void, String, Void> {
	Context context;
	/**
	 * Filled in doInBackground and never cleared; an AsyncTask instance executes only once.
	 */
	ArrayList<ServExercise> exercises = new ArrayList<ServExercise>();
	
	public PostExercises(Context context) {
		this.context = context;
	  }

	  protected void onPreExecute() {}

	  @Override
	  protected Void doInBackground(Void... arg0) {
		  try {
			  ArrayList<Program> programms = MyCoachApp.db.getAllPrograms();
			  for (int i = 0; i < programms.size(); i++) {
				  Program prog = programms.get(i);
				  int ex_id = prog.getID();
				  int level = Math.max(prog.getLevel() - 1, 0); //the server keeps the level one lower, as StartActivity posts it
				  ArrayList<WorkoutDate> workoutDates = MyCoachApp.statsDB.getStatsByTag(ex_id);
				  for (int j = 0; j < workoutDates.size(); j++) {
					  WorkoutDate wd = workoutDates.get(j);
					  ServExercise se = new ServExercise(ex_id, level, wd.getValue(), wd.getDate(), 9, 1);
					  exercises.add(se); 
				  }
			  }
			  
			  API api = new API(context);
			  
			  Account acc = new Account();
			  acc.getAll(context);
	    	
			  api.postExercises(acc.token, exercises);
			  // Unix time in seconds, set only after postExercises returns without throwing.
			  acc.sync_date = System.currentTimeMillis()/1000;
			  acc.saveUserInfo(context);
			  
	      } catch (Exception ex) {
	    	  Log.d("FeedFragment", "while loadFeed()", ex);
	      }
	      return null;
	  }

	  protected void onPostExecute(Void v) {
	  }


}
