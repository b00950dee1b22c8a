package com.belsanex.page.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens downapk.db, whose downlog table records how much of each download path is stored; a path
 * may have several rows, and FileService reads the last one.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No unique constraint on downpath, so each save for a path adds a row; AUTOINCREMENT ids
		// keep growing in insert order.
		db.execSQL("CREATE TABLE IF NOT EXISTS downlog (id INTEGER PRIMARY KEY AUTOINCREMENT, downpath TEXT, downlength INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade of any version keeps no stored download lengths.
		db.execSQL("DROP TABLE IF EXISTS downlog");
		onCreate(db);
	}
}
