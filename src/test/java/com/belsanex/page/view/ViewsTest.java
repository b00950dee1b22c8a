/*
 * Builds an XListView inside a Robolectric activity, lays it out at a fixed 480×800, and drives it
 * with synthetic touch events and footer clicks. The listener counts onRefresh and onLoadMore
 * calls, and the asserts check those counts and the hint texts after each gesture.
 */
package com.belsanex.page.view;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belsanex.page.R;

/**
 * XListView's pull rules, which the message list and the shop page rest on: a pull past the
 * header's height refreshes, a shorter one does not, and more loads only while enabled.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	/**
	 * Instance fields rather than locals, so the anonymous listener in the test can increment
	 * them.
	 */
	private int refreshes, loads;

	/**
	 * Measures and lays out at exactly 480×800 each time, so the header and footer sit at the same
	 * place after every step.
	 */
	private static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	/** Drags from y0 to y1 in 10 px steps and releases. */
	private static void drag(View v, int y0, int y1) {
		// Every event in one drag shares this timestamp as both its down time and its event time.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		// Steps by 10 px toward y1, so y1 - y0 must be a multiple of 10 or y never equals y1. For
		// example, 100→150 sends moves at 100, 110, 120, 130 and 140, then the release at 150.
		for (int y = y0; y != y1; y += Integer.signum(y1 - y0) * 10) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
			// Re-lays out after each move so the header's new height applies before the next
			// event.
			layout(v);
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y1, 0));
		// Lets the header or footer slide back.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Runs the scroller's pending step after the looper has been idled.
		v.computeScroll();
		layout(v);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void pullRefreshesPastTheHeaderAndLoadsMoreOnlyWhileEnabled() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView lv = new XListView(activity, R.style.customListView);
		lv.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() { refreshes++; }
			public void onLoadMore() { loads++; }
		});
		lv.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		activity.setContentView(lv);
		layout(lv);

		// A 50 px pull gives no refresh and a 200 px pull gives one, as the counts assert.
		drag(lv, 100, 150);
		assertEquals(0, refreshes);
		drag(lv, 100, 300);
		assertEquals(1, refreshes);
		assertEquals("正在加载…", text(lv, R.id.xlistview_header_hint_textview));
		lv.stopRefresh();
		assertEquals("下拉刷新", text(lv, R.id.xlistview_header_hint_textview));

		// An upward drag brings the footer into view while load-more is still off, so neither this
		// drag nor the click may load.
		drag(lv, 500, 300);
		lv.mFooterView.performClick();
		assertEquals(0, loads);
		lv.setPullLoadEnable(true);
		lv.mFooterView.setHintViewMsg(true);
		assertEquals("查看更多", text(lv, R.id.xlistview_footer_hint_textview));
		drag(lv, 500, 300);
		assertEquals(1, loads);
		// No second load before stopLoadMore.
		lv.mFooterView.performClick();
		assertEquals(1, loads);
		// After stopLoadMore, a click on the footer may start a new load.
		lv.stopLoadMore();
		lv.mFooterView.performClick();
		assertEquals(2, loads);
	}
}
