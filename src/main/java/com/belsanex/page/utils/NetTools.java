/*
 * Tells whether the active network is connected Wi-Fi; no active network or any exception gives
 * false.
 */
package com.belsanex.page.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetTools {

	/**
	 * 当前活动网络是否为已连接的wifi；出错时返回false
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// A Wi-Fi network that is still connecting or is disconnected gives false too.
			return info != null && info.getType() == ConnectivityManager.TYPE_WIFI
					&& info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}
}
