/*
 * Scales a bitmap to a given width and height with filtering, and passes null through.
 */
package com.belsanex.page.http.utils;

import android.graphics.Bitmap;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 把图片缩放到指定宽高；原图为空时返回null
	 */
	public static Bitmap scaledBitmap(Bitmap src, int width, int height) {
		if (src == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(src, width, height, true);
	}
}
