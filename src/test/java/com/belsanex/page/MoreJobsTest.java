/*
 * Robolectric tests drive the More tab's pages: the hub, feedback, the points centre, the prize
 * contact form, the lottery, about, help and the statement. Each test reaches its page through
 * more(), which sets a delivery area and opens tab 4 of the main group; most tests log in first
 * through AppCase helpers. Pages started by a tap are read from the next started intent or taken
 * with startNext(). The points centre and lottery are built by hand from that intent, so a test
 * keeps their controllers and can pause, resume or add an accelerometer. Lottery tests feed
 * accelerometer readings in a polling loop until the page reacts.
 */
package com.belsanex.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import com.belsanex.page.activity.more.AboutActivity;
import com.belsanex.page.activity.more.AddContactActivity;
import com.belsanex.page.activity.more.AgreeMentActivity;
import com.belsanex.page.activity.more.FeedbackActivity;
import com.belsanex.page.activity.more.LotteryActivity;
import com.belsanex.page.activity.more.PointCenterActivity;
import com.belsanex.page.activity.more.ShopMoreMainActivity;
import com.belsanex.page.activity.more.UserHelpActivity;
import com.belsanex.page.utils.DataPreference;

/** The More tab's jobs J35, J41–J47: the hub, feedback, points centre, prize contact, lottery, about, help, statement. */
public class MoreJobsTest extends AppCase {

	/**
	 * Every caller gets the same area, 101, before tab index 4 opens; the returned page is the one
	 * hosted in the group.
	 */
	private ShopMoreMainActivity more() {
		useArea(101, "阳光花园");
		return page(openGroup(4));
	}

	// J35
	@Test
	public void moreHubAsksForLoginClearsPicturesAndSwitchesAutoLoad() throws Exception {
		// Storage is marked mounted so the file can be created under external storage before the
		// hub opens; after clearing, its whole parent directory must be gone, not just the file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cached = new File(Environment.getExternalStorageDirectory(), "belsanex/shop/goods-201.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		ShopMoreMainActivity more = more();
		assertEquals(app.getString(R.string.title_name_more), text(more, R.id.tv_shop_title_name));

		// With no login, the points centre entry starts the login page with isFromMore set,
		// instead of the points centre.
		click(more, R.id.rl_point_center);
		Intent login = nextIntent();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isFromMore", false));

		click(more, R.id.tv_comment);
		Intent market = nextIntent();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.belsanex.page", market.getDataString());

		// In these dialogs the negative button is the one that accepts, as the about test also
		// shows with the call confirm.
		click(more, R.id.tv_clearbuffer);
		click(dialog().findViewById(R.id.negativeButton));
		assertEquals(app.getString(R.string.setting_toast_clear_buffer_data_success), toast());
		assertFalse(cached.getParentFile().exists());

		// Auto-load starts checked; one tap stores false, and a freshly opened hub reads that
		// stored value back.
		CheckBox auto = (CheckBox) more.findViewById(R.id.cb_getimage);
		assertTrue(auto.isChecked());
		click(auto);
		assertFalse(DataPreference.getIsAutoGetPicture(app));
		assertFalse(((CheckBox) more().findViewById(R.id.cb_getimage)).isChecked());
	}

	// J41
	@Test
	public void feedbackRefusesEmptyTextThenSends() {
		login("13800000001", "123456");
		ShopMoreMainActivity more = more();
		// The hosting group is kept so the test can show that sending feedback finishes only the
		// feedback page.
		MainActivityGroup group = (MainActivityGroup) more.getParent();
		click(more, R.id.tv_advice);
		FeedbackActivity feedback = startNext();
		click(feedback, R.id.tv_shop_right_btn);
		assertEquals(app.getString(R.string.toast_feed_back_content_is_null), toast());
		type(feedback, R.id.feedback_input, "送货很快");
		// Four characters typed leave the counter at 136, so it shows characters left from 140.
		assertEquals("136", text(feedback, R.id.char_number));
		click(feedback, R.id.tv_shop_right_btn);
		waitForToast("感谢您的反馈");
		assertTrue(feedback.isFinishing());
		assertFalse("the More tab stays", group.isFinishing());
	}

	/** Logs in and opens the points centre from the More tab, past the first-visit notice. */
	private ActivityController<PointCenterActivity> pointCentre(String user) {
		// Logs in, taps the entry, dismisses the first-visit notice, then waits for the balance
		// text before handing back the controller.
		login(user, "123456");
		click(more(), R.id.rl_point_center);
		click(dialog().findViewById(R.id.btn_know_lottery_notice));
		Intent intent = nextIntent();
		// Building from the intent by hand keeps the controller, which later tests use to pause
		// and resume the page.
		ActivityController<PointCenterActivity> ctl = Robolectric.buildActivity(PointCenterActivity.class, intent).setup();
		waitFor("points", () -> text(ctl.get(), R.id.tv_my_all_integral).length() > 0);
		return ctl;
	}

	// J42
	@Test
	public void pointCentreShowsPrizesWinnersAndHowToEarn() {
		ActivityController<PointCenterActivity> ctl = pointCentre("13800000001");
		PointCenterActivity pc = ctl.get();
		assertEquals("我的积分：100", text(pc, R.id.tv_my_all_integral));
		assertEquals("每次抽奖消耗10积分", text(pc, R.id.tv_per_lottery_expand_integral));
		assertEquals(4, pc.mCoverFlow.getAdapter().getCount());
		assertEquals("保温杯一个", pc.tvPrizeName.getText().toString());
		ViewGroup winners = (ViewGroup) pc.findViewById(R.id.ll_winner_list);
		waitFor("winners", () -> winners.getChildCount() == 3);
		assertTrue(texts(winners).startsWith("老王|"));
		assertEquals(app.getString(R.string.text_null), text(pc, R.id.tv_winner_can_more));

		// True only once every winner row's head image holds a bitmap; with no rows the loop is
		// skipped and it is true at once.
		BooleanSupplier heads = () -> {
			for (int i = 0; i < winners.getChildCount(); i++)
				if (!(((ImageView) winners.getChildAt(i).findViewById(R.id.iv_winner_head)).getDrawable() instanceof BitmapDrawable))
					return false;
			return true;
		};
		waitFor("winners' heads", heads);
		// back on the page, the prizes load again and then the winners, listed once
		View first = winners.getChildAt(0);
		// The wait ends either when rows were appended past 3 or when the first row is a new view;
		// asserting exactly 3 afterwards fails the appended case.
		ctl.pause().resume();
		waitFor("winners again", () -> winners.getChildCount() > 3 || winners.getChildCount() > 0 && winners.getChildAt(0) != first);
		assertEquals(3, winners.getChildCount());
		waitFor("winners' heads again", heads);

		click(pc, R.id.iv_point_introduce);
		waitFor("how to earn", () -> text(pc, R.id.tv_point_introduce).startsWith("1. 新用户注册即送100积分"));
	}

	// J43
	@Test
	public void prizeContactPhoneIsAskedBeforeTheFirstDraw() {
		// This e-mail account is the one with no phone, so starting a draw opens the prize contact
		// form first.
		PointCenterActivity pc = pointCentre("demo@shop.example").get();
		click(pc, R.id.btn_start_lottery);
		AddContactActivity contact = startNext();
		assertFalse(takesVolumeKey(contact));
		click(contact, R.id.btn_enter_lottery);
		assertEquals(app.getString(R.string.lottery_toast_contact_can_not_null), toast());
		type(contact, R.id.et_contact_mobile, "13912345678");
		click(contact, R.id.btn_enter_lottery);
		waitFor("saved", contact::isFinishing);
		assertEquals(app.getString(R.string.lottery_modify_contact_success), toast());
		Intent lottery = nextIntent();
		assertEquals(LotteryActivity.class.getName(), lottery.getComponent().getClassName());
		// The lottery intent carries the balance of 100 and the cost of 10 per draw shown on the
		// points centre.
		assertEquals(100, lottery.getLongExtra("myPointCount", 0));
		assertEquals(10, lottery.getIntExtra("perExpandPoint", 0));
	}

	/** The phone's accelerometer keeps reporting this reading (the page samples it on the wall clock) until cond holds. */
	private void shake(SensorManager sm, float[] reading, BooleanSupplier cond) {
		// The event is sent inside the wait condition, so one reading goes out on every poll until
		// cond holds.
		Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		waitFor("the page to react to the shake", () -> {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, reading).build());
			return cond.getAsBoolean();
		});
	}

	/** Shakes the phone hard, back and forth every 100 ms of the wall clock, until cond holds. */
	private void swing(SensorManager sm, BooleanSupplier cond) {
		float[] reading = { 100, 100, 9.8f };
		// The condition rewrites x before cond is checked, so the next event carries it: at 1234
		// ms the tick is 12, even, so x is 100; at 1334 ms it is -100. The assignment is never
		// zero, so only cond decides.
		shake(sm, reading, () -> (reading[0] = System.currentTimeMillis() / 100 % 2 == 0 ? 100 : -100) != 0 && cond.getAsBoolean());
	}

	/** Starts the draw from the points centre, on a phone with an accelerometer. */
	private LotteryActivity lottery(PointCenterActivity pc) {
		click(pc, R.id.btn_start_lottery);
		// Frames follow the looper's clock, so the page's endless shake hint does not keep an idle looper busy.
		ShadowChoreographer.setPaused(true);
		// Only create runs here; the accelerometer is added before start, resume and visible, so
		// it exists from the page's start onwards.
		ActivityController<LotteryActivity> ctl = Robolectric.buildActivity(LotteryActivity.class, nextIntent()).create();
		shadowOf((SensorManager) ctl.get().getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return ctl.start().resume().visible().get();
	}

	// J44
	@Test
	public void shakeDrawsAndChargesPoints() {
		ActivityController<PointCenterActivity> pcCtl = pointCentre("13800000001");
		LotteryActivity lottery = lottery(pcCtl.get());
		SensorManager sm = (SensorManager) lottery.getSystemService(Context.SENSOR_SERVICE);
		View lucky = lottery.findViewById(R.id.ll_lucky), unlucky = lottery.findViewById(R.id.iv_unlucky);

		// Just over 500 ms of near-rest readings must leave both lucky and unlucky views visible,
		// the state before any draw.
		long still = System.currentTimeMillis();
		shake(sm, new float[] { 0.5f, 0.5f, 9.8f }, () -> System.currentTimeMillis() - still > 500);
		assertTrue("a gentle move draws nothing", lucky.getVisibility() == View.VISIBLE && unlucky.getVisibility() == View.VISIBLE);
		float[] push = { 0.5f, 0.5f, 9.8f };
		long start = System.currentTimeMillis();
		// x grows by one per 20 ms of wall clock, e.g. 30 after 600 ms, and holds at 60 from 1200
		// ms; the wait ends once x is 60 and 2 s have passed.
		shake(sm, push, () -> (push[0] = Math.min(60, (System.currentTimeMillis() - start) / 20f)) >= 60 && System.currentTimeMillis() - start > 2000);
		assertTrue("a slow steady push draws nothing", lucky.getVisibility() == View.VISIBLE && unlucky.getVisibility() == View.VISIBLE);

		// A draw is over when exactly one of the two result views stays visible; a win must name
		// one of the four prizes.
		swing(sm, () -> lucky.getVisibility() != unlucky.getVisibility());
		if (lucky.getVisibility() == View.VISIBLE)
			assertTrue(Arrays.asList("5元购物券", "抽纸一提", "保温杯一个", "蓝牙音箱一台").contains(text(lottery, R.id.tv_lottery)));
		else
			assertEquals(View.VISIBLE, unlucky.getVisibility());

		// Resuming the points centre reloads the balance: 100 minus one draw of 10 is 90.
		pcCtl.pause().resume();
		waitFor("the balance", () -> text(pcCtl.get(), R.id.tv_my_all_integral).equals("我的积分：90"));
	}

	// J45
	@Test
	public void aboutShowsTheVersionAndCallsAfterAConfirm() {
		click(more(), R.id.tv_about);
		AboutActivity about = startNext();
		assertEquals("版本：1.3.3", text(about, R.id.tv_version));
		click(about, R.id.tel_call);
		// The positive button cancels; the call is only started after the negative button.
		click(dialog().findViewById(R.id.positiveButton));
		assertNull("cancel dials nothing", shadowOf(app).getNextStartedActivity());
		click(about, R.id.tel_call);
		click(dialog().findViewById(R.id.negativeButton));
		Intent call = nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + app.getString(R.string.about_customer_service_phone), call.getDataString());
	}

	// J46
	@Test
	public void helpShowsTheBundledPage() {
		click(more(), R.id.tv_help);
		UserHelpActivity help = startNext();
		// The shadow reports the last URL the web view was asked to load.
		String url = shadowOf((WebView) help.findViewById(R.id.wv_help_content)).getLastLoadedUrl();
		assertEquals("file:///android_asset/page_shop_more_help.html", url);
	}

	// J47
	@Test
	public void statementLoadsTheServedPage() {
		click(more(), R.id.tv_statement);
		AgreeMentActivity statement = startNext();
		String url = shadowOf((WebView) statement.findViewById(R.id.wv_agree_ment)).getLastLoadedUrl();
		assertEquals("http://agreement.example/shenming.html", url);
	}

	// J44: every draw sets the balance the server returns; once it is below the cost, a shake only says so
	@Test
	public void lotteryStopsWhenPointsRunOut() {
		LotteryActivity lottery = lottery(pointCentre("13800000001").get());
		SensorManager sm = (SensorManager) lottery.getSystemService(Context.SENSOR_SERVICE);
		SlidingDrawer drawer = (SlidingDrawer) lottery.findViewById(R.id.sd_drawer);
		View result = lottery.findViewById(R.id.iv_checkresult), less = lottery.findViewById(R.id.tv_lessscore);
		// Eleven passes: 100 points at 10 each pay for ten draws, so the eleventh shake shows the
		// low-score text. The drawer is opened and closed before each pass, and the low-score text
		// must be hidden at its start, so the shake itself reveals it.
		for (int draw = 0; draw <= 10; draw++) {
			drawer.open();
			drawer.close();
			assertEquals(View.GONE, less.getVisibility());
			swing(sm, () -> result.getVisibility() == View.VISIBLE || less.getVisibility() == View.VISIBLE);
		}
		// After the last pass the result view is left invisible, so no eleventh result was shown.
		assertEquals("no 11th draw", View.INVISIBLE, result.getVisibility());
		assertEquals(app.getString(R.string.lottery_less_score), text(lottery, R.id.tv_lessscore));
	}
}
