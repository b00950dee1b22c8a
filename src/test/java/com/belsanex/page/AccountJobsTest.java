/*
 * Drives the app's account pages end to end: each test builds real activities, types into their
 * fields, clicks, and then checks field errors, toasts, dialogs, saved preferences, the local cart
 * and the next started intent. The inherited helpers supply the steps, and the server field
 * answers the requests and exposes the SMS codes it sent through lastCode(phone, kind), where
 * these tests use kind 1 for registering, 2 for the phone reset and 3 for binding. Pages chain in
 * order: a click records a started intent, startNext builds that page from it, and the earlier
 * page stays usable in the same test. Where a chooser hands a value back, the form's controller is
 * paused before the chooser opens and resumed after it finishes, and only then is the form's field
 * checked.
 */
package com.belsanex.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.page.activity.cart.CheckContactActivity;
import com.belsanex.page.activity.cart.SendOrderActivity;
import com.belsanex.page.activity.more.AccountSettingActivity;
import com.belsanex.page.activity.more.AddressAddActivity;
import com.belsanex.page.activity.more.AddressListActivity;
import com.belsanex.page.activity.more.AreaSearchActivity;
import com.belsanex.page.activity.more.AreaSelectActivity;
import com.belsanex.page.activity.more.CheckBindMobileActivity;
import com.belsanex.page.activity.more.InputPassActivity;
import com.belsanex.page.activity.more.PhoneBindActivity;
import com.belsanex.page.activity.more.RegistActivity;
import com.belsanex.page.activity.more.RegisterTreatyActivity;
import com.belsanex.page.activity.more.ResetPaswdActivity;
import com.belsanex.page.activity.more.ShopMoreMainActivity;
import com.belsanex.page.activity.more.UpdatePasswordActivity;
import com.belsanex.page.activity.more.UseEmaiRestPaswdActivity;
import com.belsanex.page.activity.more.UsePhoneRsetPaswdActivity;
import com.belsanex.page.activity.more.UserInfoMangeActivity;
import com.belsanex.page.db.ShopCartItem;
import com.belsanex.page.db.ShopCartLocalData;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.view.SearchBar;

/** The account jobs J31–J34, J36–J40: log in, register, reset password, change password, bind mobile, info, log out, addresses. */
public class AccountJobsTest extends AppCase {

	/**
	 * Returns null when the field carries no error, and otherwise the error as a String so it can
	 * be compared with getString results; the id must name an EditText or the cast throws.
	 */
	private static String error(Activity page, int id) {
		CharSequence e = ((EditText) page.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	/**
	 * The area is stored before the group is built, so the tab group starts with a delivery area
	 * already chosen; tab 4 shows the More page, as the cast in the first test relies on.
	 */
	private MainActivityGroup moreTab() {
		useArea(101, "阳光花园");
		return openGroup(4);
	}

	// J31
	@Test
	public void logInFromMoreUploadsTheGuestCart() {
		// A guest cart line goes into the local table before login, so the login has a cart to
		// upload; the table is expected to be empty afterwards.
		ShopCartLocalData cart = ShopCartLocalData.getInstance(app);
		cart.addorUpdataShopCartGoodItem(new ShopCartItem(202, 1, 1, 2, 3202));
		MainActivityGroup group = moreTab();
		ShopMoreMainActivity more = page(group);
		click(more, R.id.layout_infomanage);
		LoginActivity login = startNext();
		// The login page is told it came from More, and on success it must only close, which the
		// null next-activity assertion checks below.
		assertTrue(login.getIntent().getBooleanExtra("isFromMore", false));

		type(login, R.id.et_user_name, "13800000001");
		type(login, R.id.pswd_input, "12345");
		click(login, R.id.tv_user_login);
		// Five characters fail the local length check before any request is sent, so the field
		// shows the error and the login flag stays false.
		assertEquals(app.getString(R.string.error_msg_password_len_less_six), error(login, R.id.pswd_input));
		assertFalse(DataPreference.isLogin(app));

		type(login, R.id.pswd_input, "123456");
		click(login, R.id.tv_user_login);
		// The reply arrives on another thread, so the main looper is run until the page finishes.
		waitFor("login", login::isFinishing);
		assertTrue(DataPreference.isLogin(app));
		assertFalse(DataPreference.getSessionId(app).isEmpty());
		assertEquals(1001, DataPreference.getUserId(app));
		// Scans every value in the default shared preferences for the typed password text.
		assertFalse("no password as typed", PreferenceManager.getDefaultSharedPreferences(app).getAll().containsValue("123456"));
		assertEquals(app.getString(R.string.toast_upload_shopcart_start), toast());
		assertEquals(0, ShopCartLocalData.getInstance(app).getShopCartDataCount(ShopCartItem.TABNAME_SHOPPING_CART_ITEM));
		assertNull("from More the login page only closes", shadowOf(app).getNextStartedActivity());
		// The local table is empty by now, so the product name shown on the freshly opened cart
		// tab can only come from the cart the server received.
		MainActivityGroup cartTab = openGroup(2);
		waitFor("the uploaded cart", () -> texts((Activity) page(cartTab)).contains("鲜榨橙汁"));
	}

	// J32
	@Test
	public void registerWithAnSmsCodeLogsIn() {
		useArea(101, "阳光花园");
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.tv_shop_right_btn);
		RegistActivity reg = startNext();
		// The agreement link opens the treaty as its own page; the registration page stays usable
		// afterwards.
		click(reg, R.id.agreement);
		RegisterTreatyActivity treaty = startNext();
		assertTrue(text(treaty, R.id.tv_protocol_content).startsWith("用户注册协议"));

		type(reg, R.id.et_user_name, "13912345678");
		click(reg, R.id.tv_get_code);
		// lastCode returns null until the server has handled the code request, so the test waits
		// for it before reading the code.
		waitFor("code", () -> server.lastCode("13912345678", 1) != null);
		type(reg, R.id.et_nick_name, "小红");
		type(reg, R.id.et_new_pwd, "abcdef");
		type(reg, R.id.et_confirm_pwd, "abcdef");
		String code = server.lastCode("13912345678", 1);
		// Types a code that surely differs from the one sent: if the sent code is "000000" it
		// types "111111", otherwise "000000"; the server must then refuse it.
		type(reg, R.id.et_check_code, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.btn_regist_action);
		waitForToast("验证码错误");
		assertFalse(DataPreference.isLogin(app));

		type(reg, R.id.et_check_code, code);
		click(reg, R.id.btn_regist_action);
		waitFor("registered", reg::isFinishing);
		assertTrue(DataPreference.isLogin(app));
		assertFalse(DataPreference.getSessionId(app).isEmpty());
		// The area stored by useArea before registering is still the contact area afterwards.
		assertEquals(101, DataPreference.getContactAreaId(app));
		assertFalse("no password as typed", PreferenceManager.getDefaultSharedPreferences(app).getAll().containsValue("abcdef"));
		assertEquals(MainActivityGroup.class.getName(), nextIntent().getComponent().getClassName());
	}

	/** Opens the login page's "forgot password" chooser and picks a way. */
	private <T extends Activity> T forgotPassword(int way) {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.tv_reget_password);
		// The chooser list is the first child of the dialog's custom frame; it must hold exactly
		// two ways, and the tests use position 0 for the phone reset and 1 for the e-mail page.
		ListView ways = (ListView) ((ViewGroup) dialog().findViewById(R.id.custom)).getChildAt(0);
		assertEquals(2, ways.getAdapter().getCount());
		ways.performItemClick(null, way, way);
		return startNext();
	}

	// J33
	@Test
	public void resetPasswordByPhone() {
		UsePhoneRsetPaswdActivity phone = forgotPassword(0);
		type(phone, R.id.et_mobile_number, "13800000001");
		click(phone, R.id.tv_get_code);
		// The button is disabled at the tap itself, before the server has replied.
		assertFalse("a second tap waits for the countdown", phone.findViewById(R.id.tv_get_code).isEnabled());
		waitFor("code", () -> server.lastCode("13800000001", 2) != null);
		String code = server.lastCode("13800000001", 2);
		type(phone, R.id.et_check_code, code.equals("000000") ? "111111" : "000000");
		click(phone, R.id.next_butn);
		waitForToast("验证码错误");
		type(phone, R.id.et_check_code, code);
		click(phone, R.id.next_butn);
		ResetPaswdActivity reset = startNext();
		type(reset, R.id.pswd_input1, "654321");
		type(reset, R.id.pswd_input2, "654321");
		click(reset, R.id.tv_shop_right_btn);
		waitFor("reset", reset::isFinishing);
		assertEquals(app.getString(R.string.toast_pwd_reset_success), toast());
		// login() only returns once the user is logged in, so logging in with the new password
		// shows the server stored it.
		login("13800000001", "654321");
	}

	// J34
	@Test
	public void resetPasswordByEmailOffersTheHotline() {
		UseEmaiRestPaswdActivity email = forgotPassword(1);
		assertEquals(app.getString(R.string.get_back_pwd_by_linlin), text(email, R.id.tv_get_pwd_by_linlin));
		click(email, R.id.tv_tel_call);
		// In this dialog the positive button cancels and the negative one dials, as the two
		// assertions require.
		click(dialog().findViewById(R.id.positiveButton));
		assertNull("cancel dials nothing", shadowOf(app).getNextStartedActivity());
		click(email, R.id.tv_tel_call);
		click(dialog().findViewById(R.id.negativeButton));
		Intent call = nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialed URI is "tel:" followed by the service_mobile_dial string resource.
		assertEquals("tel:" + app.getString(R.string.service_mobile_dial), call.getDataString());
	}

	/** Logs in, opens the More tab's account settings. */
	private AccountSettingActivity accountSettings(String user) {
		// Every caller logs in with "123456" through the shared helper, then opens account
		// settings from the More page.
		login(user, "123456");
		click(page(moreTab()), R.id.layout_accoutset);
		return startNext();
	}

	// J36
	@Test
	public void changePassword() {
		AccountSettingActivity settings = accountSettings("13800000001");
		click(settings, R.id.tv_more_account_modify_password);
		UpdatePasswordActivity update = startNext();
		// A wrong original password must give the failure toast and keep the page open; the retry
		// changes only the original field, keeping the new and confirm values.
		type(update, R.id.et_account_pwd_original, "000000");
		type(update, R.id.et_account_pwd_new, "abcdef");
		type(update, R.id.et_account_pwd_new_confirm, "abcdef");
		click(update, R.id.tv_shop_right_btn);
		waitForToast(app.getString(R.string.update_password_failed_msg));
		type(update, R.id.et_account_pwd_original, "123456");
		click(update, R.id.tv_shop_right_btn);
		waitFor("changed", update::isFinishing);
		assertEquals(app.getString(R.string.update_password_succeed_msg), toast());
		login("13800000001", "abcdef");
	}

	// J37
	@Test
	public void bindMobileAfterThePasswordAndAnSmsCode() {
		// This account has no bound mobile, so once user info loads the page shows the no-mobile
		// tips, which the wait checks.
		AccountSettingActivity settings = accountSettings("demo@shop.example");
		click(settings, R.id.tv_more_account_bind_mobile);
		InputPassActivity pass = startNext();
		waitFor("user info", () -> text(pass, R.id.tv_bind_mobile_name).equals(app.getString(R.string.bind_mobile_no_mobile_tips)));
		type(pass, R.id.et_original_user_pwd, "654321");
		click(pass, R.id.tv_shop_right_btn);
		waitForToast(app.getString(R.string.toast_password_input_error));
		type(pass, R.id.et_original_user_pwd, "123456");
		click(pass, R.id.tv_shop_right_btn);
		PhoneBindActivity bind = startNext();
		// The bind page reuses the et_original_user_pwd id for the mobile number, and the check
		// page uses it for the SMS code.
		type(bind, R.id.et_original_user_pwd, "13912345678");
		click(bind, R.id.tv_shop_right_btn);
		CheckBindMobileActivity check = startNext();
		assertTrue(text(check, R.id.tv_bind_mobile_name).contains("13912345678"));
		type(check, R.id.et_original_user_pwd, server.lastCode("13912345678", 3));
		click(check, R.id.tv_shop_right_btn);
		waitFor("bound", check::isFinishing);
		assertEquals(app.getString(R.string.toast_update_bind_mobile_succeed), toast());
		assertEquals("13912345678", DataPreference.getBindMobile(app));
		login("13912345678", "123456");
		// The same user id came from the e-mail login in the form test, so the newly bound number
		// reaches that same account.
		assertEquals(1002, DataPreference.getUserId(app));
	}

	// J38
	@Test
	public void personalInfoShowsTheAccountAndPoints() {
		login("13800000001", "123456");
		click(page(moreTab()), R.id.layout_infomanage);
		UserInfoMangeActivity info = startNext();
		assertEquals("13800000001", text(info, R.id.et_account));
		// The account field is checked at once, while the points arrive later and are waited for.
		waitFor("points", () -> text(info, R.id.et_point).equals("100"));
		click(info, R.id.tv_address_manage);
		assertEquals(AddressListActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	// J39
	@Test
	public void logOutClearsTheSessionAndTheLocalCart() {
		AccountSettingActivity settings = accountSettings("13800000001");
		// The cart row is added after login, so only the log-out itself can have emptied the
		// table.
		ShopCartLocalData.getInstance(app).addorUpdataShopCartGoodItem(new ShopCartItem(202, 1, 1, 2, 3202));
		click(settings, R.id.tv_more_account_exits);
		// Positive cancels here too; the log-out happens on the negative button.
		click(dialog().findViewById(R.id.positiveButton));
		assertTrue("cancel keeps the user logged in", DataPreference.isLogin(app));
		click(settings, R.id.tv_more_account_exits);
		click(dialog().findViewById(R.id.negativeButton));
		assertFalse(DataPreference.isLogin(app));
		assertEquals("", DataPreference.getSessionId(app));
		assertEquals(0, ShopCartLocalData.getInstance(app).getShopCartDataCount(ShopCartItem.TABNAME_SHOPPING_CART_ITEM));
		assertTrue(settings.isFinishing());
		Intent home = nextIntent();
		assertEquals(MainActivityGroup.class.getName(), home.getComponent().getClassName());
		// getIntExtra defaults to 0, so this holds whether the tab extra is 0 or absent.
		assertEquals(0, home.getIntExtra("shopTabTag", 0));
	}

	/** Builds the next page the app started, keeping its controller to pause and resume it. */
	private <T extends Activity> ActivityController<T> next(Class<T> page) {
		// Unlike startNext, this checks the page class first and returns the controller, so the
		// test can pause and resume that page.
		Intent intent = nextIntent();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(page, intent).setup();
	}

	/** Taps the tick of a row in a list of areas (the row is first selected, then its tick confirms it). */
	private static void pickArea(Activity page, int listId, String name) {
		// A row matches only when all texts of a freshly built row view equal name exactly, so the
		// row must show that one text; the tick is clicked on another newly built view, not on the
		// row on screen. If no row matches, the error lists every text in the list.
		ListView list = (ListView) page.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).equals(name)) {
				list.performItemClick(null, i, i);
				list.getAdapter().getView(i, null, list).findViewById(R.id.iv_choose).performClick();
				return;
			}
		}
		throw new AssertionError(name + " not in " + texts(list));
	}

	// J40
	@Test
	public void addressBookAddsEditsAndDeletes() {
		login("13800000001", "123456");
		// The device position is set before the chooser opens, so it has a location to list nearby
		// areas from.
		locateAt(30.0, 120.0);
		// Built directly with a kept controller, so the list can be paused and resumed to make it
		// load again.
		ActivityController<AddressListActivity> listCtl = Robolectric.buildActivity(AddressListActivity.class,
				new Intent(app, AddressListActivity.class)).setup();
		AddressListActivity list = listCtl.get();
		waitFor("addresses", () -> text(list, R.id.tv_history).equals("共有2个收货地址"));

		click(list, R.id.tv_right);
		ActivityController<AddressAddActivity> addCtl = next(AddressAddActivity.class);
		AddressAddActivity add = addCtl.get();
		assertFalse("a new address has none to delete", texts(add).contains("删除地址"));
		click(add, R.id.tv_area);
		// The form is paused while the chooser is in front and resumed once the chooser has
		// finished.
		addCtl.pause();
		AreaSelectActivity select = startNext();
		waitFor("nearby areas", () -> ((ListView) select.findViewById(R.id.lv_area)).getAdapter() != null);
		ListView nearby = (ListView) select.findViewById(R.id.lv_area), hot = (ListView) select.findViewById(R.id.lv_hotarea);
		// Selects nearby row 0 and then row 1, taps row 0's tick, selects a hot-list row, and taps
		// row 1's tick; after all of this the chooser must still be open.
		nearby.performItemClick(null, 0, 0);
		nearby.performItemClick(null, 1, 1);
		// Lets 100 ms of the looper pass before the on-screen rows are read with getChildAt.
		pass(100);
		click(nearby.getChildAt(0).findViewById(R.id.iv_choose));
		hot.performItemClick(null, 0, 0);
		click(nearby.getChildAt(1).findViewById(R.id.iv_choose));
		assertFalse("a blank tick saves nothing", select.isFinishing());
		pickArea(select, R.id.lv_area, "翠湖小区");
		assertTrue(select.isFinishing());
		addCtl.resume();
		assertEquals("翠湖小区", text(add, R.id.tv_area));
		type(add, R.id.et_contact, "张三");
		type(add, R.id.et_address, "翠湖小区2幢");
		// A number that fails the form's phone check gives a message dialog, not a field error.
		type(add, R.id.et_phone, "15412345678");
		click(add, R.id.tv_save);
		assertEquals(app.getString(R.string.text_remind_phonenum_not_right), text(dialog(), R.id.message));
		type(add, R.id.et_phone, "13712345678");
		click(add, R.id.tv_save);
		waitFor("saved", () -> "收货地址已保存".equals(text(dialog(), R.id.message)));
		// The negative button closes the saved-address dialog and with it the form.
		click(dialog().findViewById(R.id.negativeButton));
		assertTrue(add.isFinishing());

		// Pausing and resuming makes the list load again; the new row's texts join with "|" and
		// show the area in brackets.
		listCtl.pause().resume();
		waitFor("three addresses", () -> texts(list).contains("张三|13712345678|[翠湖小区]|翠湖小区2幢"));
		ListView rows = (ListView) list.findViewById(R.id.lv_address);
		// y lies 10 px inside the first row; the down and up events, 200 ms apart, reach the list
		// while it is paused.
		int y = rows.getChildAt(0).getTop() + 10; // a row tapped while paused, as in split screen
		listCtl.pause();
		long t = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		pass(200);
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, y, 0));
		listCtl.resume();
		// After the resume the reload is waited for by the row count.
		waitFor("addresses again", () -> rows.getAdapter().getCount() == 3);
		int row = 0;
		// The loop has no upper bound, so a matching row must exist.
		while (!texts(rows.getAdapter().getView(row, null, rows)).startsWith("李红"))
			row++;
		rows.performItemClick(null, row, row);
		ActivityController<AddressAddActivity> editCtl = next(AddressAddActivity.class);
		AddressAddActivity edit = editCtl.get();
		assertEquals("翠湖小区", text(edit, R.id.tv_area));
		click(edit, R.id.tv_area);
		editCtl.pause();
		AreaSelectActivity select2 = startNext();
		click(select2, R.id.tv_search);
		AreaSearchActivity search = startNext();
		SearchBar bar = (SearchBar) search.findViewById(R.id.sb_search);
		bar.input.setText("东门");
		// Types the query into the bar's input and clicks the bar's child at index 1 to run the
		// search.
		click(bar.getChildAt(1));
		waitFor("areas found", () -> ((ListView) search.findViewById(R.id.lv_search)).getAdapter() != null);
		// Picking a result closes the search page; the edit form is resumed and then saved with
		// the new area.
		pickArea(search, R.id.lv_search, "东门公寓");
		editCtl.resume();
		click(edit, R.id.tv_save);
		waitFor("edited", edit::isFinishing);
		assertEquals("收货地址已修改", toast());

		listCtl.pause().resume();
		waitFor("edited row", () -> texts(list).contains("李红|13900000002|[东门公寓]"));
		// Row 0 opens a form that offers deletion, and the negative button confirms it.
		rows.performItemClick(null, 0, 0);
		AddressAddActivity del = startNext();
		click(del, R.id.tv_del_address);
		click(dialog().findViewById(R.id.negativeButton));
		waitFor("deleted", del::isFinishing);
		listCtl.pause().resume();
		// After deleting, the count is back to two.
		waitFor("two addresses", () -> text(list, R.id.tv_history).equals("共有2个收货地址"));
	}

	/**
	 * Overload of text for dialog views; the id must name a TextView.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	// J31, J32, J33: the name, phone and password checks, locally and by the server
	@Test
	public void accountFormsCheckPhonesAndPasswords() {
		LoginActivity login = launch(LoginActivity.class);
		// The login page must leave volume keys to the system.
		assertFalse(takesVolumeKey(login));
		// Each click stops at the first field that fails, in this order: empty name, bad name
		// format, missing password.
		click(login, R.id.tv_user_login);
		assertEquals(app.getString(R.string.error_msg_user_name_is_not_null), error(login, R.id.et_user_name));
		type(login, R.id.et_user_name, "demo");
		click(login, R.id.tv_user_login);
		assertEquals(app.getString(R.string.error_msg_user_name_format_error), error(login, R.id.et_user_name));
		type(login, R.id.et_user_name, "demo@shop.example");
		click(login, R.id.tv_user_login);
		assertEquals(app.getString(R.string.error_msg_password_is_not_null), error(login, R.id.pswd_input));
		type(login, R.id.pswd_input, "654321");
		// The first attempt runs offline and ends in the network error dialog, which offline()
		// closes; the second attempt reaches the server and gets its rejection toast.
		offline(() -> click(login, R.id.tv_user_login));
		click(login, R.id.tv_user_login);
		waitForToast("用户名或密码错误");
		assertFalse(DataPreference.isLogin(app));
		type(login, R.id.pswd_input, "123456");
		click(login, R.id.tv_user_login);
		waitFor("e-mail login", login::isFinishing);
		assertEquals(1002, DataPreference.getUserId(app));
		// Clears the queue of started activities so later nextIntent calls do not read this
		// login's result.
		shadowOf(app).clearNextStartedActivities();

		RegistActivity reg = launch(RegistActivity.class);
		// Eleven digits that still fail the mobile format check: the field gets an error and no
		// code is requested.
		type(reg, R.id.et_user_name, "12345678901");
		click(reg, R.id.tv_get_code);
		assertEquals(app.getString(R.string.error_msg_mobile_format_error), error(reg, R.id.et_user_name));
		type(reg, R.id.et_user_name, "13912345678");
		type(reg, R.id.et_check_code, "123456");
		type(reg, R.id.et_nick_name, "小红");
		type(reg, R.id.et_new_pwd, "abcdef");
		type(reg, R.id.et_confirm_pwd, "abcdeg");
		click(reg, R.id.btn_regist_action);
		// The mismatched confirmation is caught before the agreement check is reached.
		assertEquals(app.getString(R.string.error_msg_password_is_not_same), error(reg, R.id.et_confirm_pwd));
		type(reg, R.id.et_confirm_pwd, "abcdef");
		// The click leaves the agreement box in the state that makes registering stop with the
		// read-protocol toast.
		click(reg, R.id.check_agreement);
		click(reg, R.id.btn_regist_action);
		assertEquals(app.getString(R.string.register_toast_read_protocol_msg), toast());

		UsePhoneRsetPaswdActivity phone = launch(UsePhoneRsetPaswdActivity.class);
		// Ten digits fail the mobile format check.
		type(phone, R.id.et_mobile_number, "1380000000");
		click(phone, R.id.tv_get_code);
		assertEquals(app.getString(R.string.error_msg_mobile_format_error), error(phone, R.id.et_mobile_number));
		ResetPaswdActivity reset = launch(ResetPaswdActivity.class);
		// Nineteen characters, one over the limit of eighteen.
		type(reset, R.id.pswd_input1, "1234567890123456789");
		click(reset, R.id.tv_shop_right_btn);
		assertEquals(app.getString(R.string.error_msg_password_len_from_six_to_eighteen), error(reset, R.id.pswd_input1));
		// None of the failed forms started a page.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	// J32, J33: the SMS code button counts down 60 s; a refused request gives it back at once
	@Test
	public void smsCodeButtonCountsDownUnlessRefused() {
		// Built directly to keep the controller that countdownStopsWith destroys.
		ActivityController<RegistActivity> page = Robolectric.buildActivity(RegistActivity.class).setup();
		RegistActivity reg = page.get();
		TextView button = (TextView) reg.findViewById(R.id.tv_get_code);
		type(reg, R.id.et_user_name, "13912345678");
		click(button);
		assertFalse("a second tap waits for the countdown", button.isEnabled());
		// Worked timeline: at 1 s the label ends in "(59)"; at 60 s in total the button is still
		// disabled; by 61 s the label is back to the get-code text and the button is enabled.
		pass(1000);
		assertEquals(app.getString(R.string.register_verification_code) + "(59)", button.getText().toString());
		assertFalse(button.isEnabled());
		pass(59000);
		assertFalse(button.isEnabled());
		pass(1000);
		assertEquals(app.getString(R.string.register_get_erification_code), button.getText().toString());
		assertTrue(button.isEnabled());

		type(reg, R.id.et_user_name, "13800000001");
		click(button);
		// The server refuses an already registered number, and within 1 s the button is enabled
		// again with its original label.
		waitForToast("该手机号已注册");
		pass(1000);
		assertEquals(app.getString(R.string.register_get_erification_code), button.getText().toString());
		assertTrue(button.isEnabled());
		type(reg, R.id.et_user_name, "13912345679");
		click(button);
		// A number the server accepts starts the countdown; once the page is destroyed the label
		// must stay frozen.
		countdownStopsWith(page, R.id.tv_get_code);
		ActivityController<UsePhoneRsetPaswdActivity> reset = Robolectric.buildActivity(UsePhoneRsetPaswdActivity.class).setup();
		type(reset.get(), R.id.et_mobile_number, "13800000001");
		click(reset.get(), R.id.tv_get_code);
		countdownStopsWith(reset, R.id.tv_get_code);
	}

	// J31: after login the page returns where it was opened from: a tab goes home, checkout goes on
	@Test
	public void logInReturnsByOrigin() {
		MainActivityGroup group = moreTab();
		// As a guest, the order tab shows the login page inside the group.
		click(group, R.id.tv_tab_item_order);
		LoginActivity inTab = page(group);
		type(inTab, R.id.et_user_name, "13800000001");
		type(inTab, R.id.pswd_input, "123456");
		click(inTab, R.id.tv_user_login);
		Intent home = nextIntent();
		assertEquals(MainActivityGroup.class.getName(), home.getComponent().getClassName());
		// A login made inside a tab returns to the tab group with shopTabTagHome set.
		assertTrue(home.getBooleanExtra("shopTabTagHome", false));

		// Only the login flag is cleared; everything else stored by the login stays.
		DataPreference.setIsLoginStatus(app, false); // a guest again, now at checkout
		// As a guest, the checkout button opens login, and a successful login goes on to sending
		// the order.
		click(launch(CheckContactActivity.class), R.id.tv_shop_right_btn);
		LoginActivity fromCheckout = startNext();
		type(fromCheckout, R.id.et_user_name, "13800000001");
		type(fromCheckout, R.id.pswd_input, "123456");
		click(fromCheckout, R.id.tv_user_login);
		assertEquals(SendOrderActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	// J40: the address form's checks
	@Test
	public void addressFormChecksAreaContactAndAddress() {
		login("13800000001", "123456");
		// The extra value address_new opens an empty form for a new address.
		AddressAddActivity add = launch(AddressAddActivity.class, new Intent(app, AddressAddActivity.class).putExtra("history_address_edit", "address_new"));
		type(add, R.id.et_contact, "张三");
		type(add, R.id.et_address, "翠湖小区2幢");
		type(add, R.id.et_phone, "13712345678");
		click(add, R.id.tv_save);
		// With no area chosen the form refuses to save; the area is then stored in preferences and
		// the form is opened again.
		assertEquals(app.getString(R.string.more_area_isnull), toast());
		DataPreference.setShopMoreChoooseAreaId(app, 102);
		DataPreference.setShopMoreChoooseAreaName(app, "翠湖小区");
		add = launch(AddressAddActivity.class, new Intent(app, AddressAddActivity.class).putExtra("history_address_edit", "address_new"));
		// A thirteen-character contact name is rejected by the length check.
		type(add, R.id.et_contact, "一二三四五六七八九十一二三");
		click(add, R.id.tv_save);
		assertEquals(app.getString(R.string.text_remind_contact_name_length), text(dialog(), R.id.message));
		type(add, R.id.et_contact, "张三");
		click(add, R.id.tv_save);
		// In a fresh form the address field is empty, so saving stops at the address message.
		assertEquals(app.getString(R.string.text_remind_address_cannot_null), text(dialog(), R.id.message));
	}
}
