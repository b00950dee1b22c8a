/*
 * Wraps a Baidu LocationClient that the constructor configures and then registers itself on as
 * listener. startLocation starts the client and asks for a fix, reLocation asks again, and
 * stopLocation stops it. Each location received is passed to the one callback set through
 * setOnGetBaiduLocation, as its type, latitude and longitude.
 */
package com.belsanex.page.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduLocation implements BDLocationListener {
	public static final int LOCTYPE_GPS = 61;
	public static final int LOCTYPE_NET = 161;
	/**
	 * Assigned in the constructor. Because the field is public it can be replaced with null, which
	 * the null checks in the start, request, stop and isLocation methods allow for.
	 */
	public LocationClient mLocationClient = null;
	private OnGetBaiduLocation onGetBaiduLocation;
	public interface OnGetBaiduLocation{
		void initLocation(int locType,double latitude, double longitude);
	}

	public BaiduLocation(Context context) {
		mLocationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.disableCache(false);
		option.setCoorType("gcj02");// 返回的定位结果使用gcj02坐标系
		option.setScanSpan(999);// 设置发起定位请求的间隔时间为999ms
		mLocationClient.setLocOption(option);
		//注册监听函数
		mLocationClient.registerLocationListener(this);
	}
	
	public void startLocation() {
		if (mLocationClient != null) {
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
	}
	
	public void reLocation() {
		if (mLocationClient != null) {
			mLocationClient.requestLocation();
		}
	}
	
	public void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}
	
	public boolean isLocation(){
		return mLocationClient!=null?mLocationClient.isStarted():false;
	}
	
	public void setOnGetBaiduLocation(OnGetBaiduLocation mOnGetBaiduLocation){
		onGetBaiduLocation = mOnGetBaiduLocation;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A location that arrives before any callback is set is dropped, not queued.
		if (location != null && onGetBaiduLocation != null) {
			onGetBaiduLocation.initLocation(location.getLocType(), location.getLatitude(), location.getLongitude());
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {
		
	}


}
