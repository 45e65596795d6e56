/*
 * Stores the user's programs in a single SQLite table whose primary key is the program id supplied
 * by the caller, so each id can be stored only once. Every read goes through read, which builds a
 * Program from a cursor by column name, and every write goes through values, which maps the same
 * six columns back. ProgramsDB reuses read for its own table, which has the same columns.
 */
package com.lanberix.workouter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The user's stored programs, one row per program id (1 to 7).
 */
public class MyCoachDB extends SQLiteOpenHelper {
	private static final String DB_NAME = "mycoach.db";
	private static final String TABLE = "programs";

	public MyCoachDB(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, name TEXT, level INTEGER,"
				+ " done_times INTEGER, done_values INTEGER, last_activity INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<Program> getAllPrograms() {
		ArrayList<Program> programs = new ArrayList<Program>();
		// Ordered by id, so program 2 comes before program 4 whatever order they were added in.
		Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
		while (c.moveToNext()) {
			programs.add(read(c));
		}
		c.close();
		return programs;
	}

	/**
	 * Returns null when no program with this id is stored.
	 */
	public Program getProgrammById(int id) {
		Cursor c = getReadableDatabase().query(TABLE, null, "id = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		Program prog = c.moveToFirst() ? read(c) : null;
		c.close();
		return prog;
	}

	public void addProgram(Program prog) {
		// Adding an id that is already stored breaks the primary key; SQLiteDatabase.insert
		// reports that by returning -1 rather than throwing, and the stored row stays as it was.
		getWritableDatabase().insert(TABLE, null, values(prog));
	}

	public void editProgram(Program prog) {
		// Matches by the program's id; when no row has that id, nothing changes.
		getWritableDatabase().update(TABLE, values(prog), "id = ?",
				new String[] { String.valueOf(prog.getID()) });
	}

	public void deleteProgramm(int id) {
		getWritableDatabase().delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
	}

	private static ContentValues values(Program prog) {
		ContentValues cv = new ContentValues();
		cv.put("id", prog.getID());
		cv.put("name", prog.getProgramName());
		cv.put("level", prog.getLevel());
		cv.put("done_times", prog.getDoneTimes());
		cv.put("done_values", prog.getDoneValues());
		cv.put("last_activity", prog.getLastActivity());
		return cv;
	}

	static Program read(Cursor c) {
		return new Program(c.getInt(c.getColumnIndexOrThrow("id")),
				c.getString(c.getColumnIndexOrThrow("name")),
				c.getInt(c.getColumnIndexOrThrow("level")),
				c.getInt(c.getColumnIndexOrThrow("done_times")),
				c.getInt(c.getColumnIndexOrThrow("done_values")),
				c.getLong(c.getColumnIndexOrThrow("last_activity")));
	}
}
