/*
 * Builds the server endpoint URLs and keeps per-exercise tables keyed by the IDs 1 to 7: an HP
 * value, maximum level, to-do and wait times in seconds, a drawable and a name string. The URL
 * getters are instance methods that join HOST_URL, VERSION and an endpoint name. Each lookup is a
 * static switch that returns 0 for an ID it does not know. ID 2 uses the push-up maximum level and
 * push-up times, but has its own HP constant, image and name.
 */
package com.lanberix.coach.api;

import com.lanberix.coach.R;

public class Constants {
	// The system property coach.host_url points the app at another server, such as a local one.
	public static final String HOST_URL = System.getProperty("coach.host_url", "http://coach-api.example/api/");
	
	public static final String os = "android";
	public static final int type = 2;
	
	public static final String nic_fb_name = "Jane Sample";
	
	/**
	 * Ends in a slash so that getRegisterUrl gives HOST_URL followed by v1/register.
	 */
	public static final String VERSION = "v1/";
	public static final String REGISTER = "register";
	public static final String AUTH = "auth";
	public static final String USER = "user";
	public static final String DEVICE = "device";
	public static final String EXERCISE = "exercise";
	public static final String EXERCISES = "exercises";
	
	/**
	 * Each getter appends to HOST_URL without adding a separator, so HOST_URL must end in a slash.
	 */
	public String getRegisterUrl () {
		return HOST_URL + VERSION + REGISTER;
	}
	
	public String getAuthUrl () {
		return HOST_URL + VERSION + AUTH;
	}
	
	public String getUserUrl () {
		return HOST_URL + VERSION + USER;
	}
	
	public String getExerciseUrl () {
		return HOST_URL + VERSION + EXERCISE;
	}
	
	public String getExercisesUrl () {
		return HOST_URL + VERSION + EXERCISES;
	}
	
	public String getRegisterDeviceUrl () {
		return HOST_URL + VERSION + DEVICE;
	}
	
	//max levels
	public static final int PUSHUP_MAX_LEVELS = 79;
	public static final int PULLUP_MAX_LEVELS = 61;
	public static final int SQUATING_MAX_LEVELS = 85;
	public static final int PRESS_MAX_LEVELS = 66;
	public static final int RUN_MAX_LEVELS = 68;
	
	//pushUp
	public static final long todoPushUpTime = 3600 * 45;
	/**
	 * 3600 * 17 = 61200 seconds, which is 17 hours.
	 */
	public static final long nextPushUpTime = 3600 * 17;
	
	//push-up back
	public static final long todoPushUpBackTime = 3600 * 45;
	public static final long nextPushUpBackTime = 3600 * 17;
	
	//pull-up
	public static final long todoPullUpTime = 3600 * 60;
	public static final long nextPullUpTime = 3600 * 23;
	
	//Bars
	public static final long todoBarsTime = 3600 * 45;
	public static final long nextBarsTime = 3600 * 17;
	
	//Run
	public static final long todoRunTime = 3600 * 45;
	public static final long nextRunTime = 3600 * 17;
	
	//Squatting
	public static final long todoSquattingTime = 3600 * 45;
	public static final long nextSquattingTime = 3600 * 17;
		
	//Press
	public static final long todoPressTime = 3600 * 22;
	public static final long nextPressTime = 3600 * 9;
	
	//snooze time
	public static final long TIME_TO_SNOOZE_IN_SECONDS = 15 * 60;
	
	/**
	 * Values returned per exercise by getHpById.
	 */
	public static final float one_pushup = 185.2f;
	public static final float one_pushup_back = 185.2f;
	public static final float one_pullup = 200f;
	/**
	 * getHpById returns this value for ID_SQUAT.
	 */
	public static final float one_situp = 409.1f;
	public static final float one_bar = 190f;
	public static final float one_run = 100.0f;
	public static final float one_press = 187.5f;
	
	//Exercise IDs
	public static final int ID_PUSH_UP = 1;
	public static final int ID_PUSH_UP_EXTRA = 2;
	public static final int ID_PULL_UP = 3;
	public static final int ID_PRESS = 4;
	public static final int ID_BAR = 5;
	public static final int ID_RUN = 6;
	public static final int ID_SQUAT = 7;
	
	/**
	 * Returns 0 for an unknown ID. Example: getHpById(7) gives one_situp, 409.1f.
	 */
	public static float getHpById (int prog_id) {
		float hp = 0;
		
		switch (prog_id) {
			case ID_PUSH_UP :
				hp = one_pushup;
				break;
	
			case ID_PUSH_UP_EXTRA :
				hp = one_pushup_back;
				break;
	
			case ID_PULL_UP :
				hp = one_pullup;
				break;
	
			case ID_PRESS :
				hp = one_press;
				break;
	
			case ID_BAR :
				hp = one_bar;
				break;
	
			case ID_RUN :
				hp = one_run;
				break;
				
			case ID_SQUAT :
				hp = one_situp;
				break;
		}
		
		return hp;
	}
	
	/**
	 * ID_PUSH_UP, ID_PUSH_UP_EXTRA and ID_BAR all give 79; any other unknown ID falls to default
	 * and gives 0.
	 */
	public static int getProgramMaxLevel(int cur_prog_id) {
		int maxLevel = 0;
		
		switch (cur_prog_id) {
			case ID_PUSH_UP:
				maxLevel = PUSHUP_MAX_LEVELS;
				break;
	
			case ID_PUSH_UP_EXTRA:
				maxLevel = PUSHUP_MAX_LEVELS;
				break;
	
			case ID_PULL_UP:
				maxLevel = PULLUP_MAX_LEVELS;
				break;
	
			case ID_SQUAT:
				maxLevel = SQUATING_MAX_LEVELS;
				break;
	
			case ID_PRESS:
				maxLevel = PRESS_MAX_LEVELS;
				break;
	
			case ID_BAR:
				maxLevel = PUSHUP_MAX_LEVELS;
				break;
	
			case ID_RUN:
				maxLevel = RUN_MAX_LEVELS;
				break;
	
			default:
				break;
		}
	
		return maxLevel;
	}
	
	public static long getProgramToDoTimeInSeconds(int programId) {
		long toDoTime = 0;

		switch (programId) {
			case ID_PUSH_UP:
				toDoTime = todoPushUpTime;
				break;
			case ID_PUSH_UP_EXTRA:
				toDoTime = todoPushUpTime;
				break;
			case ID_PULL_UP:
				toDoTime = todoPullUpTime;
				break;
			case ID_PRESS:
				toDoTime = todoPressTime;
				break;
			case ID_RUN:
				toDoTime = todoRunTime;
				break;
			case ID_SQUAT:
				toDoTime = todoSquattingTime;
				break;
			case ID_BAR:
				toDoTime = todoBarsTime;
				break;
		}

		return toDoTime;
	}

	/**
	 * Example: programId 3 gives 3600 * 23 = 82800 seconds; an unknown ID gives 0.
	 */
	public static long getProgramWaitTimeInSeconds(int programId) {
		long waitTime = 0;

		switch (programId) {
			case ID_PUSH_UP:
				waitTime = nextPushUpTime;
				break;
			case ID_PUSH_UP_EXTRA:
				waitTime = nextPushUpTime;
				break;
			case ID_PULL_UP:
				waitTime = nextPullUpTime;
				break;
			case ID_PRESS:
				waitTime = nextPressTime;
				break;
			case ID_RUN:
				waitTime = nextRunTime;
				break;
			case ID_SQUAT:
				waitTime = nextSquattingTime;
				break;
			case ID_BAR:
				waitTime = nextBarsTime;
				break;
		}

		return waitTime;
	}
	
	/**
	 * ID 2 maps to the dips drawable; an unknown ID returns 0, which Android never assigns to a
	 * resource.
	 */
	public static int getProgramImageId(int programId) {
		int progImageId = 0;

		switch (programId) {
			case ID_PUSH_UP:
				progImageId = R.drawable.pushup;
				break;
			case ID_PUSH_UP_EXTRA:
				progImageId = R.drawable.dips;
				break;
			case ID_PULL_UP:
				progImageId = R.drawable.pullup;
				break;
			case ID_PRESS:
				progImageId = R.drawable.press;
				break;
			case ID_RUN:
				progImageId = R.drawable.run;
				break;
			case ID_SQUAT:
				progImageId = R.drawable.squatting;
				break;
			case ID_BAR:
				progImageId = R.drawable.bars;
				break;
		}

		return progImageId;
	}

	/**
	 * Returns a string resource ID for use with getString; 0 for an unknown ID is not a valid
	 * resource.
	 */
	public static int getProgramNameStringId(int programId) {
		int progNameId = 0;

		switch (programId) {
			case ID_PUSH_UP:
				progNameId = R.string.pushUp;
				break;
			case ID_PUSH_UP_EXTRA:
				progNameId = R.string.pushUp_back;
				break;
			case ID_PULL_UP:
				progNameId = R.string.pullUp;
				break;
			case ID_PRESS:
				progNameId = R.string.press;
				break;
			case ID_RUN:
				progNameId = R.string.run;
				break;
			case ID_SQUAT:
				progNameId = R.string.squatting;
				break;
			case ID_BAR:
				progNameId = R.string.bars;
				break;
		}

		return progNameId;
	}
}
