package com.lanberix.workouter.database;

/**
 * One exercise entry as the coach server knows it: program id, level, amount, date in seconds,
 * hp and action id (1 level done, 2 tried).
 */
public class ServExercise {
	private int id;
	private int level;
	private int amount;
	private long date;
	private int hp;
	private int actionId;

	/**
	 * Every argument except date is an int, so swapping id, level, amount, hp or actionId still
	 * compiles.
	 */
	public ServExercise(int id, int level, int amount, long date, int hp, int actionId) {
		this.id = id;
		this.level = level;
		this.amount = amount;
		this.date = date;
		this.hp = hp;
		this.actionId = actionId;
	}

	public int getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public int getAmount() {
		return amount;
	}

	public long getDate() {
		return date;
	}

	public int getHP() {
		return hp;
	}

	public int getActionID() {
		return actionId;
	}
}
