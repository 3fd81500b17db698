/*
 * Opens obbelor.db at version 1 through a helper whose create and upgrade steps do nothing.
 * logoutClear opens the database if needed, lists the user tables and deletes all their rows,
 * keeping the tables themselves.
 */
package net.obbelor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local SQLite store; logoutClear empties every table of it.
 */
public class DBAdapter {
	private static final String DB_NAME = "obbelor.db";
	private static final int DB_VERSION = 1;

	private final DBHelper helper;
	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		helper = new DBHelper(context);
	}

	public DBAdapter open() {
		db = helper.getWritableDatabase();
		return this;
	}

	public void logoutClear() {
		if (db == null) {
			open();
		}
		// All names are read and the cursor is closed before any delete, so no delete runs while
		// the query is still being read.
		List<String> tables = new ArrayList<String>();
		// The sqlite_ tables and android_metadata are SQLite's and Android's own and keep their
		// rows.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
				+ " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
		while (cursor.moveToNext()) {
			tables.add(cursor.getString(0));
		}
		cursor.close();
		for (String table : tables) {
			db.delete(table, null, null);
		}
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
