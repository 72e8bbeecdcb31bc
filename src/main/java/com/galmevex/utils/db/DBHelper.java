/*
 * Opens or creates jjud_search.db, and on first creation builds the user_serach table, which holds
 * each search string with the user's phone, its type and the date it was made.
 */
package com.galmevex.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "jjud_search.db";
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS user_serach " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "user_phone TEXT, "
				+ "search_string TEXT, " + "create_date TEXT," + "search_type TEXT )";

		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
