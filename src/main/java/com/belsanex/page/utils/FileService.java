/*
 * Records download progress per path in a downlog table inside the SQLite database downapk.db,
 * with two ways of reaching it. The one-shot methods open the helper's database, run one statement
 * and close it again. openSQLiteDatabase, quickUpdate and closeSQLiteDatabase instead keep one
 * writable handle in mSQLiteDatabase across calls, after seeding a zero row for the path, so
 * repeated progress writes skip reopening; closeSQLiteDatabase releases that handle. A separate
 * in-memory counter, set by update and grown by append, is written to the row for downPath by
 * saveLogFile.
 */
package com.belsanex.page.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FileService {
	private DBOpenHelper openHelper;
	private String downPath;

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}

	public FileService(Context context) {
		openHelper = new DBOpenHelper(context, "downapk.db", null, 1);
	}

	/**
	 * 获取指定DownPath的下载长度
	 * 
	 * @param downPath
	 * @return
	 */
	public int getData(String downPath) {
		int downlength = 0;
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// 查询指定下载路径的已下载长度
		Cursor cursor = db.rawQuery(
				"select downlength from downlog where downpath=?",
				new String[] { downPath });
		// 如果cursor 有结果集则得到下载长度，将字段名下downlength所有值给downlength
		while (cursor != null && cursor.moveToNext()) {
			// If one path has several rows, the loop keeps the last row's value; with no rows the
			// result stays 0.
			downlength = cursor.getInt(cursor.getColumnIndex("downlength"));
		}
		cursor.close();
		db.close();
		return downlength;
	}

	/**
	 * 保存已经下载的数据
	 * 
	 * @param downpath
	 *            下载路径
	 * @param downlength
	 *            数据已经下载的长度
	 */
	public void save(String downpath, int downlength) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// 开启一个数据库事务
		db.beginTransaction();
		try {
			// 编写插入Downlog语句
			db.execSQL(
					"insert into downlog(downpath,downlength) values(?,?)",
					new Object[] { downpath, downlength });
			// 设置事务处理成功，不设置或抛异常回滚事务
			db.setTransactionSuccessful();
		} finally {
			// 结束事务
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 清除数据库表
	 */
	public void clearTable() {
		String StrSql = "DELETE FROM downlog;";
		SQLiteDatabase SqlDB = openHelper.getWritableDatabase();
		SqlDB.execSQL(StrSql);
		SqlDB.close();
	}

	/**
	 * 更新已经下载的数据
	 * 
	 * @param downPath
	 * @param downLength
	 */
	public void downedFileLengthUpdate(String downPath, int downLength) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		try {
			// Errors from this statement are swallowed, and an update that matches no row changes
			// nothing, so the path needs a row from save or openSQLiteDatabase first.
			db.execSQL("update downlog set downlength=? where downpath=?",
					new Object[] { downLength, downPath });
		} catch (Exception e) {
		}
		db.close();
	}

	/**
	 * 删除已下载的数据
	 * 
	 * @param downpath
	 *            删除数据的下载路径
	 */
	public void delete(String downpath) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("delete from downlog where downpath=?",
				new Object[] { downpath });
		db.close();
	}

	private int downloadSize = 0;
	

	/**
	 * 更新下载文件大小
	 * @param pos
	 */
	protected void update(int pos) {
		this.downloadSize = pos;
	}

	/**
	 * 更新下载文件大小到数据库
	 */
	protected synchronized void saveLogFile() {
			// Writes under the path given to setDownPath.
			downedFileLengthUpdate(downPath, this.downloadSize);
	}

	/**
	 * 累加已下载的字节数
	 * 
	 * @param size
	 */
	protected synchronized void append(int size) {
		// Synchronized like saveLogFile, so concurrent additions don't overwrite each other;
		// update assigns without taking the lock.
		downloadSize += size;
	}
	
	private SQLiteDatabase mSQLiteDatabase;

	public void openSQLiteDatabase(String downPath) {
		mSQLiteDatabase = openHelper.getWritableDatabase();
		Cursor cursor = mSQLiteDatabase.query("downlog", new String[]{}, "downpath=?", new String[]{downPath}, null, null, null);
		// The seed row is added when this path has no row; it goes through the kept handle, since
		// save() closes the helper's database.
		if (cursor != null && cursor.getCount() <= 0) {
			mSQLiteDatabase.execSQL("insert into downlog(downpath,downlength) values(?,?)",
					new Object[] { downPath, 0 });
		}
		cursor.close();
	}
	
	public void quickUpdate(String downPath,int downLength) {
		// On first use the kept handle is opened and seeded for this path only. Later calls for
		// other paths reuse the handle without seeding, so their rows must already exist.
		if (mSQLiteDatabase == null) {
			openSQLiteDatabase(downPath);
		}
		mSQLiteDatabase.execSQL("update downlog set downlength=? where downpath=?",
					new Object[] { downLength, downPath });
	}

	public void closeSQLiteDatabase() {
		if (mSQLiteDatabase !=null) {
			mSQLiteDatabase.close();
			// Cleared so that the next quickUpdate reopens the handle and seeds again.
			mSQLiteDatabase = null;
		}
	}
}
