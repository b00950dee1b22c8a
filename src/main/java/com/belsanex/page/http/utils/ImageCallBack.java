/*
 * Callback through which a finished image load returns the Drawable and its URL.
 */
package com.belsanex.page.http.utils;

import android.graphics.drawable.Drawable;

/** 
 * @Description：图片加载完成的回调
 *
 */
public interface ImageCallBack {
	public void imageLoaded(Drawable imageDrawable, String imageUrl);
}
