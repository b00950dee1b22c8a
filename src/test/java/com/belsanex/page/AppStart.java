/*
 * Walks the launch path in order: the loading page until its loading view is hidden, the area
 * choice until both area lists have rows, then the tab group after the first hot area is tapped.
 * Each step waits on that page's own views before printing its texts, so the next click finds them
 * filled.
 */
package com.belsanex.page;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belsanex.page.activity.home.ChooseAreaActivity;

/**
 * The README's start command (mvn -q test -Dtest=AppStart): starts the app as a phone does, with
 * Robolectric as the host and the stand-in server answering, and prints each page it reaches.
 */
public class AppStart extends AppCase {

	@Test
	public void start() {
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.setClass(app, LoadingActivity.class);
		locateAt(30.0005, 120.0005);
		LoadingActivity loading = launch(LoadingActivity.class, launcher);
		waitFor("the guide", () -> loading.findViewById(R.id.loading).getVisibility() != android.view.View.VISIBLE);
		show(loading);

		click(loading, R.id.btn_enter);
		ChooseAreaActivity choose = startNext();
		locateAt(30.0005, 120.0005);
		waitFor("hot and nearby areas", () -> ((ListView) choose.findViewById(R.id.lv_hotarea)).getCount() > 0
				&& ((ListView) choose.findViewById(R.id.lv_area)).getCount() > 0);
		pass(1000);
		show(choose);

		ListView hot = (ListView) choose.findViewById(R.id.lv_hotarea);
		// Taps hot area 0 with a freshly built row, as a finger would.
		hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
		MainActivityGroup group = startNext();
		waitFor("the home page", () -> group.getCurrentActivity() != null);
		pass(3000);
		System.out.print("== " + group.getClass().getName() + ", tab page ");
		show(group.getCurrentActivity());
	}

	private static void show(Activity page) {
		// A page inside the group has a parent, so it gets no "== " and its name continues the
		// "tab page " line printed before it.
		System.out.println((page.getParent() == null ? "== " : "") + page.getClass().getName());
		System.out.println(texts(page).replace("|", "\n"));
	}
}
