/*
 * Keeps the finished-workout stats in a single SQLite table with an autoincrement _id. Writes go
 * through values, which leaves _id out so SQLite assigns it. Reads go through read, which fills a
 * WorkoutDate from the tag, date, label and value columns but not from _id, so a caller that edits
 * a row must keep its _id itself and pass it to editRow as a string.
 */
package com.lanberix.workouter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * One row per finished workout: the program id (tag), the date in seconds, its label and the
 * score. Row ids start at 1.
 */
public class StatsDB extends SQLiteOpenHelper {
	private static final String DB_NAME = "stats.db";
	private static final String TABLE = "stats";

	public StatsDB(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag INTEGER,"
				+ " date INTEGER, date_text TEXT, value INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public int size() {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
	}

	public WorkoutDate selecByDbId(int id) {
		Cursor c = getReadableDatabase().query(TABLE, null, "_id = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		// Null when no row has this _id.
		WorkoutDate wd = c.moveToFirst() ? read(c) : null;
		c.close();
		return wd;
	}

	public void editRow(String id, WorkoutDate wd) {
		getWritableDatabase().update(TABLE, values(wd), "_id = ?", new String[] { id });
	}

	/**
	 * The rows of one program, oldest first.
	 */
	public ArrayList<WorkoutDate> getStatsByTag(int tag) {
		ArrayList<WorkoutDate> stats = new ArrayList<WorkoutDate>();
		Cursor c = getReadableDatabase().query(TABLE, null, "tag = ?",
				new String[] { String.valueOf(tag) }, null, null, "date, _id");
		while (c.moveToNext()) {
			stats.add(read(c));
		}
		c.close();
		return stats;
	}

	public boolean haveDate(int tag, String date) {
		// True when at least one row of this tag has this date; the date arrives as text and is
		// bound as a query argument.
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "tag = ? AND date = ?",
				new String[] { String.valueOf(tag), date }) > 0;
	}

	public void insertOR(WorkoutDate wd) {
		getWritableDatabase().insertWithOnConflict(TABLE, null, values(wd),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	private static ContentValues values(WorkoutDate wd) {
		ContentValues cv = new ContentValues();
		cv.put("tag", wd.getTag());
		cv.put("date", wd.getDate());
		cv.put("date_text", wd.dateText);
		cv.put("value", wd.getValue());
		return cv;
	}

	private static WorkoutDate read(Cursor c) {
		return new WorkoutDate(c.getInt(c.getColumnIndexOrThrow("tag")),
				c.getLong(c.getColumnIndexOrThrow("date")),
				c.getString(c.getColumnIndexOrThrow("date_text")),
				c.getInt(c.getColumnIndexOrThrow("value")));
	}
}
