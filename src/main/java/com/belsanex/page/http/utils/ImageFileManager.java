/*
 * Maps image URLs to saved file names through a LocalProxy record store keyed by URL. Each lookup
 * or save opens the store, reads or writes one record holding a single modified-UTF-8 string
 * encoded with DataReader or DataWriter, and closes the store again, so no store stays open
 * between calls. Lookups return an empty string when the URL is empty or its record is missing,
 * empty or unreadable.
 */
package com.belsanex.page.http.utils;

import android.content.Context;

/** 
 * @Description：图片文件的管理<br/>
 * 
 *
 */
public class ImageFileManager {
	
	protected LocalProxy m_rLocalData = null;
	private Context context = null;
	
	public ImageFileManager(Context con) {
		if(context==null)
			context = con;
	}

	/**
	 * 通过URL从数据库中获取保存的文件名
	 * @param strUrl 连接
	 * @return 文件名
	 */
	public String url2PathName(String strUrl) {
		return getUrlFileName(strUrl);
	}

	/**
	 * 把URL对应的文件名保存到数据库中
	 * 
	 * @param strUrl 连接
	 * @param strFIleName 文件名
	 */
	public void SaveUrlfile(String strUrl, String strFIleName){
		// Closes any store left open before saving, and again afterwards, because saveUrlName
		// closes it only on its success path.
		if (m_rLocalData != null) {
			m_rLocalData.CloseData();
			m_rLocalData = null;
		}
		saveUrlName(strUrl, strFIleName);
		if (m_rLocalData != null) {
			m_rLocalData.CloseData();
			m_rLocalData = null;
		}
	}
	
	/**
	 * 获取文件名
	 * @param strUrl 连接
	 * @return 文件名
	 */
	private String getUrlFileName(String strUrl) {
		String strRet = "";
		if (strUrl == null || strUrl.length() == 0)
			return strRet;

		if (m_rLocalData == null) {
			m_rLocalData = new LocalProxy(context, LocalProxy.MAIN_RECORDSTORE_NAME, LocalProxy.STORE_IMAGE_FILE_NAME);
		}

		if (m_rLocalData == null)
			return "";

		byte[] bytSetData = m_rLocalData.getData().ReadData(strUrl);
		try {
			if (bytSetData == null || bytSetData.length <= 0)
				return "";

			DataReader rReader = new DataReader("", bytSetData);
			strRet = rReader.readString();
			rReader.Close();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on every path once the record has been read, including the early return for an
			// empty record.
			if (m_rLocalData != null) {
				m_rLocalData.CloseData();
				m_rLocalData = null;
			}
		}

		return strRet;
	}
	
	/**
	 * 保存本地文件名
	 * 
	 * @param strUrl
	 * @param strFile
	 * @return
	 */
	private boolean saveUrlName(String strUrl, String strFile) {
		if (strUrl == null || strUrl.length() == 0 || strFile == null || strFile.length() == 0)
			return false;

		if (m_rLocalData == null) {
			m_rLocalData = new LocalProxy(context, LocalProxy.MAIN_RECORDSTORE_NAME, LocalProxy.STORE_IMAGE_FILE_NAME);
		}

		if (m_rLocalData == null)
			return false;

		try {
			// Removes any existing record for the URL, then updateData writes the new value under
			// the same key.
			m_rLocalData.getData().DeleteData(strUrl);

			DataWriter rWriter = new DataWriter();
			rWriter.writeString(strFile);
			// Closing the byte buffer has no effect, so toByteArray still returns the encoded
			// string: a two-byte length then its bytes, so a.png becomes 7 bytes.
			rWriter.m_bytOutStream.close();
			m_rLocalData.getData().updateData(strUrl, rWriter.m_bytOutStream.toByteArray());
			rWriter.Close();

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (m_rLocalData != null) {
			m_rLocalData.CloseData();
			m_rLocalData = null;
		}
		return true;
	}
}
