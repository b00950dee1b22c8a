package com.belsanex.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsanex.page.activity.home.ChooseAreaActivity;
import com.belsanex.page.activity.home.ShopHistoryAreaActivity;
import com.belsanex.page.activity.home.ShopHomeActivity;
import com.belsanex.page.activity.more.ShopMoreMainActivity;
import com.belsanex.page.activity.order.OrderListActivity;
import com.belsanex.page.activity.shelf.RoundShopActivity;
import com.belsanex.page.activity.shelf.ShelfActivity;
import com.belsanex.page.constant.SnowConstants;
import com.belsanex.page.db.ShopCartItem;
import com.belsanex.page.db.ShopCartLocalData;
import com.belsanex.page.http.HttpConnect;
import com.belsanex.page.service.OrderMessageReceiver;
import com.belsanex.page.service.PushService;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.FileService;

/**
 * Start and background jobs: the first start with its guide, later starts, the update, the tab bar,
 * the order-message polling and the recommended area.
 */
public class StartJobsTest extends AppCase {

	private Intent launcher() {
		// The intent the launcher sends: MAIN with the LAUNCHER category.
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.setClass(app, LoadingActivity.class);
		return launcher;
	}

	/**
	 * Actions of every broadcast the app has sent since start or the last clearBroadcastIntents().
	 */
	private List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			actions.add(i.getAction());
		return actions;
	}

	/** A finger swipe across a view, from x0 to x1. */
	private static void swipe(View v, int x0, int x1) {
		// All events share one down time. Ten moves follow at 20 ms steps, then UP at 220 ms. From
		// 800 to 200 each move goes 60 px, and y stays at half the view's height.
		long t = SystemClock.uptimeMillis();
		int y = v.getHeight() / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y, 0));
	}

	// J1
	@Test
	public void firstStartShowsTheGuideAndEnterOpensTheAreaChoice() {
		LoadingActivity loading = launch(LoadingActivity.class, launcher());
		waitFor("the device id and the guide", () -> DataPreference.getDeviceId(app) > 0
				&& loading.findViewById(R.id.loading).getVisibility() == View.GONE);
		ViewGroup poster = (ViewGroup) loading.findViewById(R.id.posterview);
		ViewGroup dots = (ViewGroup) loading.findViewById(R.id.ll_point);
		// The current page's dot is the disabled one.
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());

		swipe(poster, poster.getWidth() * 4 / 5, poster.getWidth() / 5);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		// A swipe back past the first page stays on it.
		swipe(poster, poster.getWidth() / 5, poster.getWidth() * 4 / 5);
		swipe(poster, poster.getWidth() / 5, poster.getWidth() * 4 / 5);
		assertFalse(dots.getChildAt(0).isEnabled());
		// After 3 s no page has started and the first-run flag is still set: only Enter ends the
		// guide.
		pass(3000);
		assertNull("the guide waits for Enter", shadowOf(app).getNextStartedActivity());
		assertTrue(DataPreference.isApplicationFirstRun(app));

		click(loading, R.id.btn_enter);
		assertEquals(ChooseAreaActivity.class.getName(), nextIntent().getComponent().getClassName());
		assertFalse(DataPreference.isApplicationFirstRun(app));
		// Enter also starts the recommended-area check.
		assertTrue(broadcasts().contains("page.recommend.area.action"));
	}

	// J2
	@Test
	public void laterStartOpensTheSavedAreaOnTheHomeTab() {
		// Without the first-run flag the start skips the guide.
		DataPreference.removeFirstRunFlag(app);
		// An optional update does not hold the start; an area id without its name is no saved area.
		server.setLatestVersion(14, "1.4.0", false, "新版本");
		DataPreference.setContactAreaId(app, 101);
		launch(LoadingActivity.class, launcher());
		assertEquals(ChooseAreaActivity.class.getName(), nextIntent().getComponent().getClassName());
		// The order poll starts only for a logged-in user.
		assertFalse("logged out, no polling", broadcasts().contains("com.belsanex.page.order"));

		login("13800000001", "123456");
		useArea(101, "阳光花园");
		// Cleared so the checks below see only this start's broadcasts.
		shadowOf(app).clearBroadcastIntents();
		LoadingActivity later = launch(LoadingActivity.class, launcher());
		waitFor("the order broadcast", () -> broadcasts().contains("com.belsanex.page.order"));
		assertNull("the splash stays 2 s", shadowOf(app).getNextStartedActivity());
		// The splash is drawn last and over the whole page, so the guide and its 立即体验 are not shown.
		View splash = later.findViewById(R.id.loading);
		ViewGroup page = (ViewGroup) splash.getParent();
		assertTrue(splash.isShown());
		// The splash is the last child and full height, so it is drawn over the guide.
		assertEquals(page.getChildCount() - 1, page.indexOfChild(splash));
		assertEquals(page.getHeight(), splash.getHeight());
		MainActivityGroup group = startNext();
		waitFor("the home page", () -> group.getCurrentActivity() instanceof ShopHomeActivity);
		assertTrue(broadcasts().contains("page.recommend.area.action"));
	}

	// J3, M1
	@Test
	public void forcedUpdateAtStartExitsTheApp() {
		server.setLatestVersion(14, "1.4.0", true, "必须更新");
		LoadingActivity loading = launch(LoadingActivity.class, launcher());
		waitFor("the forced update dialog", () -> dialog() != null && dialog().isShowing());
		Dialog d = dialog();
		assertEquals(app.getString(R.string.text_apk_force_update), texts(d.findViewById(R.id.message)));
		pass(3000);
		// Even 3 s on, a forced update has started no page.
		assertNull("a forced update stops the start", shadowOf(app).getNextStartedActivity());

		click(d.findViewById(R.id.positiveButton));
		Intent home = nextIntent();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// The positive button sends the user home and finishes the loading page.
		assertTrue(loading.isFinishing());
	}

	private static final String APK = "http://shop.appservice.example/apk/shop-14.apk";

	/** A phone with a mounted SD card and room on it. */
	private static void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 100000 blocks, with 50000 free and 50000 available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	/** More → check update → "update now" on the optional update dialog. */
	private void updateFromMore(ShopMoreMainActivity more) {
		click(more, R.id.tv_versionupdate);
		String ask = app.getString(R.string.text_apk_noforce_update);
		// Waiting on the optional-update text keeps an earlier dialog from ending the wait. Its
		// negativeButton is "update now".
		waitFor("the update dialog", () -> dialog() != null && dialog().isShowing()
				&& dialog().findViewById(R.id.message) != null && ask.equals(texts(dialog().findViewById(R.id.message))));
		click(dialog().findViewById(R.id.negativeButton));
	}

	private static byte[] served() throws Exception {
		try (InputStream in = new URL(APK).openStream()) {
			return in.readAllBytes();
		}
	}

	// J3
	@Test
	public void updateFromMoreDownloadsTheApkAndOpensTheInstaller() throws Exception {
		sdCard();
		// With no earlier file the download starts from zero.
		new File(SnowConstants.SAVE_APK_PATH).delete();
		MainActivityGroup group = openGroup(4);
		ShopMoreMainActivity more = page(group);
		// Up to date: a toast only.
		click(more, R.id.tv_versionupdate);
		waitForToast(app.getString(R.string.toast_version_update_success));

		server.setLatestVersion(14, "1.4.0", false, "新版本");
		updateFromMore(more);
		Intent install = nextIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(served(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	// J3: the download needs an SD card, and goes on from the progress kept in downapk.db.
	@Test
	public void downloadResumesFromTheProgressKeptInDownapkDb() throws Exception {
		server.setLatestVersion(14, "1.4.0", false, "新版本");
		MainActivityGroup group = openGroup(4);
		ShopMoreMainActivity more = page(group);
		updateFromMore(more);
		// With no SD card mounted, the download gives a toast, closes its progress and starts no
		// installer.
		waitForToast(app.getString(R.string.toast_sdcart_useable));
		waitFor("the progress closed", () -> !SnowConstants.pd.isShowing());
		pass(1500);
		assertNull(shadowOf(app).getNextStartedActivity());

		sdCard();
		// 512 * 1024 = 524288 bytes.
		int part = 512 * 1024;
		File apk = new File(SnowConstants.SAVE_APK_PATH);
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), new byte[part]);
		// Progress is saved under the download URL, so the next download starts at byte 524288.
		new FileService(app).save(APK, part);
		updateFromMore(more);
		Intent install = nextIntent();
		byte[] got = Files.readAllBytes(new File(install.getData().getPath()).toPath()), all = served();
		assertEquals(all.length, got.length);
		// The first part was not fetched again; the rest is the server's.
		assertArrayEquals(new byte[part], Arrays.copyOfRange(got, 0, part));
		assertArrayEquals(Arrays.copyOfRange(all, part, all.length), Arrays.copyOfRange(got, part, got.length));
		assertEquals("the progress starts over for the next update", 0, new FileService(app).getData(APK));
	}

	// J3: a longer file left by an earlier update is written over afresh; a file of the wrong length
	// is refused with a warning and the progress closes.
	@Test
	public void downloadReplacesALongerOldFileAndRefusesAWrongLength() throws Exception {
		sdCard();
		File apk = new File(SnowConstants.SAVE_APK_PATH);
		apk.getParentFile().mkdirs();
		// 4 * 512 * 1024 = 2097152 bytes, with no saved progress for this URL.
		Files.write(apk.toPath(), new byte[4 * 512 * 1024]);
		server.setLatestVersion(14, "1.4.0", false, "新版本");
		ShopMoreMainActivity more = page(openGroup(4));
		updateFromMore(more);
		assertArrayEquals(served(), Files.readAllBytes(new File(nextIntent().getData().getPath()).toPath()));

		Files.write(apk.toPath(), new byte[4 * 512 * 1024]);
		// The same long file, but with 524288 bytes of progress saved: the case the test's comment
		// calls a wrong length.
		new FileService(app).save(APK, 512 * 1024);
		updateFromMore(more);
		waitForToast(app.getString(R.string.toast_downfile_is_error));
		waitFor("the progress closed", () -> !SnowConstants.pd.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	// J4
	@Test
	public void tabBarKeepsEachTabsPageAndResetsTheShownTab() {
		useArea(101, "阳光花园");
		MainActivityGroup group = openGroup(0);
		assertTrue(page(group) instanceof ShopHomeActivity);
		// Logged out, the orders tab asks for a login.
		click(group, R.id.tv_tab_item_order);
		assertTrue(page(group) instanceof LoginActivity);

		click(group, R.id.tv_tab_item_shelf);
		ShelfActivity shelf = page(group);
		click(shelf, R.id.tv_shop_right_btn);
		assertTrue(page(group) instanceof RoundShopActivity);
		click(group, R.id.tv_tab_item_home);
		assertTrue(page(group) instanceof ShopHomeActivity);
		click(group, R.id.tv_tab_item_shelf);
		// Tapping another tab and then coming back keeps the page that tab was on.
		assertTrue("the tab keeps its page", page(group) instanceof RoundShopActivity);
		click(group, R.id.tv_tab_item_shelf);
		assertTrue("tapping the shown tab resets it", page(group) instanceof ShelfActivity);

		// a sub page's login prompt opens the login page in its tab
		((AbsSubActivity) page(group)).loginDialog();
		click(dialog().findViewById(R.id.negativeButton));
		assertTrue(page(group) instanceof LoginActivity);
		// outside the group a sub page goes back with its result by finishing
		LoginActivity alone = launch(LoginActivity.class);
		alone.gobackWithResult(Activity.RESULT_OK, new Intent());
		assertTrue(alone.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(alone).getResultCode());
	}

	private static TextView badge(MainActivityGroup group, int id) {
		return (TextView) group.findViewById(id);
	}

	private static boolean shows(TextView badge, String count) {
		// Both visible and exactly this text; a hidden badge with the right text does not count.
		return badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals(count);
	}

	// J4: the cart badge counts the local cart (guest) or the server cart (logged in), the order badge
	// the unread order messages; the orders tab opens the order list once logged in.
	@Test
	public void badgesCountTheLocalOrTheServerCartAndTheUnreadMessages() throws Exception {
		useArea(101, "阳光花园");
		MainActivityGroup empty = openGroup(0);
		assertEquals(View.GONE, badge(empty, R.id.tv_tab_msg_count).getVisibility());
		ShopCartLocalData cart = ShopCartLocalData.getInstance(app);
		cart.addorUpdataShopCartGoodItem(new ShopCartItem(201, 1, 1, 2, 3201));
		cart.addorUpdataShopCartGoodItem(new ShopCartItem(204, 1, 1, 1, 3204));
		assertTrue(shows(badge(openGroup(0), R.id.tv_tab_msg_count), "3"));

		login("13800000001", "123456");
		// Login uploads the guest cart and empties the local table. The cart badge then shows the
		// server's count, which here is also 3.
		waitFor("the guest cart uploaded", () -> ShopCartLocalData.getInstance(app)
				.getShopCartDataCount(ShopCartItem.TABNAME_SHOPPING_CART_ITEM) == 0);
		// One accepted order gives one unread order message.
		server.advanceOrder(placeOrder(211, 3), "accept");
		MainActivityGroup group = openGroup(0);
		waitFor("both badges", () -> shows(badge(group, R.id.tv_tab_msg_count), "3")
				&& shows(badge(group, R.id.tv_tab_order_msg_count), "1"));
		click(group, R.id.tv_tab_item_order);
		assertTrue(page(group) instanceof OrderListActivity);
	}

	/** Waits until none of the app's requests is on the way (the polling loop reads this flag). */
	private void settle() {
		// Run before each order move and broadcast, so the next poll does not meet a request
		// already on the way.
		waitFor("the requests to end", () -> !HttpConnect.isUse);
	}

	/** The threads in the order-message polling loop. */
	private static Set<Thread> pollers() {
		Set<Thread> found = new HashSet<>();
		Thread.getAllStackTraces().forEach((t, stack) -> {
			for (StackTraceElement f : stack) {
				// startsWith also matches the receiver's nested and anonymous classes. The result
				// is a snapshot; threads may end right after.
				if (f.getClassName().startsWith(OrderMessageReceiver.class.getName())) {
					found.add(t);
				}
			}
		});
		return found;
	}

	// J5
	@Test
	public void orderBroadcastPutsTheUnreadCountOnTheBadgeOrInANotification() throws Exception {
		// Threads already polling before the test are left out of the final count.
		Set<Thread> before = pollers();
		useArea(101, "阳光花园");
		login("13800000001", "123456");
		long order = placeOrder();
		MainActivityGroup group = openGroup(4);
		settle();
		server.advanceOrder(order, "accept");
		// In the foreground the unread count goes to the tab badge.
		app.sendBroadcast(new Intent("com.belsanex.page.order"));
		waitFor("the order badge", () -> shows(badge(group, R.id.tv_tab_order_msg_count), "1"));

		// A push in the background: the push service passes it on, the count comes as a notification
		// that opens the app.
		ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				android.os.Process.myPid(), null);
		// A cached importance makes the app count as being in the background.
		behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(behind));
		settle();
		server.advanceOrder(order, "ship");
		app.sendBroadcast(new Intent(app, PushService.class));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under id 1.
		waitFor("the notification", () -> shadowOf(nm).getNotification(1) != null);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("订单消息", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Two: the accept and the ship messages, both still unread.
		assertEquals("您有2条新的订单消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(LoadingActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// In the background the badge is not updated.
		assertTrue(shows(badge(group, R.id.tv_tab_order_msg_count), "1"));
		// Each delivery's poller replaces the one before.
		waitFor("one poller", () -> {
			Set<Thread> now = pollers();
			now.removeAll(before);
			return now.size() <= 1;
		});
	}

	/** Starts the app in a saved area at a position; returns the recommended-area offer. */
	private RecommendAreaDialogActivity offerAt(double lat, double lng) {
		// The position is set before the start, and the looper is idled so the work posted by the
		// start runs before the next position is given.
		locateAt(lat, lng);
		launch(LoadingActivity.class, launcher());
		assertEquals(MainActivityGroup.class.getName(), nextIntent().getComponent().getClassName());
		ShadowLooper.idleMainLooper();
		// The phone's next fix.
		locateAt(lat, lng);
		return startNext();
	}

	// J6
	@Test
	public void recommendedAreaIsOfferedAndStoredOnConfirm() {
		DataPreference.removeFirstRunFlag(app);
		useArea(104, "北山新村");
		// This position lies beside area 101, not the saved 104.
		RecommendAreaDialogActivity offer = offerAt(30.0005, 120.0005);
		assertEquals("检测到您在“阳光花园”附近，是否切换到该区域？", text(offer, R.id.message));
		// Cancel keeps the area.
		click(offer, R.id.negativeButton);
		assertTrue(offer.isFinishing());
		assertEquals(104, DataPreference.getContactAreaId(app));

		app.sendBroadcast(new Intent("page.recommend.area.action"));
		ShadowLooper.idleMainLooper();
		locateAt(30.0005, 120.0005);
		offer = startNext();
		click(offer, R.id.positiveButton);
		assertEquals(101, DataPreference.getContactAreaId(app));
		assertEquals("阳光花园", DataPreference.getContactAreaName(app));
		// The history is stored as "(id,name)" entries.
		assertEquals("(101,阳光花园)", DataPreference.getHistoryArea(app));
		Intent restart = nextIntent();
		assertEquals(MainActivityGroup.class.getName(), restart.getComponent().getClassName());
		// CLEAR_TOP restarts the main group in the new area rather than stacking a second one.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	// J6: logged in, the confirmed area goes to the user's area history on the server.
	@Test
	public void recommendedAreaGoesToTheServerHistoryWhenLoggedIn() {
		DataPreference.removeFirstRunFlag(app);
		login("13800000001", "123456");
		useArea(101, "阳光花园");
		// Near area 102, so confirming replaces the saved 101.
		RecommendAreaDialogActivity offer = offerAt(30.003, 120.002);
		click(offer, R.id.positiveButton);
		assertEquals(102, DataPreference.getContactAreaId(app));
		ShopHistoryAreaActivity history = launch(ShopHistoryAreaActivity.class);
		waitFor("the area history", () -> history.findViewById(R.id.lv_area).getVisibility() == View.VISIBLE);
		// On the server history, the newly confirmed area comes first.
		assertTrue(texts(history.findViewById(R.id.lv_area)).startsWith("翠湖小区"));
	}

	// J6: without a cached fix the position comes from the Baidu location service.
	@Test
	public void recommendedAreaFallsBackToBaiduWithoutACachedFix() {
		DataPreference.removeFirstRunFlag(app);
		useArea(104, "北山新村");
		launch(LoadingActivity.class, launcher());
		nextIntent();
		ShadowLooper.idleMainLooper();
		// The Baidu callers take 0.006 / 0.01 off every fix (their datum); the device stands that far
		// north-east of the area.
		locateAt(30.0065, 120.0105);
		RecommendAreaDialogActivity offer = startNext();
		assertEquals("检测到您在“阳光花园”附近，是否切换到该区域？", text(offer, R.id.message));
	}
}
