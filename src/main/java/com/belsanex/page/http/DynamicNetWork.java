/*
 * Decides whether the active network's access point name calls for an HTTP proxy and stores the
 * answer in static fields that HttpConnect reads. Constructing an instance runs the detection:
 * getCurrentApnInUse gives the name, getApnProxy maps its prefix to a proxy address, and
 * dynamicNetWork stores type 0 with that address or type 1. Because the results are static, the
 * most recently constructed instance decides for every caller.
 */
package com.belsanex.page.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 3G动态代理接收处理
 * 
 * @Package com.belsanex.page.http
 * @Types DynamicNetWork
 */
public class DynamicNetWork
{
	private static final String CMWAP = "cmwap";
	private static final String CTWAP = "ctwap";
	private static final String UNIWAP = "uniwap"; // 联通wap
	private static final String GWAP_3 = "3gwap";
	/**
	 * 0 means connect through a proxy and 1 means connect directly; HttpConnect only checks for 0.
	 */
	public static int m_nConnectType = 1;
	public static String m_strProxyURL = "10.0.0.172:80";
	public static final String CMCC_WAPPROXY = "10.0.0.172:80";
	public static final String CMCC_CDMAPROXY = "10.0.0.200:80";
	public static final String CMCC_WAPADDR = "10.0.0.172:9201";

	private Context context = null;

	public DynamicNetWork(Context context)
	{
		this.context = context;
		dynamicNetWork();
	}

	private void dynamicNetWork()
	{
		String strApn = getCurrentApnInUse(this.context);
		String strProxy = getApnProxy(strApn);
		// getApnProxy returns either an empty string or an address, so any non-empty result
		// selects the proxy.
		if (strProxy.length() > 1)
		{
			/**
			 * 连接的是wap类型的apn，需要走代理
			 * */
			m_strProxyURL = strProxy;
			m_nConnectType = 0;
		} else
		{
			m_nConnectType = 1;
		}
	}

	public static String getCurrentApnInUse(Context mcontext)
	{
		// The placeholder "no" is returned when no network is active and available, and it matches
		// no proxy prefix.
		String apn = "no";
		ConnectivityManager manager = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
		try
		{
			// 判断网络是否正常
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable())
			{
				apn = networkinfo.getExtraInfo();
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return apn;
	}

	public static String getApnProxy(String currentName)
	{// 获取代理
		if ("".equals(currentName) || currentName == null)
		{
			return "";
		}
		String mProxyUrl = "";
		String p = currentName.toLowerCase();
		// Matching is by prefix after lower-casing, e.g. "CMWAP" gives CMCC_WAPPROXY, "ctwap"
		// gives CMCC_CDMAPROXY, and any other name gives an empty string.
		if (p.startsWith(CMWAP) || p.startsWith(UNIWAP) || p.startsWith(GWAP_3))
		{
			mProxyUrl = CMCC_WAPPROXY;
		} else if (p.startsWith(CTWAP))
		{
			mProxyUrl = CMCC_CDMAPROXY;
		}
		return mProxyUrl;
	}

	protected boolean IsWIFI()
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkinfo;
		try
		{
			networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				return true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

}
