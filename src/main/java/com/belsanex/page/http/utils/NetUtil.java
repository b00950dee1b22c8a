/*
 * Reads an input stream to its end into a byte array, 1 KB at a time, then closes the input.
 */
package com.belsanex.page.http.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 网络流工具
 */
public class NetUtil {

	public static byte[] readStream(InputStream input) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] temp = new byte[1024];

		int length = -1;

		// Writes only the length bytes each read returned, so a short last read adds no stale
		// buffer bytes.
		while ((length = input.read(temp)) != -1) {
			outStream.write(temp, 0, length);
		}
		input.close();
		outStream.close();
		return outStream.toByteArray();
	}
}
