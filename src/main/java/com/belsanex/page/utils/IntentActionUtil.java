/*
 * Builds Intents for the dialer, direct calls, and the system Wi-Fi, wireless and location
 * settings screens. Each method returns a new Intent and starts nothing itself.
 */
package com.belsanex.page.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 意图Action工具类，获取各种设置意图和相应操作意图
 *
 */
public class IntentActionUtil {
	
	/**
	 * 获取拨号界面Intent
	 * @param phoneNumber 若无为null
	 * @return
	 */
	public static Intent getDial(String phoneNumber) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		// A null or empty number opens the dialer with nothing filled in. For example, "" leaves
		// the data unset, while "123" gives tel:123.
		if (!TextUtils.isEmpty(phoneNumber)) {
			intent.setData(Uri.parse("tel:" + phoneNumber));
		}
		return intent;
	}
	
	/**
	 * 获取直接拨号Intent
	 * @param phoneNumber
	 * @return
	 */
	public static Intent getCall(String phoneNumber) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		// There is no empty check here, so a null number builds the string tel:null.
		intent.setData(Uri.parse("tel:" + phoneNumber));
		return intent;
	}
	
	/**
	 * 获取拨号键盘界面
	 * @return
	 */
	public static Intent getRecentCall() {
		return new Intent(Intent.ACTION_CALL_BUTTON);
	}
	
	/**
	 * 获取WIFI设置
	 * @return
	 */
	public static Intent getWifiSetting() {
		return new Intent(Settings.ACTION_WIFI_SETTINGS);
	}
	
	/**
	 * 获取网络设置
	 * @return
	 */
	public static Intent getNetSetting() {
		Intent intent;
		// Below API level 8, the screen is reached through an explicit settings component with the
		// VIEW action. From API level 8 on, the public settings action is used.
		if (android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.FROYO){//2.2是8
               Intent netSettingIntent = new Intent("/");
               ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
               netSettingIntent.setComponent(comp);
               intent = netSettingIntent.setAction("android.intent.action.VIEW");
       }else {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
       }    
       return intent;
	}
	
	/**
	 * 获取位置设置
	 * @return
	 */
	public static Intent getLactionSetting() {
		Intent intent;
		// Splits on API level 8 the same way getNetSetting does, using the component strings shown
		// for the old branch.
		if (android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.FROYO){ //2.2是8
            Intent locationSettingIntent = new Intent("/");   
            ComponentName comp = new ComponentName("com.android.settings","android.settings.LOCATION_SOURCE_SETTINGS");     
            locationSettingIntent.setComponent(comp);     
            intent = locationSettingIntent.setAction("android.intent.action.VIEW");
    }else {    
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
    }   
    return intent;
	}
	
}
