/*
 * Runs one workout session of up to five sets for the program whose id arrives in the "id" extra.
 * It loads the program row from MyCoachApp.db, fills five set circles and a central wheel from the
 * rep string for the current level, and tints the header by how long ago the last activity was.
 * Each Done or Tried tap marks the next circle, records the set in the program's doneTimes and
 * doneValues, saves the row and starts a rest CountDownTimer; when the timer ends it plays a sound
 * and shows the buttons again. The fifth tap calls publishSucsessProgress, which scores the
 * session, stores a stats row, resets the program with a possibly raised level, schedules a
 * reminder and posts the result through PostExercise. The run program hides the circles and ends
 * on its first tap.
 */
package com.lanberix.coach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nineoldandroids.animation.ObjectAnimator;
import com.lanberix.coach.api.API;
import com.lanberix.coach.api.Constants;
import com.lanberix.mycoach.app.MyCoachApp;
import com.lanberix.workouter.database.Program;
import com.lanberix.workouter.database.WorkoutDate;
import com.lanberix.workouter.notifications.OnAlarmReceiver;
import com.lanberix.workouter.saves.Account;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class TimerWorkoutActivity extends Activity {

	RelativeLayout rlOne;
	RelativeLayout rlTwo;
	RelativeLayout rlThree;
	RelativeLayout rlFour;
	RelativeLayout rlFive;

	RelativeLayout rlTop;
	RelativeLayout rlWheel;
	RelativeLayout rlFade;

	RelativeLayout rlCircOne;
	RelativeLayout rlCircTwo;
	RelativeLayout rlCircThree;

	RelativeLayout rlFooterFade;

	TextView tvLevel;
	TextView tvTitle;
	TextView tvLevelN;

	TextView tvOne;
	TextView tvTwo;
	TextView tvThree;
	TextView tvFour;
	TextView tvFive;

	TextView tvDescription;
	TextView tvWheel;

	Button butDone;
	Button butTried;
	Button butBack;

	ImageView iv;

	int width;
	int height;

	int cur_prog_id;

	/**
	 * Number of sets already recorded, loaded from the program row. Values 0 to 4 choose which
	 * circle the next tap marks, and the tap made at 4 ends the session without incrementing it.
	 */
	int done_times = 0;

	long millsTODO;
	/**
	 * Both are in seconds, taken from Constants for this program id. They are compared with
	 * second-based gaps in onCreate and multiplied by 1000 in setNotification.
	 */
	long toDoTime;
	long waitTime;

	Program programm;

	/**
	 * True while a rest countdown is active. setCorrectMessage then shows the rest text, and a tap
	 * on the wheel uses it to decide whether to cancel the timer.
	 */
	boolean timerRunning = false;

	long lastActivitie;

	/**
	 * The default is replaced in onCreate by the program's own maximum; a level that reaches it is
	 * pulled back by one, so stored levels stay below it.
	 */
	int maxLEVEL = 100;
	/**
	 * Holds the most recent countdown and stays null until the first set starts a rest.
	 */
	CountDownTimer timer;

	/**
	 * Sound played when a rest ends; onStop releases it and onResume creates it again.
	 */
	private MediaPlayer mp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_workout);
		// Keeps the display awake so the countdown stays visible during rests.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mp = MediaPlayer.create(this, R.raw.come_on_1);
		// getScreenSize must run first because initializeLayout derives every circle and button
		// size from width and height.
		getScreenSize();
		initializeLayout();

		// Expects extras holding "id"; all later lookups in Constants, the database and the level
		// tables are keyed by it.
		cur_prog_id = getIntent().getExtras().getInt("id");
		toDoTime = Constants.getProgramToDoTimeInSeconds(cur_prog_id);
		waitTime = Constants.getProgramWaitTimeInSeconds(cur_prog_id);
		maxLEVEL = Constants.getProgramMaxLevel(cur_prog_id);

		programm = MyCoachApp.db.getProgrammById(cur_prog_id);
		lastActivitie = programm.getLastActivity();
		done_times = programm.getDoneTimes();
		int color = 0;
		long cur_time = System.currentTimeMillis() / 1000;
		long last_time = programm.getLastActivity();

		// Colour priority, as on the card: blue once a set has been logged, then grey while still
		// inside the wait window, green for the to-do time after it, and red once past both.
		if (done_times > 0)
			color = R.color.blue_color;
		else if ((cur_time - last_time) < waitTime)
			color = R.color.grey_color;
		
		else if ((cur_time - last_time) < toDoTime + waitTime)
			color = R.color.green_color;
		else
			color = R.color.red_color;
		rlFade.setBackgroundColor(getResources().getColor(color));

		tvTitle.setText(getString(Constants.getProgramNameStringId(programm.getID())));

		String valuesFrom;
		String[] levelTo = null;

		// Shows the level number above its localized label.
		tvLevel.setText(programm.getLevel() + "\n"
				+ getResources().getString(R.string.level));

		int img = 0;
		// Picks the rep table and picture for the program; an id not listed leaves levelTo null
		// and img 0.
		switch (cur_prog_id) {
		case Constants.ID_PUSH_UP:
			levelTo = getResources().getStringArray(R.array.pushup_levels_value);
			img = R.drawable.pushup;
			break;
		case Constants.ID_PUSH_UP_EXTRA:
			levelTo = getResources().getStringArray(R.array.pushup_back_levels_value);
			img = R.drawable.dips;
			break;
		case Constants.ID_PULL_UP:
			levelTo = getResources().getStringArray(R.array.pullup_levels_value);
			img = R.drawable.pullup;
			break;
		case Constants.ID_PRESS:
			levelTo = getResources().getStringArray(R.array.press_levels_value);
			img = R.drawable.press;
			break;
		case Constants.ID_BAR:
			levelTo = getResources().getStringArray(R.array.bars_levels_value);
			img = R.drawable.bars;
			break;
		case Constants.ID_RUN:
			levelTo = getResources().getStringArray(R.array.run_levels_value);
			img = R.drawable.run;
			break;
		case Constants.ID_SQUAT:
			img = R.drawable.squatting;
			levelTo = getResources().getStringArray(R.array.squatting_levels_value);

			break;
		}
		iv.setImageResource(img);

		// The run program has no per-set counts; its text comes from setCorrectMessage instead.
		if (cur_prog_id != Constants.ID_RUN) {
			// The level indexes the rep table directly, so it must be below the table length. The
			// counts are spread over the circles, then setValueInCurcule repaints sets already
			// logged in a resumed session.
			valuesFrom = levelTo[programm.getLevel()];
			setValuesForWorkout(valuesFrom);
			setValueInCurcule();
		}

		// rlFade stops at 0.8 alpha, so what is behind it partly shows; the other views fade in
		// fully over the same second.
		ObjectAnimator.ofFloat(rlFade, "alpha", 0f, 0.8f).setDuration(1000).start();
		ObjectAnimator.ofFloat(rlFooterFade, "alpha", 0f, 1f).setDuration(1000).start();
		ObjectAnimator.ofFloat(butDone, "alpha", 0f, 1f).setDuration(1000).start();
		ObjectAnimator.ofFloat(butTried, "alpha", 0f, 1f).setDuration(1000).start();
		ObjectAnimator.ofFloat(rlWheel, "alpha", 0f, 1f).setDuration(1000).start();
		ObjectAnimator.ofFloat(tvWheel, "alpha", 0f, 1f).setDuration(1000).start();
		ObjectAnimator.ofFloat(tvDescription, "alpha", 0f, 1f).setDuration(1000).start();
		// Runs last because it reads done_times and timerRunning, and for run it hides views made
		// visible above.
		setCorrectMessage();
	}

	/**
	 * Picks the description text. Press shows a hint for the set at position done_times unless
	 * resting; run shows the first run entry and hides the wheel and all circles; any other
	 * program shows either the rest text or the to-do text.
	 */
	public void setCorrectMessage() {
		if (cur_prog_id == Constants.ID_PRESS) {
			if (timerRunning)
				tvDescription.setText(getResources().getString(R.string.rest_time));
			else {
				int mess_id = 0;
				// One hint for each set position from 0 to 4, the range done_times keeps while
				// this screen is open.
				switch (done_times) {
				case 0:
					mess_id = R.string.press_ht_one;
					break;
				case 1:
					mess_id = R.string.press_ht_two;
					break;
				case 2:
					mess_id = R.string.press_ht_three;
					break;
				case 3:
					mess_id = R.string.press_ht_four;
					break;
				case 4:
					mess_id = R.string.press_ht_five;
					break;
				}
				tvDescription.setText(getResources().getString(mess_id));
			}
		} else if (cur_prog_id == Constants.ID_RUN) {
			String[] levelTo = getResources().getStringArray(R.array.run_levels_value);
			tvDescription.setText(levelTo[0]);
			rlWheel.setVisibility(View.INVISIBLE);
			rlTwo.setVisibility(View.INVISIBLE);
			rlThree.setVisibility(View.INVISIBLE);
			rlFour.setVisibility(View.INVISIBLE);
			rlFive.setVisibility(View.INVISIBLE);
			rlOne.setVisibility(View.INVISIBLE);
		} else if (timerRunning)
			tvDescription.setText(getResources().getString(R.string.rest_time));

		else
			tvDescription.setText(getResources().getString(R.string.to_do));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts a timed analytics event that onStop ends under the same name, so both need
		// programm, which onCreate has already loaded.
		FlurryAgent.logEvent("DO_WORKOUT_SCREEN " + programm.getID(), true);
		// onStop releases and nulls the player, so returning to the screen needs a new one.
		if (mp == null) {
			mp = MediaPlayer.create(this, R.raw.come_on_1);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this,
				getResources().getString(R.string.flurry_id));
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("DO_WORKOUT_SCREEN " + programm.getID());
		FlurryAgent.onEndSession(this);
		// A countdown can still finish after this point; onFinish checks mp for null for that
		// reason.
		mp.release();
		mp = null;
	}

	/**
	 * The parameter hides the field of the same name and is in milliseconds. The timer ticks every
	 * 1000 ms and the wheel shows whole seconds left, so 74500 ms shows 74. Each tick restarts the
	 * ring animation and hides the buttons again.
	 */
	public void setTimer(final long waitTime) {
		timer = new CountDownTimer(waitTime, 1000) {

			public void onTick(long millisUntilFinished) {
				int prog = (int) (millisUntilFinished / 1000);
				showCirculeAnimation();
				tvWheel.setText("" + prog);
				timerRunning = true;
				butDone.setVisibility(View.INVISIBLE);
				butTried.setVisibility(View.INVISIBLE);
			}

			// Plays the cue, shows the buttons, puts the next set's count on the wheel through
			// setValueInCurcule, and switches the text back from rest.
			public void onFinish() {

				if(mp!=null){
				mp.setVolume(1, 1);
				mp.start();}
				timerRunning = false;
				butDone.setVisibility(View.VISIBLE);
				butTried.setVisibility(View.VISIBLE);
				setValueInCurcule();
				setCorrectMessage();
			}
		}.start();
	}

	/**
	 * For done_times n, paints the first n circles as done or tried, hides their counts and puts
	 * set n+1's count on the wheel. Digits are read by dividing by 10000, 1000, 100 and 10,
	 * subtracting each set digit before the next division. Example: doneValues 10100 with
	 * done_times 3 gives 1 (done) and leaves 100, then 100/1000 = 0 (tried), then 100/100 = 1
	 * (done).
	 */
	public void setValueInCurcule() {
		String description = getResources().getString(R.string.make);
		// each decimal digit of doneValues marks one set: 1 = done, 0 = only tried
		int doneValues = programm.getDoneValues();
		int temp;
		switch (done_times) {
		case 0:
			description += " " + tvOne.getText() + " "
					+ programm.getProgramName();
			tvWheel.setText(String.valueOf(tvOne.getText()));
			break;
		case 1:
			temp = doneValues / 10000;
			if (temp == 0)
				rlOne.setBackgroundResource(R.drawable.tried_circule);
			else
				rlOne.setBackgroundResource(R.drawable.done_circule);
			tvOne.setVisibility(View.INVISIBLE);
			description += " " + tvTwo.getText() + " "
					+ programm.getProgramName();
			tvWheel.setText(String.valueOf(tvTwo.getText()));

			break;
		case 2:
			temp = doneValues / 10000;
			if (temp == 0)
				rlOne.setBackgroundResource(R.drawable.tried_circule);
			else {
				doneValues -= 10000;
				rlOne.setBackgroundResource(R.drawable.done_circule);
			}
			temp = doneValues / 1000;
			if (temp == 0)
				rlTwo.setBackgroundResource(R.drawable.tried_circule);
			else
				rlTwo.setBackgroundResource(R.drawable.done_circule);
			tvOne.setVisibility(View.INVISIBLE);
			tvTwo.setVisibility(View.INVISIBLE);
			description += " " + tvThree.getText() + " "
					+ programm.getProgramName();
			tvWheel.setText(String.valueOf(tvThree.getText()));

			break;
		case 3:
			temp = doneValues / 10000;
			if (temp == 0)
				rlOne.setBackgroundResource(R.drawable.tried_circule);
			else {
				doneValues -= 10000;
				rlOne.setBackgroundResource(R.drawable.done_circule);
			}
			temp = doneValues / 1000;
			if (temp == 0)
				rlTwo.setBackgroundResource(R.drawable.tried_circule);
			else {
				doneValues -= 1000;
				rlTwo.setBackgroundResource(R.drawable.done_circule);
			}
			temp = doneValues / 100;
			if (temp == 0)
				rlThree.setBackgroundResource(R.drawable.tried_circule);
			else
				rlThree.setBackgroundResource(R.drawable.done_circule);
			tvOne.setVisibility(View.INVISIBLE);
			tvTwo.setVisibility(View.INVISIBLE);
			tvThree.setVisibility(View.INVISIBLE);
			description += " " + tvFour.getText() + " "
					+ programm.getProgramName();
			tvWheel.setText(String.valueOf(tvFour.getText()));

			break;
		// The fifth circle is never painted here, because the tap made at done_times 4 ends the
		// session.
		case 4:
			temp = doneValues / 10000;
			if (temp == 0)
				rlOne.setBackgroundResource(R.drawable.tried_circule);
			else {
				doneValues -= 10000;
				rlOne.setBackgroundResource(R.drawable.done_circule);
			}
			temp = doneValues / 1000;
			if (temp == 0)
				rlTwo.setBackgroundResource(R.drawable.tried_circule);
			else {
				doneValues -= 1000;
				rlTwo.setBackgroundResource(R.drawable.done_circule);
			}
			temp = doneValues / 100;
			if (temp == 0)
				rlThree.setBackgroundResource(R.drawable.tried_circule);
			else {
				doneValues -= 100;
				rlThree.setBackgroundResource(R.drawable.done_circule);
			}
			temp = doneValues / 10;
			if (temp == 0)
				rlFour.setBackgroundResource(R.drawable.tried_circule);
			else
				rlFour.setBackgroundResource(R.drawable.done_circule);
			tvOne.setVisibility(View.INVISIBLE);
			tvTwo.setVisibility(View.INVISIBLE);
			tvThree.setVisibility(View.INVISIBLE);
			tvFour.setVisibility(View.INVISIBLE);
			description += " " + tvFive.getText() + " "
					+ programm.getProgramName();
			tvWheel.setText(String.valueOf(tvFive.getText()));

			break;
		}
	}

	/**
	 * Splits the level string on spaces, for example "10 12 8 8 6". The first five tokens go to
	 * the five circles, and the first also goes to the wheel. Extra tokens are ignored; with fewer
	 * than five, the later circles keep their layout text.
	 */
	public void setValuesForWorkout(String val) {
		StringTokenizer stToken = new StringTokenizer(val, " ");
		String[] splitStr = new String[stToken.countTokens()];
		int i = 0;
		while (stToken.hasMoreElements()) {
			splitStr[i++] = stToken.nextToken();
		}
		for (i = 0; i < splitStr.length; i++)
			switch (i) {
			case 0:
				tvWheel.setText(splitStr[i]);
				tvOne.setText(splitStr[i]);
				break;
			case 1:
				tvTwo.setText(splitStr[i]);
				break;
			case 2:
				tvThree.setText(splitStr[i]);
				break;
			case 3:
				tvFour.setText(splitStr[i]);
				break;
			case 4:
				tvFive.setText(splitStr[i]);
				break;
			default:
				break;
			}

	}

	/**
	 * One Animation instance is started on all three rings, so they pulse together; the listener
	 * does nothing.
	 */
	public void showCirculeAnimation() {

		final Animation anim = AnimationUtils.loadAnimation(this,R.anim.circule_anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
						
			}
		});
		rlCircOne.startAnimation(anim);
		rlCircTwo.startAnimation(anim);
		rlCircThree.startAnimation(anim);
		
	}

	/**
	 * Hides the set's count, swaps the circle to the done background and starts the two rotation
	 * animators in the same call. showTriedSetAnimation does the same with the tried background.
	 */
	public void showSetAnimation(final View v, final TextView tv) {
		tv.setVisibility(View.INVISIBLE);
		ObjectAnimator.ofFloat(v, "rotationY", 0f, -90f).setDuration(500).start();
		v.setBackgroundResource(R.drawable.done_circule);
		ObjectAnimator.ofFloat(v, "rotationY", -90f, 0f).setDuration(500).start();

	}

	public void showTriedSetAnimation(final View v, final TextView tv) {
		tv.setVisibility(View.INVISIBLE);
		ObjectAnimator.ofFloat(v, "rotationY", 0f, -90f).setDuration(500).start();
		v.setBackgroundResource(R.drawable.tried_circule);
		ObjectAnimator.ofFloat(v, "rotationY", -90f, 0f).setDuration(500).start();

	}

	/**
	 * Attaches a listener to the given view that acts on the view's id. initializeLayout calls it
	 * for the back, done and tried buttons and for the wheel.
	 */
	public void ClickMe(final View view) {
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				// Cancels any running countdown before finishing, so its callbacks no longer touch
				// this screen.
				case R.id.buttonTWBack:
					if(timer!=null)
						timer.cancel();
					FlurryAgent.logEvent("DO_WORKOUT_SCREEN_BUTTON_BACK_TAPPED");
					finish();
					overridePendingTransition(0, R.anim.activity_out);
					break;
				// For sets one to four, marks the circle, starts a rest that grows by 15 s per set
				// (60, 75, 90, 105 s), counts the set, adds its digit to doneValues and saves the
				// row.
				case R.id.buttonTWDone:
					FlurryAgent.logEvent("DONE_BUTTON_TAPPED");
					if (cur_prog_id != Constants.ID_RUN) {
						switch (done_times) {
						case 0:
							showSetAnimation(rlOne, tvOne);
							setTimer(60000L);
							timerRunning = true;
							done_times++;
							programm.setDoneTimes(done_times);
							// The first set sets the value instead of adding to it, so digits left
							// from an earlier session are dropped.
							programm.setDoneValues(10000);
							programm.setLastActivity(System.currentTimeMillis());
							MyCoachApp.db.editProgram(programm);
							break;
						case 1:
							showSetAnimation(rlTwo, tvTwo);
							setTimer(75000L);
							timerRunning = true;
							int doneValues = programm.getDoneValues();
							programm.setDoneValues(doneValues+1000);
							done_times++;
							programm.setDoneTimes(done_times);
							programm.setLastActivity(System.currentTimeMillis());
							MyCoachApp.db.editProgram(programm);
							break;
						case 2:
							showSetAnimation(rlThree, tvThree);
							setTimer(90000L);
							timerRunning = true;
							done_times++;
							doneValues = programm.getDoneValues();
							programm.setDoneValues(doneValues+100);
							programm.setDoneTimes(done_times);
							programm.setLastActivity(System.currentTimeMillis());
							MyCoachApp.db.editProgram(programm);
							break;
						case 3:
							showSetAnimation(rlFour, tvFour);
							setTimer(105000L);
							timerRunning = true;
							done_times++;
							doneValues = programm.getDoneValues();
							programm.setDoneValues(doneValues+10);
							programm.setDoneTimes(done_times);
							programm.setLastActivity(System.currentTimeMillis());
							MyCoachApp.db.editProgram(programm);
							break;
						// The fifth Done adds the last digit (1) and starts no timer;
						// publishSucsessProgress then scores, saves and closes the screen.
						case 4:
							showSetAnimation(rlFive, tvFive);
							doneValues = programm.getDoneValues();
							programm.setDoneValues(doneValues+1);
							programm.setLastActivity(System.currentTimeMillis());
							MyCoachApp.db.editProgram(programm);
							publishSucsessProgress();
						}
						setCorrectMessage();
					} else {
						// For run, a value of 1 means done, and publishSucsessProgress checks for
						// exactly 1 before raising the level.
						programm.setDoneValues(1);
						publishSucsessProgress();
					}
					break;
				// A tap on the wheel skips the rest: it cancels the countdown and restores the
				// screen that onFinish would show, without playing the sound.
				case R.id.rlTWProgressWeel:
					showCirculeAnimation();
					if (timerRunning) {
						timer.cancel();
						timerRunning = false;
						setValueInCurcule();
						butDone.setVisibility(View.VISIBLE);
						butTried.setVisibility(View.VISIBLE);
						setCorrectMessage();
					}
					FlurryAgent.logEvent("BIG_BUTTON_TAPPED");
					break;
				// Follows the same steps as Done but adds no digit, so that set's position in
				// doneValues stays 0 and is read as tried.
				case R.id.buttonTWTried:
					FlurryAgent.logEvent("TRIED_BUTTON_TAPPED");
					if (cur_prog_id != Constants.ID_RUN) {
						switch (done_times) {
						case 0:
							showTriedSetAnimation(rlOne, tvOne);
							setTimer(60000L);
							timerRunning = true;
							done_times++;
							programm.setDoneTimes(done_times);
							programm.setLastActivity(System.currentTimeMillis() / 1000);
							MyCoachApp.db.editProgram(programm);
							break;
						case 1:
							showTriedSetAnimation(rlTwo, tvTwo);
							setTimer(75000L);
							timerRunning = true;
							done_times++;
							programm.setDoneTimes(done_times);
							programm.setLastActivity(System.currentTimeMillis() / 1000);
							MyCoachApp.db.editProgram(programm);
							break;
						case 2:
							showTriedSetAnimation(rlThree, tvThree);
							setTimer(90000L);
							timerRunning = true;
							done_times++;
							programm.setDoneTimes(done_times);
							programm.setLastActivity(System.currentTimeMillis() / 1000);
							MyCoachApp.db.editProgram(programm);
							break;
						case 3:
							showTriedSetAnimation(rlFour, tvFour);
							setTimer(105000L);
							timerRunning = true;
							done_times++;
							programm.setDoneTimes(done_times);
							programm.setLastActivity(System.currentTimeMillis() / 1000);
							MyCoachApp.db.editProgram(programm);
							break;
						case 4:
							showTriedSetAnimation(rlFive, tvFive);
							publishSucsessProgress();
						}
						setCorrectMessage();
					} else {
						// Run stores 2, which fails the check for exactly 1, so a tried run never
						// raises the level.
						programm.setDoneValues(2);
						publishSucsessProgress();
					}
					break;
				}
			}
		});
	}

	/**
	 * Scores the session by adding the five counts, taking each at full value when its digit is 1
	 * and at half when it is 0. With counts 10 12 8 8 6 and doneValues 11011, the score is 10 + 12
	 * + 4 + 8 + 6 = 40.
	 */
	public void publishSucsessProgress() {
		float overalValue = Float.parseFloat((tvOne.getText().toString()));
		int doneValues = programm.getDoneValues();
		// temp to temp4 keep the five set digits for the level-up test below; each digit is
		// removed before the next lower one is read.
		int temp = doneValues / 10000, temp1 = 0, temp2 = 0, temp3 = 0, temp4 = 0;
		if (cur_prog_id != Constants.ID_RUN) {

		if (temp > 0){
			doneValues -= 10000;}

		else
			overalValue = overalValue / 2;
		temp1 = doneValues / 1000;
		if (temp1 > 0) {
			doneValues -= 1000;
			overalValue += Float.parseFloat(tvTwo.getText().toString());
		} else
			overalValue += Float.parseFloat(tvTwo.getText().toString()) / 2;
		temp2 = doneValues / 100;
		if (temp2 > 0) {
			doneValues -= 100;
			overalValue += Float.parseFloat(tvThree.getText().toString());
		} else
			overalValue += Float.parseFloat(tvThree.getText().toString()) / 2;
		temp3 = doneValues / 10;
		if (temp3 > 0) {
			doneValues -= 10;
			overalValue += Float.parseFloat(tvFour.getText().toString());
		} else
			overalValue += Float.parseFloat(tvFour.getText().toString()) / 2;
		temp4 = 0;
		// By this point only the last digit remains, so equality with 1 shows that the fifth set
		// was done.
		if (doneValues == 1) {
			temp4 = 1;
			overalValue += Float.parseFloat(tvFive.getText().toString());
		} else
			overalValue += Float.parseFloat(tvFive.getText().toString()) / 2;
		addStats((int) overalValue);}
		else
			 {
		        // For run, the stats amount is the current level rather than a rep total.
		        addStats(programm.getLevel());
		    }
		// Hides and deactivates the buttons so no further tap can arrive while the screen closes.
		butDone.setVisibility(View.INVISIBLE);
		butTried.setVisibility(View.INVISIBLE);
		butBack.setVisibility(View.INVISIBLE);
		butDone.setActivated(false);
		butTried.setActivated(false);

		// Schedules the reminder waitTime seconds from now.
		setNotification();
		int newLevel = programm.getLevel();
		// levelComplete becomes the actionID posted to the server: 1 when every set was done (or
		// the run was done), otherwise 2.
		int levelComplete = 2;	
		if (cur_prog_id != Constants.ID_RUN) {
			if (temp == 1 && temp1 == 1 && temp2 == 1 && temp3 == 1 && temp4 == 1) {
				levelComplete = 1;
				newLevel++;
				// Keeps the level below the cap: with maxLEVEL 30, level 29 becomes 30 and is set
				// back to 29.
				if (newLevel == maxLEVEL)
					newLevel--;

			}
		} else {

			if (doneValues == 1) {
				levelComplete = 1;
				newLevel++;
				if (newLevel == maxLEVEL)
					newLevel--;
			}
		}
		// Done times and values are stored as 0, with last activity now in seconds, so the next
		// visit starts a fresh session and the header colour counts from this moment.
		Program newProgram = new Program(programm.getID(),
				programm.getProgramName(), newLevel, 0, 0,
				System.currentTimeMillis() / 1000);

		MyCoachApp.db.editProgram(newProgram);
		
		// The score is multiplied by the program factor and then divided by 100 with integer
		// division; for example 40 × 25 / 100 = 10.
		int hp = (int)(overalValue*Constants.getHpById(programm.getID()))/100;
		// The task is started just before finish, so the upload runs after this screen closes.
		new PostExercise(newProgram, (int)overalValue, hp, levelComplete).execute();
		finish();
	}
	
	public void chargePoints() {
		long lastUpdateTime = programm.getLastActivity();
		long millsToFinish = waitTime + lastUpdateTime
				- System.currentTimeMillis();
		millsTODO = toDoTime + millsToFinish;
	}
	/**
	 * Writes one WorkoutDate row holding the program id, the time in seconds, a "dd MMM" label and
	 * the amount; getDate is given the time in milliseconds again.
	 */
	public void addStats(int amount) {
		long date = System.currentTimeMillis() / 1000;
		WorkoutDate wd = new WorkoutDate(programm.getID(), date, getDate(date*1000), amount);
		MyCoachApp.statsDB.insertOR(wd);
	}

	@SuppressLint("SimpleDateFormat")
	public String getDate(long dateInMills) {
		// Uses the default locale for the month abbreviation.
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM");
		return formatter.format(new Date(dateInMills));
	}

	/**
	 * Binds the views, wires their clicks and sizes everything from the screen. With width 1080:
	 * circle size 154, margin (1080 − 770) / 6 = 51, wheel 756, and button width 540 − 76 = 464.
	 */
	public void initializeLayout() {

		rlOne = (RelativeLayout) findViewById(R.id.rlWOne);
		rlTwo = (RelativeLayout) findViewById(R.id.rlWTwo);
		rlThree = (RelativeLayout) findViewById(R.id.rlWThree);
		rlFour = (RelativeLayout) findViewById(R.id.rlWFour);
		rlFive = (RelativeLayout) findViewById(R.id.rlWFive);

		rlTop = (RelativeLayout) findViewById(R.id.rlWorkoutTop);
		rlWheel = (RelativeLayout) findViewById(R.id.rlTWProgressWeel);
		rlFade = (RelativeLayout) findViewById(R.id.rlTWFade);
		rlFooterFade = (RelativeLayout) findViewById(R.id.rlTWFooterFade);

		rlCircOne = (RelativeLayout) findViewById(R.id.rlTWCircleOne);
		rlCircTwo = (RelativeLayout) findViewById(R.id.rlTWCircleTwo);
		rlCircThree = (RelativeLayout) findViewById(R.id.rlTWCircleThree);
		
		butDone = (Button) findViewById(R.id.buttonTWDone);
		butTried = (Button) findViewById(R.id.buttonTWTried);
		butBack = (Button) findViewById(R.id.buttonTWBack);

		tvLevel = (TextView) findViewById(R.id.tvTWLevel);
		tvTitle = (TextView) findViewById(R.id.tvTWTitle);
		tvLevelN = (TextView) findViewById(R.id.tvTWLevelDescr);

		tvOne = (TextView) findViewById(R.id.tvTWOne);
		tvTwo = (TextView) findViewById(R.id.tvTWTwo);
		tvThree = (TextView) findViewById(R.id.tvTWThree);
		tvFour = (TextView) findViewById(R.id.tvTWFour);
		tvFive = (TextView) findViewById(R.id.tvTWFive);

		tvDescription = (TextView) findViewById(R.id.tvTWDescription);
		tvWheel = (TextView) findViewById(R.id.tvProgressWheel);
		iv = (ImageView) findViewById(R.id.ivTW);

		ClickMe(butDone);
		ClickMe(butTried);
		ClickMe(butBack);
		ClickMe(rlWheel);

		int butS = width / 7;
		int margin = (width - butS * 5) / 6;
		int pwS = width * 7 / 10;
		int butW = width / 2 - margin * 3 / 2;
		int butH = height / 12;

		// rlOne gets new params, so any layout rules from XML are dropped; the other circles
		// change their existing params.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				butS, butS);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = margin;
		rlOne.setLayoutParams(params);

		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rlTwo
				.getLayoutParams();
		params1.width = butS;
		params1.height = butS;
		params1.addRule(RelativeLayout.CENTER_VERTICAL);
		params1.leftMargin = margin;
		// RIGHT_OF chains each circle to the previous one, giving five in a row with equal margin
		// gaps.
		params1.addRule(RelativeLayout.RIGHT_OF, rlOne.getId());
		rlTwo.setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) rlThree
				.getLayoutParams();
		params2.width = butS;
		params2.height = butS;
		params2.leftMargin = margin;
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		params2.addRule(RelativeLayout.RIGHT_OF, rlTwo.getId());
		rlThree.setLayoutParams(params2);

		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) rlFour
				.getLayoutParams();
		params3.width = butS;
		params3.height = butS;
		params3.leftMargin = margin;
		params3.addRule(RelativeLayout.CENTER_VERTICAL);
		params3.addRule(RelativeLayout.RIGHT_OF, rlThree.getId());
		rlFour.setLayoutParams(params3);

		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) rlFive
				.getLayoutParams();
		params4.width = butS;
		params4.height = butS;
		params4.leftMargin = margin;
		params4.addRule(RelativeLayout.CENTER_VERTICAL);
		params4.addRule(RelativeLayout.RIGHT_OF, rlFour.getId());
		rlFive.setLayoutParams(params4);
		RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) rlWheel
				.getLayoutParams();
		params5.width = pwS;
		params5.height = pwS;
		rlWheel.setLayoutParams(params5);

		
		// The three rings shrink by one margin each step and are all centred, so they nest inside
		// the wheel area.
		RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) rlCircThree
				.getLayoutParams();
		params6.width = pwS;
		params6.height = pwS;
		params6.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlCircThree.setLayoutParams(params6);

		RelativeLayout.LayoutParams params7 = (RelativeLayout.LayoutParams) rlCircTwo
				.getLayoutParams();
		params7.width = pwS - margin;
		params7.height = pwS - margin;
		params7.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlCircTwo.setLayoutParams(params7);

		RelativeLayout.LayoutParams params8 = (RelativeLayout.LayoutParams) rlCircOne
				.getLayoutParams();
		params8.width = pwS - margin * 2;
		params8.height = pwS - margin * 2;
		params8.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlCircOne.setLayoutParams(params8);


		RelativeLayout.LayoutParams params9 = (RelativeLayout.LayoutParams) tvWheel
				.getLayoutParams();
		params9.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvWheel.setLayoutParams(params9);

		RelativeLayout.LayoutParams params10 = (RelativeLayout.LayoutParams) butDone
				.getLayoutParams();
		params10.width = butW;
		params10.height = butH;
		params10.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params10.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params10.leftMargin = margin;
		params10.bottomMargin = margin;
		butDone.setLayoutParams(params10);

		RelativeLayout.LayoutParams params11 = (RelativeLayout.LayoutParams) butTried
				.getLayoutParams();
		params11.width = butW;
		params11.height = butH;
		params11.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params11.rightMargin = margin;
		params11.bottomMargin = margin;
		butTried.setLayoutParams(params11);

		Typeface font = Typeface.createFromAsset(getAssets(),
				"HelveticaNeueLight.ttf");
		Typeface fontBlack = Typeface.createFromAsset(getAssets(),
				"HelveticaNeueBold.ttf");

		tvLevel.setTypeface(font);
		tvLevelN.setTypeface(font);
		tvTitle.setTypeface(fontBlack);
		butDone.setTypeface(font);
		butTried.setTypeface(font);
		tvOne.setTypeface(font);
		tvTwo.setTypeface(font);
		tvThree.setTypeface(font);
		tvFour.setTypeface(font);
		tvFive.setTypeface(font);
		tvDescription.setTypeface(font);
		tvWheel.setTypeface(font);
	}

	/**
	 * getRealSize on API 17 and higher includes the system bars. If a NoSuchMethodError is caught,
	 * width and height stay 0 and every size above comes out 0.
	 */
	@SuppressLint("NewApi")
	private void getScreenSize() {

		Point size = new Point();
		try {
			if (Build.VERSION.SDK_INT >= 17) {
				getWindowManager().getDefaultDisplay().getRealSize(size);
			} else
				getWindowManager().getDefaultDisplay().getSize(size);
			width = size.x;
			height = size.y;
		} catch (NoSuchMethodError e) {

		}
	}

	/**
	 * Sets one RTC_WAKEUP broadcast to OnAlarmReceiver, carrying the program name, waitTime
	 * seconds from now.
	 */
	public void setNotification() {
		Intent intent = new Intent(TimerWorkoutActivity.this,
				OnAlarmReceiver.class);
		intent.putExtra("name", programm.getProgramName());
		// Request code 0 with the same receiver intent yields a matching PendingIntent, so each
		// call replaces the previously set alarm instead of adding another; FLAG_UPDATE_CURRENT
		// puts this program's name in it.
		PendingIntent pi = PendingIntent.getBroadcast(TimerWorkoutActivity.this,
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ (waitTime * 1000), pi);
	}
	/**
	 * Posts the finished session in the background when the stored account has a token other than
	 * "no". A nonzero sync date returned by the API is saved back to the account on the UI thread.
	 */
	class PostExercise extends AsyncTask<Void, String, Void>
	{

		Program prog;
		/**
		 * Zero means no sync date came back, so onPostExecute saves nothing.
		 */
		long sync_date = 0;
		int hp;
		int amount;
		int actionID;
		
		public PostExercise(Program prog, int amount, int hp, int actionID)
		{
			this.prog = prog;
			this.hp = hp;
			this.amount = amount;
			this.actionID = actionID;
			
			}
		
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				API api = new API(TimerWorkoutActivity.this);
				Account acc = new Account();
				acc.getAll(TimerWorkoutActivity.this);
				if(acc.token != null && !acc.token.equals("no"))
					sync_date = api.postExercise(acc.token, prog, amount, hp, actionID);
			} catch (Exception e) {
				// Any failure in the account load or the API call is logged, and sync_date stays
				// 0.
				Log.d("FeedFragment","while loadFeed()", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void s)
		{
			if(sync_date != 0)
			{			
				// getAll fills the account first, so sync_date is the only value changed before
				// saveUserInfo writes it back.
				Account acc = new Account();
				acc.getAll(TimerWorkoutActivity.this);
				acc.sync_date = sync_date;
				acc.saveUserInfo(TimerWorkoutActivity.this);
			}
		}
	}
}
