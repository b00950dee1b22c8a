package com.belsanex.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.page.activity.cart.BindPhoneNumActivity;
import com.belsanex.page.activity.cart.CartActivity;
import com.belsanex.page.activity.cart.CartAddressAddActivity;
import com.belsanex.page.activity.cart.CartEditActivity;
import com.belsanex.page.activity.cart.CartHistroyAddressActivity;
import com.belsanex.page.activity.cart.CheckContactActivity;
import com.belsanex.page.activity.cart.EditContactActiviy;
import com.belsanex.page.activity.cart.OrderCommitSuccessActivity;
import com.belsanex.page.activity.cart.SendOrderActivity;
import com.belsanex.page.activity.shelf.GoodsDetailActivity;
import com.belsanex.page.activity.shelf.ShopDisplayActivity;
import com.belsanex.page.db.ShopCartItem;
import com.belsanex.page.db.ShopCartLocalData;
import com.belsanex.page.packages.cart.EditCartPackage;
import com.belsanex.page.packages.cart.ShopCartListPackage;
import com.belsanex.page.packages.order.OrderSubmitPackage;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.view.CartLayout;

/**
 * Cart and checkout (J19–J26, M3): the cart tab priced per shop, quantity changes, the edit page,
 * checkout with its contact, phone and address steps, and the rules they rest on.
 */
public class CartJobsTest extends AppCase {
	/**
	 * Opened by cart(), and reused when a test later reads the page the group shows instead of the
	 * cart.
	 */
	private MainActivityGroup group;

	/** Adds goods from their detail page, as a shopper does (guest: local table; logged in: asci). */
	private void buy(long pid, long ssid, int qt) {
		Intent i = new Intent(app, GoodsDetailActivity.class);
		i.putExtra("ssid", ssid);
		i.putExtra("goodsId", pid);
		// Derived from the goods id, e.g. goods 201 gives shelf id 3201.
		i.putExtra("good_shelf_id", 3000 + pid);
		GoodsDetailActivity page = launch(GoodsDetailActivity.class, i);
		waitFor("the goods", () -> text(page, R.id.tv_goods_name).length() > 0);
		type(page, R.id.et_number, "" + qt);
		click(page, R.id.btn_addcart);
		// Waiting for the toast ensures the add has finished before the next step reads the cart.
		waitForToast("已加入购物车");
	}

	/** Opens the cart tab and waits for its content. */
	private CartActivity cart() {
		group = openGroup(2);
		CartActivity cart = page(group);
		// An empty cart shows no rows, only layout_shelf, so either condition ends the wait.
		waitFor("the cart", () -> list(cart).getChildCount() > 0 || cart.findViewById(R.id.layout_shelf).isShown());
		// Drops the pages started so far, so nextIntent() and startNext() see only what the test's
		// next tap starts.
		shadowOf(app).clearNextStartedActivities();
		return cart;
	}

	private static LinearLayout list(Activity cart) {
		return (LinearLayout) cart.findViewById(R.id.layout_orderlist);
	}

	/** The per-shop blocks of the cart, in order. */
	private static List<View> shops(Activity cart) {
		List<View> out = new ArrayList<View>();
		// Only CartLayout children are shop blocks; child 0 can be the note about separate
		// settlement.
		for (int i = 0; i < list(cart).getChildCount(); i++)
			if (list(cart).getChildAt(i) instanceof CartLayout)
				out.add(list(cart).getChildAt(i));
		return out;
	}

	/** Taps a shop block's checkout button. */
	private void check(Activity cart, int shop) {
		click(shops(cart).get(shop).findViewById(R.id.tv_check));
	}

	/** The order page started by checkout, once its settlement (goic) has arrived. */
	private SendOrderActivity settled() {
		SendOrderActivity order = startNext();
		// An empty count means the settlement has not arrived yet.
		waitFor("the settlement", () -> text(order, R.id.tv_buy_count_content).length() > 0);
		return order;
	}

	private static String contact(Activity order) {
		return texts(order.findViewById(R.id.tv_contact_name)) + "|" + texts(order.findViewById(R.id.tv_contact_phone_num)) + "|"
				+ texts(order.findViewById(R.id.tv_contact_address));
	}

	/** The local cart table as "pid×qt" lines. */
	private String local() {
		StringBuilder s = new StringBuilder();
		for (ShopCartItem i : ShopCartLocalData.getInstance(app).getShopCartData())
			s.append(s.length() > 0 ? " " : "").append(i.mGoodId).append("×").append(i.mGoodNum);
		return s.toString();
	}

	/** The message of the latest dialog, which is then closed with its centre button. */
	private String message() {
		Dialog d = dialog();
		assertTrue(d.isShowing());
		String msg = ((TextView) d.findViewById(R.id.message)).getText().toString();
		// The dialog is closed so the next step acts on the page, not on the dialog.
		click(d.findViewById(R.id.neutralButton));
		return msg;
	}

	private static String started(Intent intent) {
		return intent.getComponent().getClassName();
	}

	// J19 (guest): local lines priced per shop (totals, freight note, unserved goods), minimum-order check
	@Test
	public void guestCartIsPricedPerShop() {
		useArea(101, "阳光花园");
		buy(211, 3, 1);
		// Goods 211 is added under area 101, before the switch to 102, which makes it the unserved
		// block asserted below.
		useArea(102, "翠湖小区");
		buy(201, 1, 2);
		buy(203, 2, 1);
		CartActivity cart = cart();
		assertEquals("您的商品由不同店铺配送，将按店铺分开结算", texts(list(cart).getChildAt(0)));
		// 2 × 1.5 = 3.0 of water, plus 3.0 freight because 3.0 is below the 30.0 free-freight
		// line, gives 6.0.
		assertEquals("由以下店铺配送：便民百货店|2件商品|天然矿泉水|550ml|3.0元|2|6.0元|运费3.0元，满30.0免运费|3.0元|去结算",
				texts(shops(cart).get(0)));
		// One tea at 3.0 (was 3.5) plus 5.0 freight gives 8.0.
		assertEquals("由以下店铺配送：鲜果蔬菜超市|1件商品|冰绿茶|500ml|3.0元|1|8.0元|原价：￥3.5元|运费5.0元，满20.0起送|5.0元|去结算",
				texts(shops(cart).get(1)));
		assertEquals("该店铺暂无商品|1件商品|招牌牛肉饭|1份|1", texts(shops(cart).get(2)));
		assertEquals("211×1 201×2 203×1", local());

		// 3 元 of groceries is below the shop's 20 元 minimum: a dialog leads to the shop instead
		check(cart, 1);
		assertEquals("未达到该店铺的起送价，去店铺再逛逛吧", ((TextView) dialog().findViewById(R.id.message)).getText().toString());
		// In this dialog the negative button leads on to the shop.
		click(dialog().findViewById(R.id.negativeButton));
		waitFor("the shop page", () -> page(group) instanceof ShopDisplayActivity);
		// Shop 2 is the ssid the tea was bought under.
		assertEquals(2, page(group).getIntent().getLongExtra("shopId", 0));

		// the general store has no minimum: a guest goes on to the contact check
		cart = cart();
		check(cart, 0);
		assertEquals(CheckContactActivity.class.getName(), started(nextIntent()));
		// a row opens the goods
		click(shops(cart).get(0).findViewById(R.id.layout_cart_item));
		waitFor("the goods page", () -> page(group) instanceof GoodsDetailActivity);
		assertEquals(201, page(group).getIntent().getLongExtra("goodsId", 0));
	}

	/** Types a quantity into the cart row's dialog and confirms it. */
	private void quantity(View shop, String qt) {
		click(shop.findViewById(R.id.tv_goodnum));
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.tv_modiy_goodnum)).setText(qt);
		click(d.findViewById(R.id.negativeButton));
	}

	// J20: the quantity dialog saves through csc and the cart refreshes; more than the stock is refused
	@Test
	public void quantityDialogChangesTheServerCart() {
		useArea(102, "翠湖小区");
		login("13800000001", "123456");
		buy(203, 2, 2);
		CartActivity cart = cart();
		// 60 is above the stock of 50: the change is refused and the row keeps 2.
		quantity(shops(cart).get(0), "60");
		waitForToast("库存不足，仅剩50件");
		assertEquals("2", text(cart, R.id.tv_goodnum));
		quantity(shops(cart).get(0), "25");
		waitForToast("购物车已更新");
		waitFor("the refreshed cart", () -> text(cart, R.id.tv_goodnum).equals("25"));
		// 25 × 3.0 = 75.0, plus 5.0 freight = 80.0; original 25 × 3.5 = 87.5.
		assertEquals("由以下店铺配送：鲜果蔬菜超市|25件商品|冰绿茶|500ml|75.0元|25|80.0元|原价：￥87.5元|运费5.0元，满20.0起送|5.0元|去结算",
				texts(shops(cart).get(0)));
	}

	// J21: edit page (select all, unselect, remove, retype) saves through csc; an empty cart can't be edited
	@Test
	public void editPageRemovesAndRetypesServerLines() {
		useArea(101, "阳光花园");
		login("13800000001", "123456");
		CartActivity cart = cart();
		assertEquals("购物车中没有商品", texts(cart.findViewById(R.id.layout_shelf)));
		click(cart, R.id.tv_shop_left_btn);
		// With nothing in the cart, the edit button only shows a toast and starts no page.
		assertEquals("购物车中没有商品", toast());

		buy(201, 1, 2);
		buy(204, 1, 1);
		cart = cart();
		click(cart, R.id.tv_shop_left_btn);
		CartEditActivity edit = startNext();
		assertFalse(takesVolumeKey(edit));
		LinearLayout rows = (LinearLayout) edit.findViewById(R.id.listview_cardgoods);
		click(edit, R.id.tv_select_all);
		assertEquals("取消全选", text(edit, R.id.tv_select_all));
		assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.check_agreement)).isChecked());
		// Unchecks row 0 after select all, so only row 1 is removed.
		click(rows.getChildAt(0).findViewById(R.id.check_agreement));
		click(edit, R.id.tv_remove);
		// A removed row is hidden with GONE, not taken out of the layout.
		assertEquals(View.GONE, rows.getChildAt(1).getVisibility());
		((EditText) rows.getChildAt(0).findViewById(R.id.et_goodnum)).setText("5");
		// 5 × 1.5 = 7.5.
		assertEquals("7.5元", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_sumprice)).getText().toString());
		click(edit, R.id.tv_shop_left_btn);
		waitFor("the edit page to close", edit::isFinishing);

		CartActivity after = cart();
		assertEquals(1, shops(after).size());
		assertEquals("由以下店铺配送：便民百货店|5件商品|天然矿泉水|550ml|7.5元|5|10.5元|运费3.0元，满30.0免运费|3.0元|去结算",
				texts(shops(after).get(0)));
	}

	// J22: checkout settles (goic), submits (cno), shows the success page; a transfer offer (mtp > tp) asks first
	@Test
	public void checkoutSubmitsOrdersWithOrWithoutATransfer() {
		useArea(101, "阳光花园");
		login("13800000001", "123456");
		buy(202, 1, 2);
		buy(211, 3, 1);
		CartActivity cart = cart();
		check(cart, 0);
		SendOrderActivity order = settled();
		assertFalse(takesVolumeKey(order));
		assertEquals("王小明|13800000001|阳光花园3幢2单元501", contact(order));
		assertEquals("鲜榨橙汁|1L|2|￥17.8", texts(order.findViewById(R.id.listview_cardgoods)));
		assertEquals("2|￥21.8|￥4.0|￥3.0|￥20.8", text(order, R.id.tv_buy_count_content) + "|" + text(order, R.id.tv_sum)
				+ "|" + text(order, R.id.tv_goodsfav) + "|" + text(order, R.id.tv_freight) + "|" + text(order, R.id.tv_must_pay));
		// Each submit must raise the server's last order id by exactly one.
		long before = server.lastOrderId();
		click(order, R.id.tv_send_order);
		waitForToast("订单提交成功");
		OrderCommitSuccessActivity done = startNext();
		assertEquals(before + 1, server.lastOrderId());
		click(done, R.id.tv_gocart);
		assertTrue(done.isFinishing());

		// the takeaway can't deliver now; another shop offers to, for at most 30 元
		server.offerTransfer(3, 3000);
		cart = cart();
		// After the first order, only the takeaway's block is left.
		assertEquals(1, shops(cart).size());
		check(cart, 0);
		SendOrderActivity takeaway = settled();
		click(takeaway, R.id.tv_send_order);
		assertEquals("当前店铺“好味快餐外卖”暂时无法配送，是否同意由其他店铺配送？最高金额￥30.00",
				((TextView) dialog().findViewById(R.id.tv_cart_transfer_price)).getText().toString());
		click(dialog().findViewById(R.id.tv_agree_transfer));
		waitForToast("订单提交成功");
		click(startNext(), R.id.tv_gohome);
		Intent home = nextIntent();
		assertEquals(MainActivityGroup.class.getName(), started(home));
		assertTrue(home.getBooleanExtra("shopTabTagHome", false));
		assertEquals(before + 2, server.lastOrderId());
	}

	// J23: a guest checks out with an SMS code (type 4): verify, autoreg, asa, ulc, then the order page
	@Test
	public void guestChecksOutWithAnSmsCode() {
		useArea(101, "阳光花园");
		buy(201, 1, 3);
		CartActivity cart = cart();
		check(cart, 0);
		// Built here so the controller can be handed to countdownStopsWith.
		ActivityController<CheckContactActivity> page = Robolectric.buildActivity(CheckContactActivity.class, nextIntent()).setup();
		CheckContactActivity form = page.get();
		assertFalse(takesVolumeKey(form));
		assertEquals("阳光花园", text(form, R.id.tv_receive_area));
		type(form, R.id.et_receiver, "张三");
		type(form, R.id.et_contact_address, "阳光花园1幢101");
		String tel = "13912345678";
		type(form, R.id.et_tel, tel);
		click(form, R.id.tv_getcode);
		assertFalse("no second code while the first is asked for", form.findViewById(R.id.tv_getcode).isEnabled());
		waitForToast("验证码已发送");
		String code = server.lastCode(tel, 4);
		// Changes only the first digit ('9' to '0', anything else to '9'), so the code keeps its
		// length but is always wrong.
		type(form, R.id.et_code, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
		click(form, R.id.tv_ok);
		waitForToast("验证码错误");
		// A wrong code must not log the guest in.
		assertFalse(DataPreference.isLogin(app));

		type(form, R.id.et_code, code);
		click(form, R.id.tv_ok);
		Intent next = nextIntent();
		assertEquals(SendOrderActivity.class.getName(), started(next));
		assertTrue(DataPreference.isLogin(app));
		assertEquals("", local());
		countdownStopsWith(page, R.id.tv_getcode);
		SendOrderActivity order = Robolectric.buildActivity(SendOrderActivity.class, next).setup().get();
		waitFor("the settlement", () -> text(order, R.id.tv_buy_count_content).length() > 0);
		assertEquals("张三|13912345678|阳光花园1幢101", contact(order));
		assertEquals("天然矿泉水|550ml|3|￥4.5", texts(order.findViewById(R.id.listview_cardgoods)));
	}

	// J23: offline, asking for a code ends in the network error and the form stays open
	@Test
	public void guestCodeRequestSurvivesNoNetwork() {
		useArea(101, "阳光花园");
		CheckContactActivity form = launch(CheckContactActivity.class);
		type(form, R.id.et_tel, "13912345678");
		offline(() -> click(form, R.id.tv_getcode));
		assertFalse(form.isFinishing());
	}

	// J24: an e-mail user without a phone (bvf false) binds one at checkout (type 3), then settles
	@Test
	public void checkoutBindsAPhoneFirst() {
		login("demo@shop.example", "123456");
		useArea(101, "阳光花园");
		buy(201, 1, 2);
		CartActivity cart = cart();
		check(cart, 0);
		// The settlement comes first; the bind page is started after it.
		settled();
		Intent next = nextIntent();
		assertEquals(BindPhoneNumActivity.class.getName(), started(next));
		ActivityController<BindPhoneNumActivity> page = Robolectric.buildActivity(BindPhoneNumActivity.class, next).setup();
		BindPhoneNumActivity bind = page.get();
		assertFalse(takesVolumeKey(bind));
		type(bind, R.id.et_receiver, "赵六");
		type(bind, R.id.et_contact_address, "阳光花园7幢702");
		String tel = "13712345678";
		type(bind, R.id.et_tel, tel);
		click(bind, R.id.tv_getcode);
		assertFalse("no second code while the first is asked for", bind.findViewById(R.id.tv_getcode).isEnabled());
		waitForToast("验证码已发送");
		click(bind, R.id.tv_ok);
		// Confirming without a code gives a dialog, not a toast.
		assertEquals("请输入验证码", message());

		type(bind, R.id.et_code, server.lastCode(tel, 3));
		click(bind, R.id.tv_ok);
		SendOrderActivity order = settled();
		assertEquals("赵六|13712345678|阳光花园7幢702", contact(order));
		assertTrue(bind.isFinishing());
		// After binding, only the order page is started; the bind page closes itself.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		countdownStopsWith(page, R.id.tv_getcode);
	}

	// J25: a blank contact at checkout opens the contact form, which checks and saves it (asa)
	@Test
	public void blankContactIsFilledInAtCheckout() {
		useArea(103, "东门公寓");
		login("13800000001", "123456");
		buy(211, 3, 1);
		CartActivity cart = cart();
		check(cart, 0);
		settled();
		Intent next = nextIntent();
		assertEquals(EditContactActiviy.class.getName(), started(next));
		EditContactActiviy form = Robolectric.buildActivity(EditContactActiviy.class, next).setup().get();
		assertFalse(takesVolumeKey(form));
		assertEquals("东门公寓", text(form, R.id.et_address_area));
		type(form, R.id.et_contact_name, "王小明");
		// Ten digits, one short of a valid number.
		type(form, R.id.et_contact_phonenum, "1380000000");
		type(form, R.id.et_contact_address, "东门公寓5幢302");
		click(form, R.id.tv_shop_right_btn);
		assertEquals("手机号码格式不正确", message());

		type(form, R.id.et_contact_phonenum, "13800000001");
		click(form, R.id.tv_shop_right_btn);
		waitForToast("联系人信息已保存");
		SendOrderActivity order = settled();
		assertEquals("王小明|13800000001|东门公寓5幢302", contact(order));
	}

	// J26: the checkout address list (gsal): edit one (usa), pick one, add one (asa)
	@Test
	public void checkoutAddressIsEditedPickedOrAdded() {
		useArea(101, "阳光花园");
		login("13800000001", "123456");
		buy(201, 1, 2);
		CartActivity cart = cart();
		check(cart, 0);
		SendOrderActivity order = settled();
		click(order, R.id.tv_contact_edit);
		CartHistroyAddressActivity book = startNext();
		ListView lv = (ListView) book.findViewById(R.id.lv_address);
		waitFor("the addresses", () -> lv.getCount() == 2);
		assertEquals("王小明|[阳光花园]|阳光花园3幢2单元501|李红|[翠湖小区]|翠湖小区8幢101", texts(lv));
		assertTrue(((CheckBox) lv.getAdapter().getView(0, null, lv).findViewById(R.id.cb_select)).isChecked());
		assertFalse(((CheckBox) lv.getAdapter().getView(1, null, lv).findViewById(R.id.cb_select)).isChecked());

		click(lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_edit));
		CartAddressAddActivity edit = startNext();
		assertEquals("李红", text(edit, R.id.et_contact));
		type(edit, R.id.et_phone, "13900000009");
		offline(() -> click(edit, R.id.tv_save));
		// A failed offline save leaves the form open, so a second save can succeed.
		click(edit, R.id.tv_save);
		waitForToast("收货地址已修改");
		assertTrue(edit.isFinishing());

		// the tapped row is one recycled from the first row, as a scrolled list shows it
		click(lv.getAdapter().getView(1, lv.getAdapter().getView(0, null, lv), lv).findViewById(R.id.ll_content));
		assertTrue(book.isFinishing());
		SendOrderActivity picked = settled();
		assertEquals("李红|13900000009|翠湖小区8幢101", contact(picked));
		// Picking an address also moves the stored contact area to 102.
		assertEquals(102, DataPreference.getContactAreaId(app));

		click(picked, R.id.tv_contact_edit);
		CartHistroyAddressActivity again = startNext();
		ListView edited = (ListView) again.findViewById(R.id.lv_address);
		waitFor("the addresses", () -> edited.getCount() == 2);
		// The address just picked is listed first.
		assertEquals("the edited address keeps its area", "李红|[翠湖小区]|翠湖小区8幢101|王小明|[阳光花园]|阳光花园3幢2单元501", texts(edited));
		click(again, R.id.tv_right);
		CartAddressAddActivity add = startNext();
		// A new address starts in the current contact's area, 102.
		assertEquals("翠湖小区", text(add, R.id.tv_area));
		assertFalse("a new address has none to delete", texts(add).contains("删除地址"));
		type(add, R.id.et_phone, "13600000006");
		type(add, R.id.et_address, "翠湖小区2幢201");
		click(add, R.id.tv_save);
		// An empty contact name is flagged on the field, not in a dialog.
		assertEquals("联系人不能为空", ((EditText) add.findViewById(R.id.et_contact)).getError().toString());
		type(add, R.id.et_contact, "孙七");
		click(add, R.id.tv_save);
		// dialog() may still return an earlier dialog until the saved one is shown.
		waitFor("the saved dialog", () -> dialog().isShowing() && dialog().findViewById(R.id.message) != null);
		assertEquals("收货地址已保存", ((TextView) dialog().findViewById(R.id.message)).getText().toString());
		click(dialog().findViewById(R.id.negativeButton));
		assertEquals("孙七|13600000006|翠湖小区2幢201", contact(settled()));
	}

	// J20, J21 (guest): the quantity dialog and the edit page write the local cart table; the cart shows it
	@Test
	public void guestQuantitiesLiveInTheLocalTable() {
		useArea(101, "阳光花园");
		buy(201, 1, 2);
		buy(204, 1, 1);
		buy(210, 1, 1);
		CartActivity cart = cart();
		quantity(shops(cart).get(0), "7");
		assertEquals("201×7 204×1 210×1", local());
		// The table is written at once (asserted above), but the row's text refreshes later.
		waitFor("the refreshed cart", () -> text(cart, R.id.tv_goodnum).equals("7"));

		click(cart, R.id.tv_shop_left_btn);
		CartEditActivity edit = startNext();
		LinearLayout rows = (LinearLayout) edit.findViewById(R.id.listview_cardgoods);
		((EditText) rows.getChildAt(1).findViewById(R.id.et_goodnum)).setText("3");
		// Row 1 (goods 204) is retyped to 3, and row 2 (goods 210) is the one removed.
		click(rows.getChildAt(2).findViewById(R.id.check_agreement));
		click(edit, R.id.tv_remove);
		click(edit, R.id.tv_shop_left_btn);
		assertTrue(edit.isFinishing());
		assertEquals("201×7 204×3", local());
		// 7 × 1.5 = 10.5 plus 3 × 12.8 = 38.4 gives 48.9; at 30.0 or more, freight is 0.0.
		assertEquals("由以下店铺配送：便民百货店|10件商品|天然矿泉水|550ml|10.5元|7|苏打饼干|400g|38.4元|3|48.9元|运费3.0元，满30.0免运费|0.0元|去结算",
				texts(shops(cart()).get(0)));
	}

	// J19 rules: free freight, gift line (fixed, not stored locally), original price, third freight form, total at the minimum
	@Test
	public void freightGiftAndMinimumRules() {
		useArea(101, "阳光花园");
		buy(202, 1, 6);
		buy(214, 3, 1);
		CartActivity cart = cart();
		// 6 × 8.9 = 53.4, was 6 × 10.9 = 65.4; the gift costs 0.0 and freight is free above 30.0.
		assertTrue(texts(shops(cart).get(0)).endsWith("|鲜榨橙汁|1L|53.4元|6|【赠品】天然矿泉水|550ml|0.0元|1|53.4元|原价：￥65.4元|运费3.0元，满30.0免运费|0.0元|去结算"));
		// Kept so the next two taps can be shown to open no new dialog.
		Dialog none = dialog();
		// Child 2 is the gift line; its quantity can't be changed.
		click(((LinearLayout) shops(cart).get(0).findViewById(R.id.listview_cardgoods)).getChildAt(2).findViewById(R.id.tv_goodnum));
		assertEquals(none, dialog());
		// The gift line is not written to the local table.
		assertEquals("202×6 214×1", local());
		// 15.0 meets the 15.0 minimum exactly; below 50.0, freight 4.0 is added: 19.0.
		assertEquals("由以下店铺配送：好味快餐外卖|1件商品|老北京炸酱面|1碗|15.0元|1|19.0元|原价：￥18.0元|运费4.0元，满15.0起送，满50.0免运费|4.0元|去结算",
				texts(shops(cart).get(1)));
		check(cart, 1);
		assertEquals(none, dialog());
		assertEquals(CheckContactActivity.class.getName(), started(nextIntent()));
	}

	// J19, J20 rules: a shop group without its list gets no lines of the group before it (gcl, csc)
	@Test
	public void groupWithoutItsListGetsNoOtherShopsLines() {
		// The second group has no "list" key; parsing must leave it null, not filled from the
		// first group.
		String reply = "{\"r\":0,\"clist\":[{\"ssid\":1,\"list\":[{\"pid\":201,\"qt\":2}]},{\"ssid\":2}]}";
		ShopCartListPackage gcl = new ShopCartListPackage(id -> {}, app);
		gcl.JsonParser(reply);
		assertNull(gcl.clist.get(1).list);
		EditCartPackage csc = new EditCartPackage(id -> {}, app);
		csc.JsonParser(reply);
		assertNull(csc.clist.get(1).list);
	}

	// J22 rules: the submit reply's address, area and address text reach raid, rhid and radd
	@Test
	public void submitReplyFillsTheReplyFields() {
		OrderSubmitPackage cno = new OrderSubmitPackage(id -> {}, app);
		cno.JsonParser("{\"r\":0,\"aid\":1,\"hid\":101,\"add\":\"阳光花园3幢2单元501\"}");
		assertEquals(1, cno.raid);
		assertEquals(101, cno.rhid);
		assertEquals("阳光花园3幢2单元501", cno.radd);
	}

	// M3, J25 rules: contact checks in order, each in a dialog: area, name, phone length/prefix, address
	@Test
	public void contactFormChecksEachField() {
		// An empty area name must be refused before any other field is checked.
		useArea(101, "");
		Intent intent = new Intent(app, EditContactActiviy.class).putExtra("is_pay", true);
		EditContactActiviy form = launch(EditContactActiviy.class, intent);
		click(form, R.id.tv_shop_right_btn);
		assertEquals("请选择所在区域", message());

		useArea(101, "阳光花园");
		EditContactActiviy filled = launch(EditContactActiviy.class, intent);
		String longAddress = "阳光花园3幢2单元501室靠近北门的那一栋楼从左边数第二个单元上到五楼右手边第一户门口有一盆绿萝的人家";
		// Each row breaks one rule, with all earlier fields valid; "154" is an 11-digit number
		// with a refused prefix, and a lone space counts as an empty address.
		String[][] cases = { { "", "13800000001", "阳光花园1幢", "联系人不能为空" },
				{ "王", "1380000000", "阳光花园1幢", "手机号码格式不正确" }, { "王", "15400000001", "阳光花园1幢", "手机号码格式不正确" }, { "王", "13800000001", " ", "收货地址不能为空" },
				{ "王", "13800000001", longAddress, "详细地址过长" } };
		for (String[] c : cases) {
			type(filled, R.id.et_contact_name, c[0]);
			type(filled, R.id.et_contact_phonenum, c[1]);
			type(filled, R.id.et_contact_address, c[2]);
			click(filled, R.id.tv_shop_right_btn);
			// The phone and address in the failure text name the failing row.
			assertEquals(c[1] + " " + c[2], c[3], message());
		}
		// None of the refused saves marks the address as valid.
		assertFalse(DataPreference.isAddressEffect(app));
	}
}
