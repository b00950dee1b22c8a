/*
 * Encodes bytes as single-line Base64 with - and _ in place of + and /; padding is kept.
 */
package com.belsanex.page.utils;

import android.util.Base64;

/**
 * URL安全的Base64编码（不换行）
 */
public class URLSafeBase64Codec {

	public static String encodeToString(byte[] data) {
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
