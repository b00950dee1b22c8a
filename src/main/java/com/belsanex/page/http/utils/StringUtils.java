/*
 * Wraps TextUtils.isEmpty as one empty-or-null string check.
 */
package com.belsanex.page.http.utils;

import android.text.TextUtils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null或""时返回true
	 */
	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}
}
