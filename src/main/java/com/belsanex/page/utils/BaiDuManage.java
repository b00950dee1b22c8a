/*
 * Runs one BaiduLocation while at least one listener is registered. Each GPS or network fix is
 * handed to the listeners as an android Location on the main thread. The listener list is the only
 * shared state, and start, stop and destroy all change it.
 */
package com.belsanex.page.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.LocationListener;

import java.util.ArrayList;

/**
 * 百度定位管理：一个进程一个实例，驱动BaiduLocation，把每次定位结果以Location交给已注册的监听
 * （主线程回调）。第一个监听注册时开始定位，最后一个注销时停止定位。
 */
public class BaiDuManage implements BaiduLocation.OnGetBaiduLocation {
	private static BaiDuManage instance;

	private BaiduLocation mBaiduLocation;
	private Handler mHandler;
	private ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();

	private BaiDuManage(Context context) {
		mBaiduLocation = new BaiduLocation(context);
		mBaiduLocation.setOnGetBaiduLocation(this);
		mHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized BaiDuManage getInstance(Context context) {
		if (instance == null) {
			// Uses the application context, so the single instance does not keep an activity
			// alive.
			instance = new BaiDuManage(context.getApplicationContext());
		}
		return instance;
	}

	public void startLocationUpdate(LocationListener listener) {
		// Null and duplicate listeners are ignored, so each listener gets each fix once.
		if (listener == null || listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
		if (listeners.size() == 1) {
			mBaiduLocation.startLocation();
		}
	}

	public void stopLocationUpdate(LocationListener listener) {
		// Stops only when a registered listener was removed and none remain.
		if (listeners.remove(listener) && listeners.isEmpty()) {
			mBaiduLocation.stopLocation();
		}
	}

	/**
	 * 停止定位并清除所有监听；之后仍可再次使用
	 */
	public void destoryBaiDuMange() {
		listeners.clear();
		mBaiduLocation.stopLocation();
	}

	@Override
	public void initLocation(int locType, double latitude, double longitude) {
		// Other location types are dropped without any callback.
		if (locType != BaiduLocation.LOCTYPE_GPS && locType != BaiduLocation.LOCTYPE_NET) {
			return;
		}
		final Location location = new Location(locType == BaiduLocation.LOCTYPE_GPS
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The time is when the fix reached this method, not when it was measured.
		location.setTime(System.currentTimeMillis());
		// Posting to the main looper makes every listener run on the main thread, whatever thread
		// calls initLocation.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 回调中可能注销监听，所以遍历副本，并跳过已注销的监听
				for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
					if (listeners.contains(listener)) {
						listener.onLocationChanged(location);
					}
				}
			}
		});
	}
}
