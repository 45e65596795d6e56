package com.lanberix.workouter.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The programs database of the app's earlier versions, which MyCoachApp migrates into MyCoachDB.
 * Its rows have ids from 1, a name, the counters and the last activity (often in milliseconds).
 * Empty on a new install.
 */
public class ProgramsDB extends SQLiteOpenHelper {
	private static final String DB_NAME = "programs.db";
	private static final String TABLE = "programs";

	public ProgramsDB(Context context) {
		// Version 1 with an empty onUpgrade, so a higher number alone leaves an existing table
		// unchanged.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT numbers rows from 1 and never reuses an id. In MyCoachDB, by contrast, the
		// id is always given.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
				+ " level INTEGER, done_times INTEGER, done_values INTEGER, last_activity INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public int size() {
		// queryNumEntries answers a long, which is narrowed to int here.
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
	}

	public Program selectOne(int id) {
		Cursor c = getReadableDatabase().query(TABLE, null, "id = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		// Reads with MyCoachDB.read, so both tables must keep the same column names.
		Program prog = c.moveToFirst() ? MyCoachDB.read(c) : null;
		c.close();
		return prog;
	}

	public void deleteAll() {
		getWritableDatabase().delete(TABLE, null, null);
	}

	public void closeDB() {
		// Closes the helper's open database. A later getReadableDatabase opens it again.
		close();
	}
}
