package com.belsanex.page.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public final class AppLogger {
	/**
	 * 日志输出级别
	 */
	private static int LOG_LEVEL = 2;

	/**
	 * Log to file
	 */
	private static final String DEFAULT_LOG_FILE_NAME = Environment
			.getExternalStorageDirectory()
			+ "/belsaNex.log";

	/**
	 * 日志输出级别VERBOSE
	 */
	public static boolean VERBOSE = LOG_LEVEL <= Log.VERBOSE;

	/**
	 * 日志输出级别DEBUG
	 */
	public static boolean DEBUG = LOG_LEVEL <= Log.DEBUG;

	/**
	 * 日志输出级别INFOR
	 */
	public static boolean INFO = LOG_LEVEL <= Log.INFO;

	/**
	 * 日志输出级别WARN
	 */
	public static boolean WARNNING = LOG_LEVEL <= Log.WARN;

	/**
	 * 日志输出级别ERROR
	 */
	public static boolean ERROR = LOG_LEVEL <= Log.ERROR;

	/**
	 * 日志输出级别ASSERT
	 */
	public static boolean WTF = LOG_LEVEL <= Log.ASSERT;

	/**
	 * 私有构造函数
	 */
	private AppLogger() {

	}

	/**
	 * 输出日志
	 * 
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int v(final String tag, final String msg) {
		// Returns Log's result, or 0 when the level is off. Every method below follows the same
		// pattern.
		return VERBOSE ? Log.v(tag, msg) : 0;
	}

	/**
	 * 输出日志
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 * @return
	 */
	public static int v(final String tag, final String msg, final Throwable tr) {
		return VERBOSE ? Log.v(tag, msg, tr) : 0;
	}

	/**
	 * 输出日志
	 * 
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int d(final String tag, final String msg) {
		return DEBUG ? Log.d(tag, msg) : 0;
	}

	/**
	 * 输出日志
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 * @return
	 */
	public static int d(final String tag, final String msg, final Throwable tr) {
		return DEBUG ? Log.d(tag, msg, tr) : 0;
	}

	/**
	 * 输出日志
	 * 
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int i(final String tag, final String msg) {
		return INFO ? Log.i(tag, msg) : 0;
	}

	/**
	 * 输出日志
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 * @return
	 */
	public static int i(final String tag, final String msg, final Throwable tr) {
		return INFO ? Log.i(tag, msg, tr) : 0;
	}

	/**
	 * 输出日志
	 * 
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int w(final String tag, final String msg) {
		return WARNNING ? Log.w(tag, msg) : 0;
	}

	/**
	 * 输出日志
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 * @return
	 */
	public static int w(final String tag, final String msg, final Throwable tr) {
		return WARNNING ? Log.w(tag, msg, tr) : 0;
	}

	/**
	 * 输出日志
	 * 
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int e(final String tag, final String msg) {
		return ERROR ? Log.e(tag, msg) : 0;
	}

	/**
	 * 输出日志
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 * @return
	 */
	public static int e(final String tag, final String msg,
			final Throwable tr) {
		return ERROR ? Log.e(tag, msg, tr) : 0;
	}

	/**
	 * 输出日志
	 * 
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int wtf(final String tag, final String msg) {
		return WTF ? Log.wtf(tag, msg) : 0;
	}

	/**
	 * 输出日志
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 * @return
	 */
	public static int wtf(final String tag, final String msg, final Throwable tr) {
		return WTF ? Log.wtf(tag, msg, tr) : 0;
	}

	/**
	 * 输出日志到文件
	 * 
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int f(final String tag, final String msg) {
		// File output follows the DEBUG flag. Lines are appended to the external-storage file.
		if (DEBUG) {
			final File file = new File(DEFAULT_LOG_FILE_NAME);
			PrintWriter pw = null;
			try {
				// A write failure goes to the debug log instead of throwing. The writer is closed
				// either way, and the method always returns 0.
				pw = new PrintWriter(new FileOutputStream(file, true));

				pw.println(msg);
				pw.flush();
			} catch (final Exception e) {
				d(tag, msg, e);
			} finally {
				if (null != pw) {
					pw.close();
				}
			}
		}

		return 0;
	}

}
