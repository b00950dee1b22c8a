package com.belsanex.page;

import android.app.Activity;
import android.content.Intent;

/**
 * 页面跳转管理<br>
 * Starts a page from another one. Inside the tab group a sub page is launched through the group,
 * as AbsSubActivity.startActivity does, so its goback returns to the calling page.
 */
public class ScreenManager {

	private static ScreenManager screenManager;

	private ScreenManager() {
	}

	public static ScreenManager getScreenManager() {
		if (screenManager == null) {
			screenManager = new ScreenManager();
		}
		return screenManager;
	}

	/**
	 * The calling page is never finished: it may be a tab root.
	 */
	public void StartPage(Activity from, Intent intent, boolean b) {
		Class<?> targetClazz = null;
		try {
			if (intent.getComponent() != null) {
				targetClazz = Class.forName(intent.getComponent().getClassName());
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (targetClazz != null && AbsSubActivity.class.isAssignableFrom(targetClazz)
				&& from.getParent() instanceof AbsActivityGroup) {
			intent.putExtra("fromSubActivity", from.getClass().getName());
			((AbsActivityGroup) from.getParent()).launchNewActivity(intent);
		} else {
			from.startActivity(intent);
		}
	}
}
