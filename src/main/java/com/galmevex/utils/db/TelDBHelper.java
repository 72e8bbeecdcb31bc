/*
 * Opens or creates tel_history.db, and on first creation builds the tel_his table, which pairs a
 * user's phone with each number and name that user looked up.
 */
package com.galmevex.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TelDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "tel_history.db";
	private static final int DATABASE_VERSION = 1;

	public TelDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS tel_his " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_phone TEXT, "
				+ "search_phone TEXT, " + "search_name TEXT)";

		db.execSQL(sql);
	}

	/**
	 * No upgrade steps exist, so a raised version leaves the table untouched.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
