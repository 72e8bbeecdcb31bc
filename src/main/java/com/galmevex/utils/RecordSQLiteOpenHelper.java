package com.galmevex.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

/**
 * 这个类用于创建 history 表
 *  id  是自增主键
 *  record  是存入所输入的订单号或公司名
 *  head  是抬头的ID
 *  companyName  公司名称
 *  ji 着类
 *  xiao 小类
 *  hong 子类
 *  people 需要人数
 *  goldNum 价格
 *  address 物理地址
 */
public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {
/**
 * Every column except id is text, so people and goldNum are stored and compared in SQL as strings.
 */
public static final String CREATE_RECORD = "create table history (" +
		"id integer primary key autoincrement, " +
		"record text, "+ "head text, "+
		"companyName text, "+ "ji text, "+ 
		"xiao text, "+"hong text, "+ "people text, "+ "goldNum text, "+"address text )";
	private Context context;
	public RecordSQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet, so this toast appears once
		// per fresh database.
		db.execSQL(CREATE_RECORD);
		Toast.makeText(context, "数据库创建成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
