/*
 * Tests the order tab from end to end, for user 13800000001. Each test logs in, places orders and
 * moves them through their statuses with server.advanceOrder, then opens the tab with ordersTab
 * and checks views by id. The list is read through rows and find, which walk the view tree.
 * row(list, id) picks out one order by the end of its order number. Dialog actions go through
 * dialog(), confirm and giveStars. One test feeds a JSON reply to OrderDetailPackage directly. The
 * message list is read at the end through the XListView's wrapped adapter.
 */
package com.belsanex.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belsanex.page.activity.more.FeedbackActivity;
import com.belsanex.page.activity.order.MessageListActivity;
import com.belsanex.page.activity.order.OrderDetailActivity;
import com.belsanex.page.activity.order.OrderListActivity;
import com.belsanex.page.activity.order.OrderProgressMsgActivity;
import com.belsanex.page.activity.shelf.GoodsDetailActivity;
import com.belsanex.page.packages.order.OrderDetailPackage;
import com.belsanex.page.view.XListView;

/**
 * Orders (J27–J30): the order tab's three lists and their operations, the order detail, the
 * progress lines and the order messages, for user 13800000001 (seed: order 1 completed, not rated;
 * order 2 cancelled).
 */
public class OrderJobsTest extends AppCase {

	/**
	 * Opens tab index 3 and waits until the open-orders page shows anything find collects. A text
	 * placed straight into ll_order_list counts as well, so an empty list with its notice also
	 * ends the wait.
	 */
	private MainActivityGroup ordersTab() {
		MainActivityGroup group = openGroup(3);
		OrderListActivity list = page(group);
		waitFor("the open orders", () -> rows(list).size() > 0);
		return group;
	}

	/** The order rows the list shows (on the pages loaded so far). */
	private static ArrayList<View> rows(Activity list) {
		ArrayList<View> out = new ArrayList<View>();
		// Collects the matches from the whole subtree under vp_order_list, in tree order, across
		// the pages loaded so far.
		find(list.findViewById(R.id.vp_order_list), out);
		return out;
	}

	private static void find(View v, ArrayList<View> out) {
		// Because && binds before ||, the VISIBLE check applies only to the more link. A matched
		// view is not searched further, so an order row's own text views are never added on their
		// own.
		if (v.getId() == R.id.ll_order_item || v.getId() == R.id.tv_order_has_more && v.getVisibility() == View.VISIBLE
				|| v instanceof TextView && v.getParent() instanceof ViewGroup && ((View) v.getParent()).getId() == R.id.ll_order_list)
			out.add(v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), out);
	}

	/** The row of order id (the stand-in's order numbers end in the 4-digit id), or null. */
	private static View row(Activity list, long id) {
		// Only ll_order_item views are compared, so the more link and any notice are skipped. For
		// example, id 7 is formatted as "0007". Null means the order is not on any loaded page,
		// and the tests use that to wait for an order to leave a tab.
		for (View v : rows(list))
			if (v.getId() == R.id.ll_order_item && text(v, R.id.tv_order_number).endsWith(String.format("%04d", id)))
				return v;
		return null;
	}

	/** The text of a view that shows, "" for a hidden one. */
	private static String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		// Returning "" for a hidden view lets a test assert a missing button with assertEquals("",
		// ...). The id must exist under v, or the cast result is null and the call throws.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	/** The operations the detail page offers: main button | feedback button | title right (reorder). */
	private static String ops(Activity detail) {
		View v = detail.getWindow().getDecorView();
		// The three slots are joined in a fixed order, so "取消订单||" means only the main button
		// shows, and "||" means none does.
		return text(v, R.id.tv_order_detail_opration) + "|" + text(v, R.id.tv_order_detail_have_suggest) + "|"
				+ text(v, R.id.tv_shop_right_btn);
	}

	/** The detail page of an order, started as the list starts it, once loaded. */
	private OrderDetailActivity detail(long id) {
		Intent intent = new Intent(app, OrderDetailActivity.class);
		intent.putExtra("orderId", id);
		// This is launched on its own rather than inside the tab group. The wait ends only when
		// the shown number ends in the padded id, so a half-loaded page is never read.
		OrderDetailActivity detail = launch(OrderDetailActivity.class, intent);
		waitFor("order " + id, () -> text(detail, R.id.tv_order_number_value).endsWith(String.format("%04d", id)));
		return detail;
	}

	/** Shows a tab of the order list and waits for its rows. */
	private void showTab(OrderListActivity list, int tabId, long expectedId) {
		click(list, tabId);
		// Waiting for an order known to belong to the new tab keeps the previous tab's rows from
		// being read as the new ones.
		waitFor("order " + expectedId, () -> row(list, expectedId) != null);
	}

	/** Taps the confirm (right) button of the latest dialog. */
	private void confirm() {
		click(dialog().findViewById(R.id.negativeButton));
	}

	/** Gives the stars (0: none) in the rating dialog and confirms. */
	private void giveStars(int stars) {
		((RatingBar) dialog().findViewById(R.id.rb_order_list_dlg)).setRating(stars);
		// The rating is set on the RatingBar itself before confirming. With 0 the tests expect a
		// prompt toast and the dialog to stay open.
		confirm();
	}

	// J27
	@Test
	public void orderListShowsThreePagesByStatusWithMoreCancelConfirmAndRate() {
		login("13800000001", "123456");
		// Eleven orders fill the ten-row first page and leave ids[0], the oldest, for the next
		// page.
		long[] ids = new long[11];
		for (int i = 0; i < ids.length; i++)
			ids[i] = placeOrder();
		// ids[0] reaches the shipped state, so once loaded it offers the confirm-receipt action.
		server.advanceOrder(ids[0], "accept");
		server.advanceOrder(ids[0], "ship");
		MainActivityGroup group = ordersTab();
		OrderListActivity list = page(group);
		assertEquals("我的订单", text(list, R.id.tv_order_title_name));
		// Ten order rows plus the visible more link make 11.
		waitFor("ten rows and more", () -> rows(list).size() == 11);
		View more = rows(list).get(10);
		assertEquals("查看更多", ((TextView) more).getText().toString());
		assertTrue(text(rows(list).get(0), R.id.tv_order_status).contains("已提交"));
		click(more);
		waitFor("the eleventh order", () -> row(list, ids[0]) != null);
		// After loading more there are 11 order rows, and the more link is no longer counted, so
		// the total is again 11.
		assertEquals(11, rows(list).size());
		View sent = row(list, ids[0]);
		assertTrue(text(sent, R.id.tv_order_status).contains("配送中"));
		assertTrue(text(sent, R.id.tv_order_total_price).contains("￥6.00"));

		// Confirming receipt removes the order from the open tab. It is expected next on the
		// completed tab.
		click(sent.findViewById(R.id.tv_order_opration));
		assertEquals("确认收货", texts(dialog().findViewById(R.id.title_panel)));
		confirm();
		waitForToast("已确认收货");
		waitFor("the received order leaving the open orders", () -> row(list, ids[0]) == null);

		// ids[10], the newest, is still only submitted, so its action is cancel.
		View open = row(list, ids[10]);
		assertEquals("取消订单", text(open, R.id.tv_order_opration));
		click(open.findViewById(R.id.tv_order_opration));
		confirm();
		waitForToast("订单已取消");
		waitFor("the cancelled order leaving the open orders", () -> row(list, ids[10]) == null);

		// The completed tab holds seed order 1 and ids[0], which was just received.
		showTab(list, R.id.tv_order_completed, 1);
		assertNotNull(row(list, ids[0]));
		View done = row(list, 1);
		assertEquals("评价", text(done, R.id.tv_order_opration));
		click(done.findViewById(R.id.tv_order_opration));
		giveStars(0);
		waitForToast("请为店铺评分");
		assertTrue(dialog().isShowing());
		giveStars(4);
		waitForToast("评价成功，谢谢！");
		waitFor("the rated order", () -> text(row(list, 1), R.id.tv_order_status).contains("已评价"));
		// Once rated, the status text changes and the action button is hidden, so the text read is
		// "".
		assertEquals("", text(row(list, 1), R.id.tv_order_opration));

		// The cancelled tab holds ids[10] and seed order 2, and neither offers an action.
		showTab(list, R.id.tv_order_canceled, ids[10]);
		assertNotNull(row(list, 2));
		assertEquals("", text(row(list, 2), R.id.tv_order_opration));

		// rows → detail, status → progress, title right → messages
		click(row(list, 2).findViewById(R.id.ll_order_item));
		OrderDetailActivity detail = page(group);
		assertEquals(2, detail.getIntent().getLongExtra("orderId", 0));
		detail.onBackPressed();
		assertTrue(page(group) == list);
		click(row(list, 2).findViewById(R.id.tv_order_status));
		OrderProgressMsgActivity progress = page(group);
		assertEquals("已取消", progress.getIntent().getStringExtra("orderStatusDescription"));
		progress.onBackPressed();
		click(list, R.id.tv_right_btn);
		assertTrue(page(group) instanceof MessageListActivity);
		// back: to the list, then from the tab root to the home tab
		group.onBackPressed();
		assertTrue(page(group) == list);
		group.onBackPressed();
		assertTrue(nextIntent().getBooleanExtra("shopTabTagHome", false));
	}

	// J28
	@Test
	public void orderDetailCancelsRatesGivesFeedbackOpensGoodsAndProgressAndReorders() {
		login("13800000001", "123456");
		// 2 nuts reach shop 1's gift threshold, so the order holds a gift line.
		long id = placeOrder(205, 1);
		MainActivityGroup group = ordersTab();
		OrderListActivity list = page(group);
		click(row(list, id).findViewById(R.id.ll_order_item));
		OrderDetailActivity detail = page(group);
		waitFor("the open order", () -> text(detail, R.id.tv_order_detail_status).equals("已提交"));
		// Only every second child is read, at indexes 0, 2 and so on. A gift line reads as its
		// name plus its gift label; a normal line reads its name plus "", because its gift label
		// is hidden.
		ViewGroup items = (ViewGroup) detail.findViewById(R.id.ll_order_detail_goods_list);
		String lines = "";
		for (int i = 0; i < items.getChildCount(); i += 2)
			lines += text(items.getChildAt(i), R.id.tv_order_detail_goods_name) + text(items.getChildAt(i), R.id.tv_order_detail_goods_gifts) + "|";
		assertEquals("每日混合坚果|天然矿泉水【赠品】|", lines);
		assertEquals("取消订单||", ops(detail));
		click(detail, R.id.tv_order_detail_opration);
		confirm();
		waitForToast("订单已取消");
		// Cancelling from the detail returns to the list without the order. The empty notice at
		// 203 is the direct child of ll_order_list that find collects.
		waitFor("back on the list", () -> page(group) == list && row(list, id) == null);
		assertTrue(texts(list).contains("您还没有相关订单"));

		showTab(list, R.id.tv_order_completed, 1);
		click(row(list, 1).findViewById(R.id.ll_order_item));
		OrderDetailActivity done = page(group);
		waitFor("the completed order", () -> text(done, R.id.tv_order_detail_status).equals("已完成"));
		String shown = texts(done);
		assertTrue(shown, shown.contains("便民百货店") && shown.contains("王小明") && shown.contains("天然矿泉水")
				&& shown.contains("苏打饼干") && shown.contains("再来一单"));
		click(done, R.id.tv_order_detail_opration);
		giveStars(0);
		waitForToast("请为店铺评分");
		assertTrue(dialog().isShowing());
		giveStars(5);
		waitForToast("感谢您的评价");
		// After rating, the status shows 已评价 and the main button is hidden, which leaves
		// "|我要反馈|再来一单".
		assertEquals("已评价", text(done, R.id.tv_order_detail_status));
		assertEquals("|我要反馈|再来一单", ops(done));

		String oid = text(done, R.id.tv_order_number_value);
		click(done, R.id.tv_order_detail_have_suggest);
		FeedbackActivity feedback = page(group);
		// Feedback receives the order number exactly as the detail page shows it.
		assertEquals(oid, feedback.getIntent().getStringExtra("orderNumber"));
		click(feedback, R.id.tv_shop_left_btn);
		assertTrue(page(group) == done);

		// Child 0 is the first goods line, and tapping it opens that goods item's detail.
		click(((ViewGroup) done.findViewById(R.id.ll_order_detail_goods_list)).getChildAt(0));
		GoodsDetailActivity goods = page(group);
		waitFor("the goods detail", () -> texts(goods).contains("天然矿泉水"));
		goods.onBackPressed();

		click(done, R.id.tv_order_detail_status_query);
		OrderProgressMsgActivity progress = page(group);
		assertEquals(oid, text(progress, R.id.tv_order_msg_number));
		progress.onBackPressed();

		click(done, R.id.tv_shop_right_btn);
		confirm();
		waitForToast("商品已加入购物车");
		// Reordering does not open the cart page directly. It issues an intent for
		// MainActivityGroup, which the test launches to find the reordered goods in the cart.
		Intent cart = nextIntent();
		assertEquals(MainActivityGroup.class.getName(), cart.getComponent().getClassName());
		MainActivityGroup cartTab = launch(MainActivityGroup.class, cart);
		waitFor("the goods in the cart", () -> page(cartTab) != null && texts(page(cartTab)).contains("苏打饼干"));
	}

	// J28 rules: a second detail reply shows its own goods, not the first one's as well
	@Test
	public void detailParsedAgainKeepsOnlyTheNewGoods() {
		// The callback does nothing; only the parsed goodsList is checked.
		OrderDetailPackage detail = new OrderDetailPackage(id -> {}, app);
		String reply = "{\"r\":0,\"list\":[{\"pid\":201,\"pn\":\"天然矿泉水\",\"qt\":2}]}";
		detail.JsonParser(reply);
		detail.JsonParser(reply);
		// Parsing the same one-item reply twice must leave one item, so each parse replaces the
		// goods list instead of adding to it.
		assertEquals(1, detail.goodsList.size());
	}

	// J29
	@Test
	public void orderProgressShowsOldLinesAndTheNewOneInRed() {
		login("13800000001", "123456");
		long id = placeOrder();
		server.advanceOrder(id, "accept");
		MainActivityGroup group = ordersTab();
		click(row(page(group), id).findViewById(R.id.tv_order_status));
		OrderProgressMsgActivity progress = page(group);
		assertEquals("订单状态", text(progress, R.id.tv_shop_title_name));
		assertEquals("商家已接单", text(progress, R.id.tv_order_msg_status));
		TextView lines = (TextView) progress.findViewById(R.id.tv_order_msg_old);
		waitFor("the progress lines", () -> lines.getText().length() > 0);
		String all = lines.getText().toString();
		// Two lines are expected, each made of two space-free tokens followed by a status, oldest
		// first.
		assertTrue(all, all.matches("(?s)\\S+ \\S+ 订单已提交\n\\S+ \\S+ 商家已接单"));
		Spanned s = (Spanned) lines.getText();
		// There is exactly one colored span, and it runs from just after the first newline to the
		// end, so only the newest line is red.
		ForegroundColorSpan[] red = s.getSpans(0, all.length(), ForegroundColorSpan.class);
		assertEquals(1, red.length);
		assertEquals(app.getResources().getColor(R.color.red_color), red[0].getForegroundColor());
		assertEquals(all.indexOf('\n') + 1, s.getSpanStart(red[0]));
		assertEquals(all.length(), s.getSpanEnd(red[0]));
	}

	// J30
	@Test
	public void orderMessagesShowUnreadBoldRefreshLoadMoreAndResetTheBadge() {
		login("13800000001", "123456");
		// Accept, ship and complete give three messages per order, and three orders give the 9
		// that both badges must show.
		for (int i = 0; i < 3; i++) {
			long id = placeOrder();
			server.advanceOrder(id, "accept");
			server.advanceOrder(id, "ship");
			server.advanceOrder(id, "complete");
		}
		MainActivityGroup group = ordersTab();
		OrderListActivity list = page(group);
		TextView listBadge = (TextView) list.findViewById(R.id.tv_order_msg_count);
		TextView tabBadge = (TextView) group.findViewById(R.id.tv_tab_order_msg_count);
		waitFor("9 new messages", () -> listBadge.getVisibility() == View.VISIBLE && "9".equals(listBadge.getText().toString())
				&& "9".equals(tabBadge.getText().toString()));
		pass(300);

		click(list, R.id.tv_right_btn);
		MessageListActivity messages = page(group);
		// Opening the message page clears the tab badge right away. The list badge is checked only
		// after going back.
		assertEquals(View.GONE, tabBadge.getVisibility());
		XListView lv = (XListView) messages.findViewById(R.id.xlv_messgae_list);
		waitFor("the first ten messages", () -> msgRows(lv) == 10);
		View first = row(lv, 0);
		assertEquals("已完成", ((TextView) first.findViewById(R.id.tv_msg_content)).getText().toString());
		assertTrue(((TextView) first.findViewById(R.id.tv_msg_title)).getText().toString().startsWith("订单 "));
		// Rows 0 to 8 are the nine unread messages, drawn in bold. Row 9 is an earlier message and
		// is drawn plain.
		assertTrue(bold(row(lv, 8)));
		assertFalse(bold(row(lv, 9)));

		// The new accept message should reach the top after a pull refresh, while the page still
		// holds ten rows.
		long id = placeOrder();
		server.advanceOrder(id, "accept");
		pull(lv);
		pass(2000);
		waitFor("the refreshed messages", () -> ((TextView) row(lv, 0).findViewById(R.id.tv_msg_content)).getText()
				.toString().equals("商家已接单"));
		assertEquals(10, msgRows(lv));
		// The footer loads the next page, bringing the total to 13.
		click(lv.mFooterView);
		pass(2000);
		waitFor("all 13 messages", () -> msgRows(lv) == 13);

		click(messages, R.id.tv_shop_left_btn);
		assertTrue(page(group) == list);
		waitFor("the list badge hidden", () -> listBadge.getVisibility() == View.GONE);
	}

	// J27, J28: the operation each status offers (ost, and es for completed orders), in the list and the detail
	@Test
	public void operationsFollowTheOrderStatusInTheListAndTheDetail() {
		login("13800000001", "123456");
		// Five orders cover five states. "auto" is finished by autocomplete rather than by the
		// user, and "failed" ends on the cancelled tab.
		long submitted = placeOrder(), accepted = placeOrder(), sent = placeOrder(), auto = placeOrder(), failed = placeOrder();
		for (long id : new long[] { accepted, sent, auto })
			server.advanceOrder(id, "accept");
		server.advanceOrder(sent, "ship");
		server.advanceOrder(auto, "ship");
		server.advanceOrder(auto, "autocomplete");
		server.advanceOrder(failed, "fail");
		OrderListActivity list = page(ordersTab());
		waitFor("the open orders", () -> row(list, submitted) != null && row(list, accepted) != null && row(list, sent) != null);
		assertEquals("取消订单", text(row(list, submitted), R.id.tv_order_opration));
		assertEquals("取消订单", text(row(list, accepted), R.id.tv_order_opration));
		assertEquals("确认收货", text(row(list, sent), R.id.tv_order_opration));
		showTab(list, R.id.tv_order_completed, auto);
		assertEquals("评价", text(row(list, auto), R.id.tv_order_opration));
		assertEquals("评价", text(row(list, 1), R.id.tv_order_opration));
		showTab(list, R.id.tv_order_canceled, failed);
		assertEquals("", text(row(list, failed), R.id.tv_order_opration));

		// In the detail, a failed order and a cancelled one show feedback in the main slot, unlike
		// a completed order.
		assertEquals("取消订单||", ops(detail(accepted)));
		assertEquals("||", ops(detail(sent)));
		assertEquals("评价|我要反馈|再来一单", ops(detail(auto)));
		assertEquals("我要反馈||再来一单", ops(detail(failed)));
		assertEquals("我要反馈||再来一单", ops(detail(2)));
	}

	// J27: an operation the order has moved past is refused with the server's message, the row unchanged
	@Test
	public void staleOperationsAreRefusedAndTheOrderStays() {
		login("13800000001", "123456");
		long accepted = placeOrder(), sent = placeOrder();
		server.advanceOrder(accepted, "accept");
		server.advanceOrder(sent, "accept");
		server.advanceOrder(sent, "ship");
		OrderListActivity list = page(ordersTab());
		waitFor("both orders", () -> row(list, accepted) != null && row(list, sent) != null);
		// The server moves both orders on only after the list has loaded, so the buttons on screen
		// are now stale.
		server.advanceOrder(accepted, "ship");
		server.advanceOrder(sent, "complete");
		click(row(list, accepted).findViewById(R.id.tv_order_opration));
		confirm();
		waitForToast("当前状态不能取消订单");
		click(row(list, sent).findViewById(R.id.tv_order_opration));
		confirm();
		waitForToast("当前状态不能确认收货");
		// The refused cancel leaves the row's status as it was loaded.
		assertTrue(text(row(list, accepted), R.id.tv_order_status).contains("商家已接单"));
	}

	private static int msgRows(XListView lv) {
		ListAdapter a = lv.getAdapter();
		// Returns 0 until an adapter is set. The count is taken from the wrapped adapter, so
		// header and footer views are not included.
		return a == null ? 0 : ((HeaderViewListAdapter) a).getWrappedAdapter().getCount();
	}

	private static View row(XListView lv, int i) {
		// A fresh view is built from the adapter's data at position i, with no recycled view, so
		// the row need not be on screen.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
	}

	private static boolean bold(View msg) {
		// Boldness is read from the fake-bold flag on the title's paint.
		return ((TextView) msg.findViewById(R.id.tv_msg_title)).getPaint().isFakeBoldText();
	}

}
