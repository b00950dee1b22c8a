/*
 * Loads an image for a URL on a background thread and hands it to an ImageCallBack, keeping soft
 * references in a synchronized map keyed by URL so a repeat request can return the Drawable at
 * once. loadDrawable checks that map, otherwise starts a thread that calls getDrawable and posts
 * the result through a Handler. getDrawable first decides from the Wi-Fi state and a stored
 * preference whether to fetch at all, then uses a file in the external cache directory,
 * downloading it first if absent, or decodes straight from HTTP when storage is not mounted.
 */
package com.belsanex.page.http.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.NetTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {

	private Context context;
	private Map<String, SoftReference<Drawable>> imageCache;
	// 缓存文件路径：外部存储目录下的 /belsanex/shop/
	private final String shopPicInSdcard = Environment.getExternalStorageDirectory() + "/belsanex/shop/";
	/**
	 * Reassigned on every getDrawable call; when false nothing is fetched and the callback
	 * receives null.
	 */
	private boolean getImage = false;
	private File shopDir = null; // 商城图片缓存

	public AsyncImageLoader(Context context) {
		super();

		this.context = context;

		// Creates the cache directory up front so writeCacheFile2SDCard can open files in it.
		shopDir = new File(shopPicInSdcard);
		if (!shopDir.exists())
			shopDir.mkdirs();

		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	}

	/**
	 * Only empties the memory cache; threads already started still finish, refill the map and call
	 * back.
	 */
	public void stopLoadDrawable() {
		imageCache.clear();
	}

	/**
	 * Returns the cached Drawable synchronously on a hit; on a miss returns null and the result
	 * arrives later through imageCallback.imageLoaded.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallBack imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			// The garbage collector can clear a soft reference, so a present key with a null
			// referent is treated as a miss.
			Drawable cached = softReference.get();
			if (cached != null) {
				return cached;
			}
		}
		// Handler() binds to the calling thread's Looper, so the callback runs on the thread that
		// called loadDrawable, which must have one.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				try {
					drawable = getDrawable(imageUrl);
					// The map is written from worker threads while the caller may read it, so it is
					// a synchronized map.
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even after an exception, so the callback fires on every path, with null
				// when getDrawable threw or skipped the fetch.
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	/**
	 * 获取图片：存在SD卡时，本地有缓存则直接从本地获取，否则从网络上获取后存入商城图片缓存目录；
	 * 没有SD卡时直接从网络上获取。非wifi网络下按设置决定是否获取图片。
	 * 
	 * @param urlString
	 * @return
	 * @throws Exception
	 */
	private Drawable getDrawable(String urlString) throws Exception {
		Drawable drawable = null;
		InputStream input = null;

		if (!NetTools.isWifiConnected(context)) { // 如果不是wifi网络，就获取图片属性设置
			getImage = DataPreference.getIsAutoGetPicture(context);
		} else {
			getImage = true;
		}

		// 图片在服务器上的的文件名
		String fileName = urlString.substring(urlString.lastIndexOf("/") + 1).trim();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 存在SD卡
			File cacheFile = new File(shopPicInSdcard + fileName);
			if (getImage) {// 如果能够获取图片
				// 如果文件还不存在,则从网络上获取图片
				if (!cacheFile.exists()) {
					input = getInputStreamFromHttp(urlString);
					writeCacheFile2SDCard(cacheFile, NetUtil.readStream(input));
				}
				// Decodes from the file both on a cache hit and right after a fresh download.
				drawable = BitmapDrawable.createFromPath(shopPicInSdcard + fileName);
			}// getImage 结束
		} else {
			if (getImage) {// 如果能够获取图片
				input = getInputStreamFromHttp(urlString);
				drawable = Drawable.createFromStream(input, urlString);
			}// end getImage
		}
		return drawable;
	}

	private InputStream getInputStreamFromHttp(String urlString) throws Exception {
		URL url = new URL(urlString);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setUseCaches(true);
		urlConnection.connect();
		InputStream input = urlConnection.getInputStream();

		return input;
	}

	// 把缓存文件写入SD卡
	private void writeCacheFile2SDCard(File mFile, byte[] data) throws Exception {
		FileOutputStream fileOutputStream = new FileOutputStream(mFile);
		fileOutputStream.write(data);
		fileOutputStream.flush();
		fileOutputStream.close();
	}
}
