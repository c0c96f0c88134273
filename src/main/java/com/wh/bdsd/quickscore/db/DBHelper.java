/*
 * Opens the SQLite database that caches request URLs together with their JSON replies, through one
 * shared helper instance.
 */
package com.wh.bdsd.quickscore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 网络请求缓存数据库
 */
public class DBHelper extends SQLiteOpenHelper {

	private static DBHelper instance;

	private DBHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	/**
	 * Synchronized so that two threads can't each create a helper; after the first call, the name
	 * and version arguments are ignored and the same instance is returned.
	 */
	public static synchronized DBHelper getInstanse(Context context, String name, int version) {
		if (instance == null) {
			instance = new DBHelper(context, name, version);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created.
		db.execSQL("create table if not exists topic_his(_id integer primary key autoincrement, mUrl text, mJson text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有版本 1
	}
}
