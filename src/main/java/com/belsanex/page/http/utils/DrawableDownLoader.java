/*
 * Loads images into ImageView widgets through a three-thread pool, showing a default Drawable
 * until the download completes. loadDrawable records which URL each view currently wants in a
 * weak-keyed map, answers from a soft-reference memory cache when it can, and otherwise submits a
 * task. The Handler that delivers the result checks that the view still wants the same URL and is
 * shown, so a reused view is not given a stale image. Downloads go through a cache file under
 * external storage named after the URL's last path segment, or straight from HTTP when storage is
 * not mounted.
 */
package com.belsanex.page.http.utils;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 抽象里面逻辑：图片下载器
 *
 */
public class DrawableDownLoader {
	/**
	 * Keyed by URL; accessed only inside the synchronized methods, under this object's lock.
	 */
	private final Map<String, SoftReference<Drawable>> mCacheDrawable = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * Holds strong references to recently cached Drawables so their soft references in the map are
	 * not cleared while they remain in this list.
	 */
	private final LinkedList<Drawable> mCacheController = new LinkedList<Drawable>();
	/**
	 * Weak keys let views that are no longer referenced elsewhere drop out; the value is the URL
	 * last requested for that view.
	 */
	private final Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService mThreadPool;

	private final int MAX_CACHE_SIZE = 80;

	private final int THREAD_POOL_SIZE = 3;

	private final String shopPicInSdcard = Environment.getExternalStorageDirectory() + "/sns/shop/";
	private File shopDir = null; // 商城图片缓存

	/**
	 * 构造函数
	 */
	public DrawableDownLoader() {
		shopDir = new File(shopPicInSdcard);
		if (!shopDir.exists())
			shopDir.mkdirs();

		mThreadPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
	}

	/**
	 * The new pool is installed before shutdownNow interrupts the old one, so later loads still
	 * run. A task already running may still post, but with the view map cleared its handler finds
	 * no tag and does nothing unless the view was requested again for the same URL.
	 */
	public synchronized void stopLoadDrawable() {

		ExecutorService tmp = mThreadPool;

		mThreadPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
		tmp.shutdownNow();

		mCacheController.clear();
		mCacheDrawable.clear();
		mImageViews.clear();
	}

	/**
	 * Must run on a thread with a Looper, because loadTask creates its Handler on the caller's
	 * thread.
	 */
	public void loadDrawable(final String url, final ImageView imageView, final Drawable defaultDrawable) {
		mImageViews.put(imageView, url);
		Drawable drawable = getDrawableFromCache(url);

		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		} else {
			imageView.setImageDrawable(defaultDrawable);
			loadTask(url, imageView, defaultDrawable);
		}

	}

	private void loadTask(final String url, final ImageView imageView, final Drawable defaultDrawable) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String tag = mImageViews.get(imageView);
				// Drops the result if the view has since been bound to another URL or is not
				// visible, which covers views reused in lists.
				if (tag != null && tag.equals(url) && imageView.isShown()) {
					if (msg.obj != null) {
						imageView.setImageDrawable((Drawable) msg.obj);
					} else {
						imageView.setImageDrawable(defaultDrawable);
					}

				}
			}
		};

		mThreadPool.submit(new Runnable() {

			@Override
			public void run() {
				Drawable drawable = downloadDrawable(url);
				// An invisible view gets no message at all, so its default Drawable stays.
				if (imageView.isShown()) {
					Message msg = Message.obtain();
					msg.obj = drawable;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * A present key whose soft reference was cleared yields null, which loadDrawable treats as a
	 * miss.
	 */
	private synchronized Drawable getDrawableFromCache(String url) {
		if (mCacheDrawable.containsKey(url)) {
			return mCacheDrawable.get(url).get();
		}
		return null;
	}

	private Drawable downloadDrawable(String url) {
		Drawable drawable = null;
		try {
			// If getDrawable throws, nothing is cached and null is returned, so the handler shows
			// defaultDrawable.
			drawable = getDrawable(url);
			putDrawableInCache(url, drawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	private synchronized void putDrawableInCache(String url, Drawable drawable) {
		// Once the list holds more than 80 entries the oldest 40 are dropped: adding the 82nd
		// Drawable trims 81 down to 41, then appends to make 42. Dropped Drawables stay in the
		// map, but only softly referenced.
		if (mCacheController.size() > MAX_CACHE_SIZE) {
			mCacheController.subList(0, MAX_CACHE_SIZE / 2).clear();
		}
		mCacheController.addLast(drawable);
		mCacheDrawable.put(url, new SoftReference<Drawable>(drawable));
	}

	/**
	 * 获取图片：存在SD卡时，本地有缓存则直接从本地获取，否则从网络上获取后存入商城图片缓存目录；
	 * 没有SD卡时直接从网络上获取。
	 * 
	 * @param urlString
	 * @return
	 * @throws Exception
	 */
	private Drawable getDrawable(String urlString) throws Exception {
		Drawable drawable = null;
		InputStream input = null;

		// 图片在服务器上的的文件名
		String fileName = urlString.substring(urlString.lastIndexOf("/") + 1).trim();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 存在SD卡
			File cacheFile = new File(shopPicInSdcard + fileName);
			// 如果文件还不存在,则从网络上获取图片
			if (!cacheFile.exists()) {
				input = getInputStreamFromHttp(urlString);
				writeCacheFile2SDCard(cacheFile, NetUtil.readStream(input));
			}
			drawable = BitmapDrawable.createFromPath(shopPicInSdcard + fileName);
		} else {
			input = getInputStreamFromHttp(urlString);
			drawable = Drawable.createFromStream(input, urlString);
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

	private void writeCacheFile2SDCard(File mFile, byte[] data) throws Exception {
		FileOutputStream fileOutputStream = new FileOutputStream(mFile);
		fileOutputStream.write(data);
		fileOutputStream.flush();
		fileOutputStream.close();
	}

}
