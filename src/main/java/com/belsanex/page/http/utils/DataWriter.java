/*
 * Accumulates binary data in memory: a DataOutputStream wraps a ByteArrayOutputStream, the write
 * methods append big-endian values, and getBytes returns a copy of everything written so far.
 * After Close both streams are null, so the write methods throw NullPointerException and getBytes
 * returns an empty array.
 */
package com.belsanex.page.http.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 
 * @brief 通信写入器
 */
public class DataWriter {
	protected String m_strWriterName = null;
	/**
	 * Public so callers can reach the buffer directly; closing a ByteArrayOutputStream has no
	 * effect, so its contents stay readable after close.
	 */
	public ByteArrayOutputStream m_bytOutStream = null;
	protected DataOutputStream m_dosStream = null;

	public DataWriter() {
		Init();
	}

	public DataWriter(String strName) {
		m_strWriterName = strName;
		Init();
	}

	private void Init() {
		m_bytOutStream = null;
		m_bytOutStream = new ByteArrayOutputStream();
		m_dosStream = null;
		m_dosStream = new DataOutputStream(m_bytOutStream);
	}

	/**
	 * Closing the DataOutputStream also flushes it; the buffer reference is then discarded, so
	 * call getBytes before this.
	 */
	public void Close() {
		try {
			m_bytOutStream.close();
			m_dosStream.close();
		} catch (Exception error) {
		}
		m_strWriterName = null;
		m_bytOutStream = null;
		m_dosStream = null;
	}

	/**
	 * Example: after writeInt(1) and writeShort(2) this returns six bytes, 00 00 00 01 00 02.
	 */
	public byte[] getBytes() {
		if (m_bytOutStream == null) {
			return new byte[0];
		}

		byte[] bytes = m_bytOutStream.toByteArray();
		if (bytes == null) {

			bytes = new byte[0];
		}
		return bytes;
	}

	public void writeBytes(byte[] data) throws Exception {
		if (m_dosStream == null)
			throw new NullPointerException("{DataWriter} writeBytes error.");

		m_dosStream.write(data);
	}

	public void writeInt(int nValue) throws Exception {
		if (m_dosStream == null)
			throw new NullPointerException(
					"{DataWriter} writeInt error, Stream is null");
		m_dosStream.writeInt(nValue);
	}

	public void writeLong(long nValue) throws Exception {
		if (m_dosStream == null)
			throw new NullPointerException(
					"{DataWriter} writeInt error, Stream is null");
		m_dosStream.writeLong(nValue);
	}

	public void writeByte(byte byteValue) throws Exception {
		if (m_dosStream == null)
			throw new NullPointerException(
					"{DataWriter} writeInt error, Stream is null");
		m_dosStream.writeByte(byteValue);
	}

	public void writeShort(short sValue) throws Exception {
		if (m_dosStream == null)
			throw new NullPointerException(
					"{DataWriter} writeInt error, Stream is null");
		m_dosStream.writeShort(sValue);
	}

	/**
	 * Writes a two-byte length and then modified UTF-8; a string whose encoding exceeds 65535
	 * bytes makes writeUTF throw UTFDataFormatException.
	 */
	public void writeString(String strValue) throws Exception {
		if (m_dosStream == null)
			throw new NullPointerException(
					"{DataWriter} writeInt error, Stream is null");
		m_dosStream.writeUTF(strValue);
	}
}
