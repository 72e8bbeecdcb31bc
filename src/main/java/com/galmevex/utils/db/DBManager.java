/*
 * Reads and writes the user_serach table through one writable database opened in the constructor
 * and kept for the manager's life. Searches are appended with a timestamp, listed per user and
 * deleted per user.
 */
package com.galmevex.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBManager {

	private DBHelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * 插入查询记录
	 */

	public void insertSearchString(String searchString,String userPhone,String searchType) {
		ContentValues cv = new ContentValues();
		cv.put("user_phone", userPhone);
		cv.put("search_string", searchString);
		cv.put("search_type", searchType);
		// Stored as Date.toString() text; the list query orders by rowid, not by this column.
		cv.put("create_date", String.valueOf(new Date()));
		db.insert("user_serach", null, cv);
	}

	/**
	 * 得到该用户的历史记录列表
	 */
	public List<String> getSearchList(String userPhone) {
		List<String> searchString = new ArrayList<String>();

		Cursor c = null;
		try {
			// Grouping by search_string removes repeats, and max(rowid) ranks each string by its
			// latest insert. For example, searching "a", then "b", then "a" again lists "a" before
			// "b". At most 15 rows come back.
			c = db.rawQuery("select search_string from user_serach where user_phone = ? group by search_string order by max(rowid) desc limit 15",
					new String[] { userPhone });
			while (c.moveToNext()) {
				searchString.add(c.getString(c.getColumnIndex("search_string")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null){
				c.close();
			}
		}

		return searchString;
	}

	/**
	 * 清空用户的历史记录
	 */
	public void clearAll(String userPhone) {

		db.delete("user_serach", "user_phone = ?", new String[] { userPhone });
	}

	public SQLiteDatabase getDb() {
		return db;
	}

}
