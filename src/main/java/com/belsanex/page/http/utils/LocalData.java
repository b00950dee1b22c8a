/*
 * Stores byte-array records by name in one table of an app-private SQLite database, with columns
 * record_name and record_value. The constructor opens or creates the database and then creates the
 * table; every later operation works through m_rDBStore and the table name set there. A write
 * reads the record first to choose between insert and update. After CloseData the connection and
 * names are cleared, and every read, write and delete then returns false or null, so a new
 * instance is needed to use the store again.
 */
package com.belsanex.page.http.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LocalData {
	/** 本地存储最大存储空间 = 128K */
	protected static int RECOR_MAX_SIZE = 128 * 1024;

	/** 数据库名 */
	protected String m_strDBName = null;

	/** 表格名 */
	protected String m_strTBName = null;

	/** 本地存储数据 */
	protected Context m_rContext = null;
	/**
	 * Null when opening failed or after CloseData, and every operation checks it first.
	 */
	protected SQLiteDatabase m_rDBStore = null;

	/**
	 * Keeps openData from opening the database twice on one instance.
	 */
	private boolean m_bOpened = false;

	/**
	 * 打开数据
	 */

	public LocalData(Context context, String strDBName, String strTBName) {
		m_rContext = context;
		m_strDBName = strDBName;
		// Opening must come before setTBName, which creates the table only when the connection
		// exists.
		openData();
		setTBName(strTBName);
	}

	public static LocalData createLocalData(Context context, String strDBName,
			String strTBName) {
		return new LocalData(context, strDBName, strTBName);
	}

	private void openData() {
		/** 打开本地数据表格 */
		if (m_strDBName != null && m_strDBName.length() != 0 && !m_bOpened) {
			try {
				// A failure is swallowed and leaves m_rDBStore null, so later reads return null
				// and writes return false.
				m_rDBStore = m_rContext.openOrCreateDatabase(m_strDBName,
						Context.MODE_PRIVATE, null);
				m_bOpened = true;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 本地存储(表格初始化）
	 */

	private void setTBName(String strTBName) {
		m_strTBName = null;
		/** 存储表格名 */
		m_strTBName = strTBName;
		// The table name is spliced into the SQL text, so it must be a plain SQL identifier; "if
		// not exists" lets another instance reuse a table that is already there.
		if (m_rDBStore != null) {
			/** 创建存放记录的表格 */
			String strCreateTable = "create table if not exists " + strTBName
					+ " (record_name text not null, record_value blob);";
			m_rDBStore.execSQL(strCreateTable);
		}

	}

	/** 写入本地数据表格 */
	public boolean updateData(String strRecordName, byte bytDS[]) {
		boolean bUpdate = false;
		if (m_rDBStore != null && m_strDBName != null && bytDS != null
				&& strRecordName != null) {
			bUpdate = updateData(m_rDBStore, m_strDBName, m_strTBName,
					strRecordName, bytDS);
		}
		return bUpdate;
	}

	/** 写入本地数据表格 */
	private boolean updateData(SQLiteDatabase rDBStore, String strDBName,
			String strTBName, String strRecordName, byte bytDS[]) {
		boolean bUpdate = false;
		if (strRecordName != null && rDBStore != null && bytDS != null
				&& strDBName != null && strTBName != null) {
			ContentValues rCv = new ContentValues();
			/** 存放数据属 */
			rCv.put("record_name", strRecordName);
			/** 存放数据内容 */
			rCv.put("record_value", bytDS);

			// 该条数据已经存储,更新
			byte bytData[] = ReadData(rDBStore, strDBName, strTBName,
					strRecordName);
			// A missing record is inserted, and insert returns -1 on failure. An existing one
			// causes every row with that name to be updated, and success means at least one row
			// changed.
			if (bytData == null) {
				bUpdate = rDBStore.insert(strTBName, null, rCv) != -1;
			} else {
				String whereClause = "record_name=?";
				String[] whereArgs = { "" + strRecordName };
				bUpdate = rDBStore.update(strTBName, rCv, whereClause, whereArgs) > 0;
			}
		}
		return bUpdate;
	}

	/** 读取本地数据表格 */
	private byte[] ReadData(SQLiteDatabase rDBStore, String strDBName,
			String strTBName, String strRecordName) {
		byte bytData[] = null;
		try {
			if (strRecordName != null && rDBStore != null && strDBName != null
					&& strTBName != null && strRecordName.length() != 0
					&& strTBName.length() != 0 && strDBName.length() != 0) {
				String selection = "record_name=?";
				String[] selectionArgs = { "" + strRecordName };
				Cursor rCursor = rDBStore.query(strTBName, null, selection,
						selectionArgs, null, null, null);
				if (rCursor != null) {
					if (rCursor.moveToFirst()) {
						// With a null projection the query returns all columns in table order, so
						// index 1 is record_value; only the first matching row is read.
						bytData = rCursor.getBlob(1);
					}
					rCursor.close();
				}
			}
		} catch (Exception e) {
			// An error reads the same as a missing record.
			bytData = null;
		}
		return bytData;
	}

	/** 读取本地数据表格 */
	public byte[] ReadData(String strRecordName) {
		byte bytResult[] = null;
		if (strRecordName != null && m_rDBStore != null
				&& m_strTBName != null && m_strDBName != null) {

			bytResult = ReadData(m_rDBStore, m_strDBName, m_strTBName,
					strRecordName);
		}
		return bytResult;
	}

	/** 读取表格中所有数据 */
	public Cursor ReadTableAll() {
		Cursor rCursor = null;
		if (m_rDBStore != null && m_strDBName != null && m_strTBName != null
				&& m_strDBName.length() != 0 && m_strTBName.length() != 0) {

			// The caller owns the returned cursor and must close it; null comes back once the
			// store is closed.
			rCursor = m_rDBStore.query(m_strTBName, null, null, null, null,
					null, null);

		}

		return rCursor;
	}

	/** 删除指定数据 */
	public boolean DeleteData(String strRecordName) {
		boolean bDelete = false;
		if (strRecordName != null && strRecordName.length() != 0
				&& m_rDBStore != null) {
			// delete returns the number of rows removed, so the result is true even when no row
			// had that name.
			bDelete = DeleteData(m_rDBStore, m_strDBName, m_strTBName,
					strRecordName) > -1;

		}

		return bDelete;
	}

	/** 删除指定数据 */
	private int DeleteData(SQLiteDatabase rDBStore, String strDBName,
			String strTBName, String strRecordName) {
		int nResonse = -1;
		if (rDBStore != null && strTBName != null && strDBName != null
				&& strRecordName != null && strDBName.length() != 0
				&& strTBName.length() != 0 && strRecordName.length() != 0) {
			String whereClause = "record_name=?";
			String[] whereValue = { "" + strRecordName };
			nResonse = rDBStore.delete(strTBName, whereClause, whereValue);
		}

		return nResonse;
	}

	/** 删除表格 */
	public boolean DeleteTBData(String strTBName) {
		boolean bDelete = false;
		if (strTBName != null && strTBName.length() != 0 && m_rDBStore != null) {
			// Drops the named table, which need not be this instance's m_strTBName.
			bDelete = DeleteTBStore(m_rDBStore, m_strDBName, strTBName);
		}

		return bDelete;
	}

	/** 删除存档表格 */
	private boolean DeleteTBStore(SQLiteDatabase rDBStore, String strDBName,
			String strTBName) {
		boolean bDelete = false;
		if (rDBStore != null && strDBName != null && strTBName != null
				&& strDBName.length() != 0 && strTBName.length() != 0) {
			// The table name alone: a prefix would name an attached schema such as "main", not a
			// file name like "myDB.db".
			String strDeleteTable = "drop table if exists " + strTBName;
			try {
				rDBStore.execSQL(strDeleteTable);
				bDelete = true;
			} catch (Exception e) {
			}

		}

		return bDelete;
	}

	public void CloseData() {
		CloseData(m_rDBStore);
	}

	private void CloseData(SQLiteDatabase rDBStore) {
		/** 关闭数据库 */
		if (m_strDBName != null) {
			m_strDBName = null;
		}

		if (m_strTBName != null) {
			m_strTBName = null;
		}
		// Because the names are cleared along with the connection, this instance stays closed;
		// LocalProxy.loadData builds a new one instead.
		m_bOpened = false;
		if (rDBStore != null) {
			try {
				if (m_rDBStore.equals(rDBStore)) {
					m_rDBStore.close();
					m_rDBStore = null;
				} else {
					rDBStore.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 删除数据库
	 * 
	 * @param context
	 * @param strDBName
	 */
	public static void DeleteDBStore(Context context, String strDBName) {
		// Deletes only a database that Context.databaseList reports, so an unknown name does
		// nothing.
		if (isInDataBase(context, strDBName) == true) {
			if (context != null && strDBName != null
					&& strDBName.length() != 0) {
				context.deleteDatabase(strDBName);
			}
		}
	}

	/**
	 * 判断该数据库是否存在
	 * 
	 * @param strDBName
	 *            数据库名
	 * @return true 该数据库存在 false 数据库不存在
	 */
	public static boolean isInDataBase(Context context, String strDBName) {
		boolean bExist = false;
		if (strDBName != null && strDBName.length() != 0
				&& context != null) {

			String strStoreList[] = context.databaseList();
			if (strStoreList != null && strStoreList.length != 0
					&& strDBName != null) {

				for (int i = 0; i < strStoreList.length; i++) {
					// The name must match exactly, including case.
					if (strDBName.equals(strStoreList[i])) {
						bExist = true;
						break;
					}
				}
			}
		}

		return bExist;

	}
}
