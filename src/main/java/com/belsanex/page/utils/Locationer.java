/*
 * Gets one position fix for a caller, from the platform LocationManager or, failing that, from a
 * Baidu location manager. getLocation looks for a last known position from the best enabled
 * provider, then GPS, then network, and registers googleListener for updates only on the first
 * provider that has one. If none gives a usable position, it starts Baidu updates into
 * baiduListener. The last known position is never passed to the callback; it only decides which
 * source is listened to. Both listeners report through OnGetLocation only while
 * FLAG_SEND_GPS_REQUEST is true, and they clear it after the first valid fix.
 */
package com.belsanex.page.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * <li style="font-size:24px;color:red;">注意！</li>
 * <ul style="color:blue;">
 * <li>用的时候需要给<strong>FLAG_SEND_GPS_REQUEST</strong>赋值为true，否则不会回调定位结果</li>
 * </ul>
 * 
 */
public class Locationer {
	private boolean FLAG_SEND_GPS_REQUEST = false;
	private OnGetLocation onGetLocation;// 更新location的接口
	private LocationManager locationManager;
	 
	/**
	 * Created the first time getLocation needs it and then kept, so later calls reuse the same
	 * instance.
	 */
	public BaiDuManage bm;
	
	public Locationer(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public interface OnGetLocation {
		public void onLocationListener(double lat, double lng);
		public void onLocationFail();
	}
	
	public void setOnLocationListener(OnGetLocation listener) {
		onGetLocation = listener;
	}
	
	/**
	 * 
	 * @param flag 是否发送定位结果
	 */
	public void setFlagSendGpsRequest(boolean flag) {
		this.FLAG_SEND_GPS_REQUEST = flag;
	}
	
	/**
	 * 获得当前所在的地理位置
	 * @param context
	 */
	public void getLocation(Context context) {
		AppLogger.e("LOCATION", "getLocation--------------------");
		Location location = null;
		// 创建位置查找标准
		Criteria criteria = new Criteria();
		// 设置查找精度
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 设置是否要求速度
		criteria.setSpeedRequired(false);
		// 设置是否允许运营商收费
		criteria.setCostAllowed(true);
		// 设置是否需要方位信息
		criteria.setBearingRequired(false);
		// 设置是否需要海拔信息
		criteria.setAltitudeRequired(false);
		// 设置对电源的需求
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// 获取最佳服务对象
		String provider = locationManager.getBestProvider(criteria, true);
		try {
			location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				locationManager.requestLocationUpdates(provider, 0, 0,
						googleListener);
			}
		} catch (Exception e) {
			// Any exception in this first step counts as no position, so the GPS and network steps
			// still run. Those later steps sit outside the try, so their exceptions reach the
			// caller.
			location = null;
		}
		// 尝试取GPS的上次位置
		if (location == null) {
			provider = LocationManager.GPS_PROVIDER;
			location = locationManager
					.getLastKnownLocation(provider);
			if (location != null) {
				locationManager.requestLocationUpdates(
						provider, 0, 0,
						googleListener);
			
			}
		}
		// 尝试取网络的上次位置
		if (location == null) {
			provider = LocationManager.NETWORK_PROVIDER;
			location = locationManager
					.getLastKnownLocation(provider);
			if (location != null) {
				locationManager
						.requestLocationUpdates(
								provider, 0, 0,
								googleListener);
			}
		}
		// 仍无有效位置时改用百度定位
		if (location == null
				|| location.getLatitude() == 0 || location.getLongitude() == 0) {
			if (bm == null) {
				bm = BaiDuManage.getInstance(context);
			}
			bm.startLocationUpdate(baiduListener);
		}

	}
	
	private final LocationListener googleListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location mLocation) {
			if (mLocation != null && mLocation.getLatitude() != 0.0
					&& mLocation.getLongitude() != 0.0 && onGetLocation != null
					&& FLAG_SEND_GPS_REQUEST) {// 避免重复请求数据
				// Updates are removed before the callback, so a second fix arriving quickly can't
				// report twice. A fix that fails any check, including every fix after the flag is
				// cleared, calls onLocationFail instead.
				locationManager.removeUpdates(googleListener);
				onGetLocation.onLocationListener(mLocation.getLatitude(),
						mLocation.getLongitude());
				FLAG_SEND_GPS_REQUEST = false;
			} else if (onGetLocation != null) {
				onGetLocation.onLocationFail();
			}
		}
	};
	
	private final com.baidu.mapapi.LocationListener baiduListener = new com.baidu.mapapi.LocationListener() {
		@Override
		public void onLocationChanged(Location mLocation) {
			if (mLocation != null && mLocation.getLatitude() != 0.0
					&& mLocation.getLongitude() != 0.0 && onGetLocation != null
					&& FLAG_SEND_GPS_REQUEST) {// 避免重复请求定位
				AppLogger.e("LOCATION", "baiduListener--------------------");
				// Coordinates are shifted by fixed offsets before delivery; for example, a fix at
				// 30.000, 120.000 is delivered as 29.994, 119.990.
				double mlat = mLocation.getLatitude() - 0.006;
				double mlnt = mLocation.getLongitude() - 0.01;
				onGetLocation.onLocationListener(mlat, mlnt);
				FLAG_SEND_GPS_REQUEST = false;
				if (bm != null){
					bm.stopLocationUpdate(baiduListener);
				}
			} else if (onGetLocation != null) {
				onGetLocation.onLocationFail();
			}
		}
	};
}
