/*
 * Stores string values by string key in a single SQLite table, through one shared instance.
 * setContext creates that instance and opens or creates the database, and getInstance returns null
 * until then. A key is unique, so setItem on an existing key replaces its value. getItems and
 * clear take patterns in which '*' matches any run of characters.
 */
package com.brinorio.dnc;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Persistence {
	private final String DB_NAME = "state.sqlite";
	/**
	 * ON CONFLICT REPLACE makes a repeated key overwrite the old row; a null value makes the
	 * insert fail instead of storing it.
	 */
	private final String ITEM_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS ItemTable (key TEXT UNIQUE ON CONFLICT REPLACE, value TEXT NOT NULL ON CONFLICT FAIL)";
	private final String INSERT_ITEM = "INSERT INTO ItemTable(key, value) VALUES(?, ?)";
	private final String SELECT_ITEM = "SELECT value FROM ItemTable WHERE key = ?";
	private final String SELECT_ITEMS_WITH_PATTERN = "SELECT key, value FROM ItemTable WHERE key LIKE ?";
	private final String CLEAR_WITH_PATTERN = "DELETE FROM ItemTable WHERE key LIKE ? ";

	private Context context = null;
	private SQLiteDatabase db;

	private static Persistence instance = null;

	private Persistence(Context context) {
		this.context = context;
		// The database file lives in the app-private "database" directory.
		db = SQLiteDatabase.openDatabase(getDatabasePath() + "/" + DB_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		db.setLockingEnabled(false);
		db.execSQL(ITEM_TABLE_CREATE);
	}

	public String getDatabasePath() {
		return context.getDir("database", Context.MODE_PRIVATE).getPath();
	}

	public void setItem(String key, String value) {
		db.execSQL(INSERT_ITEM, new Object[] {key, value});
	}

	public String getItem(String key) {
		Cursor cursor = db.rawQuery(SELECT_ITEM, new String[] {key});
		String value = null;

		cursor.moveToFirst();
		// A missing key yields a null return rather than an exception.
		if (cursor.getCount() != 0) {
			value = cursor.getString(0);
		}
		cursor.close();

		return value;
	}

	// A '*' in the pattern is turned into the SQL LIKE wildcard '%'.
	public Map<String, String> getItems(String pattern) {
		Map<String, String> items = new HashMap<String, String>();
		// For example "user.*" becomes "user.%"; SQL LIKE also treats '_' as a single-character
		// wildcard and ignores ASCII case.
		Cursor cursor = db.rawQuery(SELECT_ITEMS_WITH_PATTERN, new String[] {pattern.replaceAll("\\*", "%")});
		while (cursor.moveToNext()) {
			items.put(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();

		return items;
	}

	public void clear(String pattern) {
		// Uses the same '*' conversion as getItems, so a pattern of "*" deletes every row.
		db.execSQL(CLEAR_WITH_PATTERN, new Object[] { pattern.replaceAll("\\*", "%") });
	}

	public static Persistence getInstance() {
		return instance;
	}

	public static void setContext(Context context) {
		// Each call builds a fresh instance that opens the database again and replaces the
		// previous one.
		instance = new Persistence(context);
	}
}
