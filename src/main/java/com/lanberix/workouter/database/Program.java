package com.lanberix.workouter.database;

/**
 * One workout program as stored in MyCoachDB. doneTimes counts the sets logged in an unfinished
 * workout, doneValues packs one decimal digit per set (1 done, 0 tried), and lastActivity is in
 * seconds.
 */
public class Program {
	private int id;
	private String name;
	private int level;
	/**
	 * One 0 or 1 digit per set, so an int holds at most ten sets: 1111111111 is below 2147483647.
	 */
	private int doneTimes;
	private int doneValues;
	private long lastActivity;

	public Program(int id, String name, int level, int doneTimes, int doneValues, long lastActivity) {
		this.id = id;
		this.name = name;
		this.level = level;
		this.doneTimes = doneTimes;
		this.doneValues = doneValues;
		this.lastActivity = lastActivity;
	}

	public int getID() {
		return id;
	}

	/**
	 * The id is also the row key, so changing it changes which row editProgram writes.
	 */
	public void setID(int id) {
		this.id = id;
	}

	public String getProgramName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public int getDoneTimes() {
		return doneTimes;
	}

	public void setDoneTimes(int doneTimes) {
		this.doneTimes = doneTimes;
	}

	public int getDoneValues() {
		return doneValues;
	}

	public void setDoneValues(int doneValues) {
		this.doneValues = doneValues;
	}

	public long getLastActivity() {
		return lastActivity;
	}

	public void setLastActivity(long lastActivity) {
		this.lastActivity = lastActivity;
	}

	/**
	 * For example, name "Squats" with level 3 gives "Squats, level 3".
	 */
	public String getDescription() {
		return name + ", level " + level;
	}
}
