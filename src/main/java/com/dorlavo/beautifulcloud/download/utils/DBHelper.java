/*
 * Opens the app's SQLite database at schema version 1 and, on first creation, builds the
 * fileDownloading table that stores each download's name, URL, save path, byte counts, status and
 * thumbnail URL.
 */
package com.dorlavo.beautifulcloud.download.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		// 调用父类的构造方法
		super(context, "sunwei.db", null, 1);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not yet exist, so edits to this
	 * schema never reach an existing database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建fileDownloading表
		db.execSQL("CREATE TABLE fileDownloading(_id integer primary key autoincrement," +
				"name varchar(500)," +
				"appId varchar(100), " +
				"downloadUrl varchar(100), " +
				"savePath varchar(100), " +
				"fileName varchar(100), " +
				"downloadBytes INTEGER, " +
				"totalBytes INTEGER, " +
				"downloadStatus INTEGER ," +
				"thumbUrl varchar(100))");
	}

	/**
	 * Left empty, so raising the version passed to super leaves the existing table untouched.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
