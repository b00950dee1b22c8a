/*
 * Holds app-wide static build settings that SetDefault fills in: it takes the device style from a
 * string resource, then lets the bundled asset conf.db override company, build date, style and
 * update URL. Any field these steps do not reach keeps its initial value, and an IOException while
 * reading leaves the earlier values in place.
 */
package com.belsanex.page.utils;

import android.app.Activity;
import android.content.Context;

import com.belsanex.page.R;

import java.io.IOException;
import java.io.InputStream;

public class VersionUtils {
	public static final String g_nMobileOS = "android";
	public static String romate_app_version = "0";
	public static String g_nMobileStyle = "0";
	public static String release_Company="1";
	public static String Update_Url="";
	public static String Update_Msg="";

	public static String buildDate = "20120406";
	public static String SMS_CHANNEL="";

	public static void SetDefault(Activity activity) {
		if (activity == null) {
		} else {
			String strStyle = activity.getString(R.string.mobile_style);
			if (strStyle != null) {
				g_nMobileStyle = strStyle;
			}
			importConf(activity);
		}
		
	}

	public static int getAppVersion(Context context){
		return Integer.parseInt(context.getString(R.string.app_version));
	}
	
	private static void importConf(Activity activity) {
		try {
			if (activity != null) {
				InputStream in = activity.getResources().getAssets()
						.open("conf.db");
				// The buffer is sized by available() and filled by one read; the text, with CRLF
				// pairs removed, is split on '=', so "A=B=C=D" sets company A, buildDate
				// "build：B", style C and Update_Url D.
				byte[] b = new byte[in.available()];
				int len = in.read(b);
				if (len > 0 && b.length > 0) {
					String[] arr = new String(b).replace("\r\n", "").split(
							"=");
					if (arr.length > 2) {
						release_Company = arr[0];
						buildDate = "build\uff1a" + arr[1];
						g_nMobileStyle = arr[2];
						if (arr.length > 3) {
							Update_Url = arr[3];
						}
					} else if (arr.length > 1) {
						release_Company = arr[0];
						buildDate = "build\uff1a" + arr[1];
					} 
				}
			}
		} catch (IOException e) {
		}
	}
}
