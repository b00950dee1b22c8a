package com.belsanex.page;

import android.app.Activity;
import android.content.Intent;

/**
 * 页面跳转管理<br>
 * Starts a page from another one as a page of its own, also from a tab page: the feedback page
 * opened from the More tab closes with finish(), which inside the tab group would close the group.
 */
public class ScreenManager {

	private static ScreenManager screenManager;

	private ScreenManager() {
	}

	public static ScreenManager getScreenManager() {
		// Created on the first call; every later call returns that same instance.
		if (screenManager == null) {
			screenManager = new ScreenManager();
		}
		return screenManager;
	}

	/**
	 * The calling page is never finished: it may be a tab root.
	 */
	public void StartPage(Activity from, Intent intent, boolean b) {
		from.startActivity(intent);
	}
}
