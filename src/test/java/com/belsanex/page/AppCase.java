package com.belsanex.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanex.page.activity.cart.SendOrderActivity;
import com.belsanex.page.db.ShopCartItem;
import com.belsanex.page.db.ShopCartLocalData;
import com.belsanex.page.http.HttpConnect;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.packages.cart.UploadShopCartDataPackage;
import com.belsanex.page.packages.order.OrderSubmitPackage;
import com.belsanex.page.struct.GoodManage;
import com.belsanex.page.utils.BaiDuManage;
import com.belsanex.page.utils.DataPreference;

import standin.ShopServer;

/**
 * Shared steps of the job tests: the stand-in server in this JVM, pages started as the app starts
 * them, the main looper run while the app's requests are answered on their own threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	protected ShopServer server;
	protected Application app;

	@Before
	public void startServer() {
		// Each test gets its own server, stopped after the test.
		server = ShopServer.start();
		app = RuntimeEnvironment.getApplication();
		// The app's process-wide statics outlive a test in this JVM: each test starts as a fresh process.
		ShopCartLocalData.getInstance(app).closeDataBase();
		GoodManage.clearMemory();
		// Resets a static that a previous test in this JVM may have changed.
		SendOrderActivity.isPassPhoneBind = true;
		// Drops the singleton so it is built again for this test's application.
		ReflectionHelpers.setStaticField(BaiDuManage.class, "instance", null);
	}

	@After
	public void stopServer() {
		server.stop();
		// Closed after the test too, so the next test's getInstance starts from a fresh database.
		ShopCartLocalData.getInstance(app).closeDataBase();
	}

	/** Runs the main looper, 50 ms of its clock at a time, until cond holds (10 s of real time at most). */
	protected void waitFor(String what, BooleanSupplier cond) {
		// The limit is in real time because replies come on other threads while the looper's clock
		// is simulated.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			// Advancing the clock runs delayed posts. The sleep gives request threads real time to
			// answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets ms of the main looper's clock pass, answering requests on the way. */
	protected void pass(long ms) {
		// Steps of 100 ms, rounded up: pass(150) advances 200 ms, and pass(0) only runs what is
		// already due.
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	protected <T extends Activity> T launch(Class<T> page, Intent intent) {
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	protected <T extends Activity> T launch(Class<T> page) {
		return launch(page, new Intent(app, page));
	}

	/** Closes a finished page whose code countdown still runs: the countdown ends with it. */
	protected void countdownStopsWith(ActivityController<? extends Activity> page, int button) {
		// The label is read after destroy and must be unchanged 2 s later.
		page.pause().stop().destroy();
		String shown = text(page.get(), button);
		pass(2000);
		assertEquals(shown, text(page.get(), button));
	}

	/** The intent of the next page the app started, waiting for it. */
	protected Intent nextIntent() {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent it returns, so each call yields the next page
		// started. The array carries it out of the lambda.
		waitFor("a page to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Builds the next page the app started, as Android would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T startNext() {
		Intent intent = nextIntent();
		try {
			Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return (T) Robolectric.buildActivity(page, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Opens the tab group on a tab and waits until its page is shown. */
	protected MainActivityGroup openGroup(int tab) {
		return group(tab).get();
	}

	/** Opens the tab group on a tab as openGroup does, keeping its controller to pause and resume it. */
	protected ActivityController<MainActivityGroup> group(int tab) {
		Intent intent = new Intent(app, MainActivityGroup.class);
		intent.putExtra("shopTabTag", tab);
		ActivityController<MainActivityGroup> front = Robolectric.buildActivity(MainActivityGroup.class, intent).setup();
		// The tab page appears after setup, so this waits until the group has one.
		waitFor("the tab page", () -> front.get().getCurrentActivity() != null);
		return front;
	}

	/** The page shown in the group's content area. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T page(MainActivityGroup group) {
		return (T) group.getLocalActivityManager().getCurrentActivity();
	}

	protected void click(View view) {
		assertNotNull(view);
		view.performClick();
		// Runs the work the click posted before the test reads the page.
		ShadowLooper.idleMainLooper();
	}

	protected void click(Activity page, int id) {
		click(page.findViewById(id));
	}

	protected void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	protected String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Toasts already read by toast() or waitForToast(). */
	private int toastsSeen;

	/** The text of the latest toast (the app's toasts carry their own TextView). */
	protected String toast() {
		// Marks every toast shown so far as read, so waitForToast looks only at later ones.
		toastsSeen = shadowOf(app).getShownToasts().size();
		Toast toast = ShadowToast.getLatestToast();
		// The text is read from the toast's view.
		return toast == null ? null : text(toast);
	}

	private static String text(Toast toast) {
		return texts(toast.getView());
	}

	/** Waits for a toast with this text among those shown since the last one read. */
	protected void waitForToast(String expected) {
		waitFor("toast " + expected, () -> {
			List<Toast> shown = shadowOf(app).getShownToasts();
			// Starts past the toasts already read. A match moves the mark past itself, so one
			// toast never satisfies two waits.
			for (int i = toastsSeen; i < shown.size(); i++) {
				if (expected.equals(text(shown.get(i)))) {
					toastsSeen = i + 1;
					return true;
				}
			}
			return false;
		});
	}

	protected Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Sends a request with the phone offline: it ends in the app's network error, which is closed. */
	protected void offline(Runnable request) {
		// Requests go through the proxy on the server's port. Port 1 makes them fail until the
		// port is set back below.
		System.setProperty("http.proxyPort", "1");
		request.run();
		// The network error is the dialog whose texts start with 系统提示！.
		waitFor("the network error", () -> dialog() != null && dialog().isShowing() && texts(dialog().getWindow().getDecorView()).startsWith("系统提示！"));
		dialog().dismiss();
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** Whether the page keeps a volume key press from the system. */
	protected static boolean takesVolumeKey(Activity page) {
		// True when the page consumes the key press.
		return page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
	}

	/** All texts shown under a view, in order, joined by "|". */
	protected static String texts(View root) {
		ArrayList<String> out = new ArrayList<String>();
		collect(root, out);
		return String.join("|", out);
	}

	private static void collect(View v, ArrayList<String> out) {
		// A hidden view is skipped together with its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0)
				out.add(t.toString());
		}
		// Adapter views are walked row by row through the adapter, not by laid-out children, so
		// rows scrolled out of view count too.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				collect(list.getAdapter().getView(i, null, list), out);
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), out);
		}
	}

	protected static String texts(Activity page) {
		return texts(page.getWindow().getDecorView());
	}

	/** Sets the device's own position (GPS and network), as a phone's location would. */
	protected void locateAt(double lat, double lng) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Both providers get the same fix, stamped with the current time.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(lm).setProviderEnabled(provider, true);
			Location fix = new Location(provider);
			fix.setLatitude(lat);
			fix.setLongitude(lng);
			fix.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(fix);
		}
	}

	/** Stores a delivery area as the area choice does, so the app starts in it. */
	protected void useArea(long hid, String name) {
		DataPreference.setContactAreaId(app, hid);
		DataPreference.setContactAreaName(app, name);
	}

	/** Logs in through the login page, as a user does. */
	protected void login(String user, String password) {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.et_user_name, user);
		type(login, R.id.pswd_input, password);
		click(login, R.id.tv_user_login);
		// Waits for both the stored login and the closed page.
		waitFor("login", () -> DataPreference.isLogin(app) && login.isFinishing());
		// The page started after login is dropped so that it is not taken for the next one a test
		// expects.
		shadowOf(app).clearNextStartedActivities();
	}

	/**
	 * Raised by each package's reply callback.
	 */
	private int replies;

	/** Places an order of 2 water (shop 1, area 101) with the requests a checkout sends: ulc, then cno. */
	protected long placeOrder() {
		return placeOrder(201, 1);
	}

	/** Places an order of 2 of goods pid from shop ssid, delivered in area 101 (address 1). */
	protected long placeOrder(long pid, long ssid) {
		ArrayList<ShopCartItem> lines = new ArrayList<ShopCartItem>();
		// The last argument is 3000 + pid, for example 3201 for goods 201.
		lines.add(new ShopCartItem(pid, ssid, 0, 2, 3000 + pid));
		UploadShopCartDataPackage ulc = new UploadShopCartDataPackage(id -> replies++, app);
		ulc.init(0, 0L, lines);
		send(ulc);
		OrderSubmitPackage cno = new OrderSubmitPackage(id -> replies++, app);
		cno.init(ssid, 1, "王小明", "13800000001", "阳光花园3幢2单元501", 101, 6000, 0);
		send(cno);
		assertEquals(0, cno.r);
		return server.lastOrderId();
	}

	private void send(IPackages p) {
		int before = replies;
		HttpConnect c = new HttpConnect(p, app);
		// No progress dialog, so dialog() still returns the app's own latest dialog.
		c.setShowProgressDialog(false);
		c.start();
		// Waits until the count rises past its value from before the send.
		waitFor("reply " + p.packageId, () -> replies > before);
	}

	/** Pulls the list down well past its header and releases. */
	protected static void pull(View v) {
		// With toY 700 the drag makes 60 moves, from y 110 to 700.
		drag(v, 700, MotionEvent.ACTION_UP);
	}

	/** Drags the view down from y 100 to toY in 10 px steps and ends the gesture with endAction. */
	protected static void drag(View v, int toY, int endAction) {
		// All events share one time stamp.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 110; y <= toY; y += 10)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, endAction, 100, toY, 0));
		ShadowLooper.idleMainLooper();
	}
}
