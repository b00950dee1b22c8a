/*
 * Wraps a LocalData built from fixed database and table names and rebuilds it for each read.
 * loadData closes the current instance and opens a new one before reading, so reads still work
 * after CloseData. saveData, deletRecord and deletTable go through the current instance and return
 * false once it is closed.
 */
package com.belsanex.page.http.utils;

import android.content.Context;

public class LocalProxy {
	static public final String MAIN_RECORDSTORE_NAME = "myDB.db";
	static public final String STORE_PARAM_NAME = "system";
	static public final String STORE_IMAGE_FILE_NAME = "imagefile";

	private LocalData m_rLocalData = null;
	private Context m_context = null;
	private String m_strDBName = null;
	private String m_strTBName = null;

	public LocalProxy(Context context, String strDBName, String strTBName) {
		m_context = context;
		m_strDBName = strDBName;
		m_strTBName = strTBName;
		m_rLocalData = LocalData.createLocalData(context, strDBName, strTBName);
	}

	public LocalData getData() {
		return m_rLocalData;
	}

	public boolean saveData(String strRecordName, byte[] bytData) {
		return m_rLocalData.updateData(strRecordName, bytData);
	}

	public byte[] loadData(String strRecordName) {
		byte[] re = null;
		if (m_rLocalData != null) {
			// The old connection is closed before the new one is opened, so each read runs on a
			// fresh connection.
			m_rLocalData.CloseData();

			m_rLocalData = null;
			m_rLocalData = LocalData.createLocalData(m_context, m_strDBName,
					m_strTBName);
			re = m_rLocalData.ReadData(strRecordName);
		}
		return re;
	}

	public boolean deletRecord(String strRecordName) {
		return m_rLocalData.DeleteData(strRecordName);
	}

	public boolean deletTable(String strTBName) {
		return m_rLocalData.DeleteTBData(strTBName);
	}

	public void CloseData() {
		if (m_rLocalData != null)
			m_rLocalData.CloseData();
	}
}
