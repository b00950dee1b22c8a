/*
 * Wraps a DataInputStream, either supplied or built over a byte array, and reads big-endian
 * primitives and modified-UTF-8 strings from it. Once Close has run, each read method throws
 * NullPointerException.
 */
package com.belsanex.page.http.utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * @brief  通信读取器
 */
public class DataReader {
	protected String m_strReaderName = null;
	protected DataInputStream m_inStream = null;

	public DataReader(DataInputStream inStream) {
		m_inStream = null;
		m_inStream = inStream;
	}

	public DataReader(String strName, byte[] data) {
		m_strReaderName = null;
		m_strReaderName = strName;
		ByteArrayInputStream bytInStream = new ByteArrayInputStream(data);
		m_inStream = null;
		m_inStream = new DataInputStream(bytInStream);
	}

	/**
	 * Can be called more than once; errors raised while closing are swallowed.
	 */
	public void Close() {
		m_strReaderName = null;
		try {
			if (m_inStream != null)
				m_inStream.close();
			m_inStream = null;
		} catch (Exception error) {
		}
	}

	/**
	 * Returns 0 both when closed and when available() throws, so 0 does not by itself mean the
	 * data is exhausted.
	 */
	public int available() {
		if (m_inStream != null) {
			try {
				return m_inStream.available();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public int readInt() throws Exception {
		if (m_inStream == null)
			throw new NullPointerException("readInt error.");
		return m_inStream.readInt();
	}

	public long readLong() throws Exception{
		if (m_inStream == null)
			throw new NullPointerException("readInt error.");
		return m_inStream.readLong();
	}
	public byte readByte() throws Exception {
		if (m_inStream == null)
			throw new NullPointerException("readByte error.");
		return m_inStream.readByte();
	}

	public short readShort() throws Exception {
		if (m_inStream == null)
			throw new NullPointerException("readShort error.");
		return m_inStream.readShort();
	}

	/**
	 * Reads a two-byte length prefix followed by modified UTF-8, the format DataWriter.writeString
	 * produces.
	 */
	public String readString() throws Exception {
		if (m_inStream == null)
			throw new NullPointerException("readString error.");
		return m_inStream.readUTF();
	}
}
