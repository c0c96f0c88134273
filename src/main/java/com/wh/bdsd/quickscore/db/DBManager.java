/*
 * Keeps one shared SQLiteDatabase for a cache table that maps a request URL (mUrl) to its JSON
 * text (mJson), with insert, delete, update, lookup and count by URL. getInstance must run once
 * with a Context before any static method, because getSQLiteDatabase opens the database lazily
 * from that stored context.
 */
package com.wh.bdsd.quickscore.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wh.bdsd.quickscore.bean.History;

/**
 * 网络请求缓存数据库操作类
 * 
 */
public class DBManager {
	
	private final static String TABLE_NAME = "topic_his";
	private final static String DATABASE_NAME = "tfw_his.db";
	/**
	 * Opened on first use by getSQLiteDatabase and then reused; each operation reassigns it from
	 * that method before running SQL.
	 */
	private static SQLiteDatabase db;
	private static Context context;
	private static DBManager manager = null;
	private DBManager(Context context){
		DBManager.context = context;
	}
	public static DBManager getInstance(Context context){
		// Only the first call's context is kept; later calls return the same instance and ignore
		// their argument.
		if (manager==null) {
			manager = new DBManager(context);
		}
		return manager;
	}
	
	//获取SQLiteDatabase对象
	public static SQLiteDatabase getSQLiteDatabase(){
		if (db==null) {	
			DBHelper dbHelper = DBHelper.getInstanse(context ,DATABASE_NAME,1);
			db = dbHelper.getWritableDatabase();
		}
		return db;
	}
	
	//关闭数据库
	public static void close(){
		if(db!=null){
			db.close();
		}
	}
	//插入操作
	public static void insertData(String mUrl,String mJson){
		String sql = "insert into "+ TABLE_NAME+"(mUrl,mJson) values(?,?)";
		db = getSQLiteDatabase();
		db.execSQL(sql,new Object[]{mUrl,mJson});
	}
	
	//删除操作
	public static void deleteData(String mUrl){
		String sql = "delete from "+ TABLE_NAME+" where mUrl=?";
		db = getSQLiteDatabase();
		db.execSQL(sql,new Object[]{mUrl});
	}
	
	//修改操作
	public static void updateData(String mUrl,String mJson){
		String sql = "update "+ TABLE_NAME+" set mJson=? where mUrl=?";
		db = getSQLiteDatabase();
		db.execSQL(sql,new Object[]{mJson,mUrl});
	}
	//查询操作
	public static History queryData(String mUrl){
		History his = null;
		String sql = "select mUrl,mJson from "+ TABLE_NAME+" where mUrl=?";
		db = getSQLiteDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{mUrl});
		// If several rows share the URL, the last one read wins; with no match his stays null, so
		// the caller gets null.
		while (cursor.moveToNext()) {
			his = new History();
			his.setmUrl(cursor.getString(cursor.getColumnIndex("mUrl")));
			his.setmJson(cursor.getString(cursor.getColumnIndex("mJson")));
		}
		cursor.close(); 
		return his;
	}
	
	//是否存在mUrl对应的值
	public static int getCount(String mUrl){
		int result = 0;
		String sql = "select count(*) from "+ TABLE_NAME+" where mUrl=?";
		db = getSQLiteDatabase();
		Cursor cursor = db.rawQuery(sql,new String[]{mUrl});
		// count(*) returns exactly one row, so result is that row's value; 0 means nothing is
		// cached for the URL.
		while (cursor.moveToNext()) {
			result = cursor.getInt(0) ;
		}
		cursor.close();
		return result;
	}
}
