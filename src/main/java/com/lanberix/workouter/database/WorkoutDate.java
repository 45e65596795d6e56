package com.lanberix.workouter.database;

/**
 * One stats row: the program it belongs to (tag), the date in seconds, its "dd MMM" label and the
 * score of that workout.
 */
public class WorkoutDate {
	private int tag;
	private long date;
	/**
	 * Package-visible with no getter or setter. StatsDB reads and writes it directly.
	 */
	String dateText;
	private int value;

	public WorkoutDate(int tag, long date, String dateText, int value) {
		this.tag = tag;
		this.date = date;
		this.dateText = dateText;
		this.value = value;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getValue() {
		return value;
	}
}
