/*
 * Keeps one writable handle to tel_his from the constructor on, and uses it to add looked-up
 * numbers, list a user's distinct numbers and delete all of a user's rows.
 */
package com.galmevex.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class TelDBManager {

	private TelDBHelper helper;
	private SQLiteDatabase db;

	public TelDBManager(Context context) {
		helper = new TelDBHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * 插入查询过的号码记录
	 */

	public void insertPhone(String userPhone,String searchPhone,String searchName) {
		ContentValues cv = new ContentValues();
		cv.put("user_phone", userPhone);
		cv.put("search_phone", searchPhone);
		cv.put("search_name", searchName);
		db.insert("tel_his", null, cv);
	}

	/**
	 * 得到该用户的历史记录列表
	 */
	public List<String> getPhoneList(String userPhone) {
		List<String> searchString = new ArrayList<String>();

		Cursor c = null;
		try {
			// distinct drops repeated numbers, but there is no order by, so SQLite decides which 5
			// come back; they are not necessarily the newest.
			c = db.rawQuery("select distinct search_phone from tel_his where user_phone = ? limit 5",
					new String[] { userPhone });
			while (c.moveToNext()) {
				searchString.add(c.getString(c.getColumnIndex("search_phone")));
			}
		} catch (Exception e) {
			// A failed query is only printed, so the caller gets whatever was read so far,
			// possibly an empty list.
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

		db.delete("tel_his", "user_phone = ?", new String[] { userPhone });
	}

	public SQLiteDatabase getDb() {
		return db;
	}

}
