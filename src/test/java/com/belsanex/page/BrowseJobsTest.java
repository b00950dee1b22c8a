package com.belsanex.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.page.activity.home.ChooseAreaActivity;
import com.belsanex.page.activity.home.ClassifyMoreActivity;
import com.belsanex.page.activity.home.ShopHistoryAreaActivity;
import com.belsanex.page.activity.home.ShopHomeActivity;
import com.belsanex.page.activity.shelf.GoodsDetailActivity;
import com.belsanex.page.activity.shelf.RoundShopActivity;
import com.belsanex.page.activity.shelf.ShelfActivity;
import com.belsanex.page.activity.shelf.ShelfTypeShowActivity;
import com.belsanex.page.activity.shelf.ShopDisplayActivity;
import com.belsanex.page.activity.shelf.ShopSearchActivity;
import com.belsanex.page.adapter.ShopDisplayAdapter;
import com.belsanex.page.adapter.ShopShelfAdapter;
import com.belsanex.page.db.ShopCartItem;
import com.belsanex.page.db.ShopCartLocalData;
import com.belsanex.page.http.HttpConnect;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.http.utils.ImageResource;
import com.belsanex.page.packages.AreaSearchPackage;
import com.belsanex.page.packages.home.ShopHotAreaPackage;
import com.belsanex.page.struct.HomeGoods;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.view.NewbieGuideDialog;
import com.belsanex.page.view.SearchBar;
import com.belsanex.page.view.TabHostLayout;

/**
 * Delivery area and browsing and buying (JOBS.md J7–J18, fault M2), through the pages as the app
 * starts them, with the stand-in server answering.
 */
public class BrowseJobsTest extends AppCase {

	// J7
	@Test
	public void chooseAreaFromHotOrNearby() {
		// The fix is set both before and after launch, so a location request made as the page
		// starts gets an answer too.
		locateAt(30.0005, 120.0005);
		ChooseAreaActivity choose = launch(ChooseAreaActivity.class);
		locateAt(30.0005, 120.0005);
		ListView hot = (ListView) choose.findViewById(R.id.lv_hotarea), near = (ListView) choose.findViewById(R.id.lv_area);
		waitFor("hot and nearby areas", () -> hot.getCount() == 3 && near.getCount() > 0);
		assertEquals("阳光花园|翠湖小区|东门公寓", texts(hot));
		assertTrue(texts(near).startsWith("阳光花园|"));

		tap(hot, 1);
		assertEquals(MainActivityGroup.class.getName(), nextIntent().getComponent().getClassName());
		assertEquals(102, DataPreference.getContactAreaId(app));
		assertEquals("(102,翠湖小区)", DataPreference.getHistoryArea(app));

		// logged in, the choice goes to the server's history (aha) before the tabs open
		login("13800000001", "123456");
		ChooseAreaActivity again = launch(ChooseAreaActivity.class);
		locateAt(30.0005, 120.0005);
		ListView near2 = (ListView) again.findViewById(R.id.lv_area);
		waitFor("nearby areas", () -> near2.getCount() > 0);
		tap(near2, 0);
		assertEquals(MainActivityGroup.class.getName(), nextIntent().getComponent().getClassName());
		assertEquals(101, DataPreference.getContactAreaId(app));
		// Logged in, the choice goes to the server's history only, so the local history still
		// holds just the earlier choice.
		assertEquals("(102,翠湖小区)", DataPreference.getHistoryArea(app));
	}

	// J7 rules: a request is sent again on reconnect, and a cancelled one is not retried when its attempt fails
	@Test
	public void reconnectSendsAgainAndCancelStopsRetries() throws Exception {
		// An array, so the callback lambdas can count answers.
		int[] got = { 0 };
		HttpConnect hot = new HttpConnect(new ShopHotAreaPackage(id -> got[0]++, app), app);
		hot.setShowProgressDialog(false);
		hot.start();
		waitFor("the hot areas", () -> got[0] == 1);
		// The first attempt's thread must be finished before reConnect sends the same request
		// again.
		hot.join(5000);
		hot.reConnect();
		waitFor("the hot areas again", () -> got[0] == 2);

		// A socket that accepts but never answers: with the proxy pointed at it, the request hangs
		// until it is cancelled.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", "" + silent.getLocalPort());
			HttpConnect left = new HttpConnect(new ShopHotAreaPackage(id -> got[0]++, app), app);
			left.setShowProgressDialog(false);
			left.start();
			// Without a timeout, accept would block forever if the request never came.
			silent.setSoTimeout(5000);
			try (Socket s = silent.accept()) {
				// Gives the request time to be written before the cancel.
				Thread.sleep(300);
				// The proxy is pointed back at the server before the cancel, so a retry would be
				// answered and would raise the count.
				System.setProperty("http.proxyPort", "" + server.port());
				left.cancel();
				left.join(5000);
			}
		}
		// Leaves time for any retry; the count must stay at the two answers from before.
		pass(500);
		assertEquals(2, got[0]);
	}

	// J8
	@Test
	public void searchAreaByName() {
		ChooseAreaActivity choose = launch(ChooseAreaActivity.class);
		click(choose, R.id.tv_search);
		ShopSearchActivity search = startNext();
		ListView results = (ListView) search.findViewById(R.id.lv_search);

		searchFor(search, "火星");
		waitForToast("没有找到相关区域");
		assertEquals(0, results.getCount());

		searchFor(search, "北山");
		waitFor("the area found", () -> results.getCount() == 1);
		assertEquals("北山新村", texts(results));
		tap(results, 0);
		assertEquals(MainActivityGroup.class.getName(), nextIntent().getComponent().getClassName());
		assertEquals(104, DataPreference.getContactAreaId(app));
		assertEquals("北山新村", DataPreference.getContactAreaName(app));
		assertEquals("(104,北山新村)", DataPreference.getHistoryArea(app));
		// Newest keyword first; the search that found nothing keeps its keyword too.
		assertEquals("北山,火星", DataPreference.getKeywordsArea(app)); // both keywords of this visit kept
	}

	// J8 rules: a search that finds nothing after one that found areas shows none of the old ones
	@Test
	public void emptyAreaSearchDropsTheOldResults() {
		AreaSearchPackage search = new AreaSearchPackage(id -> {}, app);
		search.JsonParser("{\"r\":0,\"size\":1,\"list\":[{\"id\":104,\"lv\":1,\"name\":\"北山新村\",\"dis\":0}]}");
		// A second answer with an empty list must clear the list the first answer filled.
		search.JsonParser("{\"r\":0,\"size\":0,\"list\":[]}");
		assertEquals(0, search.list.size());
	}

	// J9
	@Test
	public void switchAreaFromHistory() {
		// logged out with no local history yet (the area was chosen while logged in): an empty list
		useArea(104, "北山新村");
		MainActivityGroup none = openGroup(0);
		click(page(none), R.id.tv_shop_right_btn);
		assertEquals(0, ((ListView) shown(none, ShopHistoryAreaActivity.class).findViewById(R.id.lv_area)).getCount());

		// The local history format is "(id,name)" entries joined by ";".
		DataPreference.setHistoryArea(app, "(101,阳光花园);(104,北山新村)");
		MainActivityGroup group = openGroup(0);
		click(page(group), R.id.tv_shop_right_btn);
		ShopHistoryAreaActivity history = shown(group, ShopHistoryAreaActivity.class);
		ListView list = (ListView) history.findViewById(R.id.lv_area);
		assertEquals("阳光花园|北山新村", texts(list));
		tap(list, 0);
		assertEquals(MainActivityGroup.class.getName(), nextIntent().getComponent().getClassName());
		assertEquals(101, DataPreference.getContactAreaId(app));

		// logged in, the history is the server's (gha); "use new area" opens the area choice
		login("13800000001", "123456");
		MainActivityGroup group2 = openGroup(0);
		click(page(group2), R.id.tv_shop_right_btn);
		ShopHistoryAreaActivity mine = shown(group2, ShopHistoryAreaActivity.class);
		ListView list2 = (ListView) mine.findViewById(R.id.lv_area);
		waitFor("the server's history", () -> list2.getVisibility() == View.VISIBLE);
		assertEquals("阳光花园|翠湖小区", texts(list2));
		tap(list2, 1);
		assertEquals(102, DataPreference.getContactAreaId(app));
		click(mine, R.id.tv_shop_right_btn);
		shown(group2, ChooseAreaActivity.class);
	}

	// J10
	@Test
	public void homePageSectionsRefreshAndGuide() {
		useArea(101, "阳光花园");
		ShopHomeActivity home = page(openGroup(0));
		assertTrue(guideShown());
		waitFor("the sections", () -> texts(home).contains("新品推荐"));
		String shown = texts(home);
		assertTrue(shown, shown.contains("阳光花园|") && shown.contains("00:00-24:00"));
		assertTrue(shown, shown.contains("特价优惠|更多|鲜榨橙汁|1L|￥8.9|"));
		// Goods of other shops must not show in this area.
		assertFalse(shown, shown.contains("冰绿茶")); // shop 2 does not serve area 101

		View refresh = home.findViewById(R.id.cpr_scrollview);
		// a pull that ends in a cancel slides the header back out of sight
		pass(1000);
		refresh.computeScroll(); // ends the slide after the load
		pullAndCancel(refresh);
		pass(1000);
		refresh.computeScroll();
		// The header's top margin is back at -60, its resting place while hidden.
		assertEquals(-60, ((ViewGroup.MarginLayoutParams) ((ViewGroup) refresh).getChildAt(0).getLayoutParams()).topMargin);
		pull(refresh);
		assertTrue(texts(refresh).contains("正在刷新"));
		waitFor("the refresh", () -> texts(refresh).contains("刷新完成"));

		// a later visit shows no guide
		ShadowDialog.reset();
		openGroup(0);
		assertFalse(guideShown());
	}

	// J10 rules: a closed area (r 6) and an area without shops (the cover), on the home page and the shelf
	@Test
	public void closedAreaAndAreaWithoutShops() {
		useArea(103, "东门公寓");
		ShopHomeActivity closed = page(openGroup(0));
		waitForToast("不在营业时间内，请稍后再来");
		assertEquals(View.GONE, closed.findViewById(R.id.ll_search).getVisibility());
		assertEquals(1, ((ViewGroup) closed.findViewById(R.id.ll_classify)).getChildCount());

		// the first hot area, as the area choice stores it on showing the hot areas
		DataPreference.setFristHotAreaId(app, 101);
		DataPreference.setFirstHotAreaName(app, "阳光花园");
		useArea(104, "北山新村");
		ShopHomeActivity home = page(openGroup(0));
		waitFor("the cover", () -> home.findViewById(R.id.btn_linlin) != null);
		assertTrue(texts(home).contains("北山新村"));
		click(home, R.id.btn_linlin);
		waitFor("the coverage request's answer", () -> toast() != null && toast().startsWith("感谢"));
		pull(home.findViewById(R.id.cpr_scrollview)); // the around tap comes while this refresh is pending
		click(home, R.id.btn_around);
		waitFor("the first hot area", () -> texts(home).contains("特价优惠"));
		assertEquals(101, DataPreference.getContactAreaId(app));
		assertEquals("阳光花园", DataPreference.getContactAreaName(app));

		useArea(104, "北山新村");
		ShelfActivity shelf = page(openGroup(1));
		waitFor("the shelf cover", () -> shelf.findViewById(R.id.btn_around) != null);
		click(shelf, R.id.btn_around);
		waitFor("the hot area's shelf", () -> texts(shelf).contains("酒水饮料"));
		assertEquals(101, DataPreference.getContactAreaId(app));
	}

	// J10 rules: a home picture already at the banner size stays drawable
	@Test
	public void bannerSizedPictureIsNotRecycled() {
		int w = DataPreference.getScreenWidth(app);
		// A picture exactly at the banner ratio of 640 by 360, e.g. 480 wide gives 270 high; the
		// copy is immutable.
		Bitmap picture = Bitmap.createBitmap(w, w * 360 / 640, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
		assertFalse(ImageResource.getBitmapByPicturWidth(picture, app).isRecycled());
	}

	// J10 rules: a picture whose download failed is fetched again later, not left empty in the cache
	@Test
	public void pictureIsFetchedAgainAfterAFailedDownload() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AsyncImageLoader loader = new AsyncImageLoader(app);
		String url = "http://test.upload.example/img/goods-201.png";
		int[] loaded = { 0 };
		// The port of a socket that was just closed, so connections to it are refused.
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		System.setProperty("http.proxyPort", "" + closed); // the network is down
		loader.loadDrawable(url, (d, u) -> loaded[0]++);
		waitFor("the failed load", () -> loaded[0] == 1);
		System.setProperty("http.proxyPort", "" + server.port());
		loader.loadDrawable(url, (d, u) -> loaded[0]++);
		waitFor("the load", () -> loaded[0] == 2);
		// The file only gets content from the second, successful download; an empty cache entry
		// from the failed one would have stopped this.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "belsanex/shop/goods-201.png").length() > 0);
	}

	// J11
	@Test
	public void sectionMore() {
		useArea(102, "翠湖小区");
		ActivityController<MainActivityGroup> front = group(0);
		MainActivityGroup group = front.get();
		ShopHomeActivity home = page(group);
		waitFor("the sections", () -> texts(home).contains("新品推荐"));
		assertFalse(texts(home).contains("苹果汁")); // the home page shows six goods a section
		ViewGroup sections = (ViewGroup) home.findViewById(R.id.ll_classify);
		click(sections.getChildAt(1).findViewById(R.id.tv_more));
		// The goods must still reach the list while the group is paused.
		front.pause(); // the goods come in while the page is paused but still shown
		ClassifyMoreActivity more = shown(group, ClassifyMoreActivity.class);
		assertEquals("新品推荐", text(more, R.id.tv_shop_title_name));
		ListView grid = (ListView) more.findViewById(R.id.refreshview);
		waitFor("the section's goods", () -> texts(grid).contains("苹果汁"));
		front.resume();
		assertTrue(texts(grid).contains("天然矿泉水|550ml|￥ 1.5|苏打饼干|400g|￥ 12.8|"));

		// a pull that ends in a cancel hides the header again
		View head = (View) grid.findViewById(R.id.tv_head_tip).getParent();
		// The header's top padding while hidden, which a cancelled pull must restore.
		int hidden = head.getPaddingTop();
		pullAndCancel(grid);
		assertEquals(hidden, head.getPaddingTop());
		pull(grid);
		waitFor("the refresh", () -> texts(grid).contains("刷新完成"));
		assertTrue(texts(grid).contains("苹果汁"));
	}

	// J12
	@Test
	public void searchGoods() {
		useArea(102, "翠湖小区");
		MainActivityGroup group = openGroup(0);
		waitFor("the home page", () -> texts(page(group)).contains("新品推荐"));
		click(page(group), R.id.tv_search);
		ShopSearchActivity search = shown(group, ShopSearchActivity.class);
		searchFor(search, "汁");
		ClassifyMoreActivity found = shown(group, ClassifyMoreActivity.class);
		ListView grid = (ListView) found.findViewById(R.id.refreshview);
		waitFor("the goods found", () -> texts(grid).contains("苹果汁"));
		assertTrue(texts(grid).contains("鲜榨橙汁"));
		assertFalse(texts(grid).contains("矿泉水"));

		click(found, R.id.tv_shop_left_btn);
		// Going back shows the same search page, not a new one.
		assertTrue(shown(group, ShopSearchActivity.class) == search);
		searchFor(search, "榴莲");
		ClassifyMoreActivity none = shown(group, ClassifyMoreActivity.class);
		waitFor("not found", () -> texts(none).contains("没有找到相关商品"));

		// the keywords are kept: a tap on one searches again
		click(none, R.id.tv_shop_left_btn);
		ListView history = (ListView) shown(group, ShopSearchActivity.class).findViewById(R.id.lv_search);
		// The keyword of the last search comes first, so row 1 is the earlier one.
		assertEquals("榴莲|汁", texts(history));
		tap(history, 1);
		ListView again = (ListView) shown(group, ClassifyMoreActivity.class).findViewById(R.id.refreshview);
		waitFor("the goods found again", () -> texts(again).contains("苹果汁"));
	}

	// J13
	@Test
	public void goodsDetail() {
		useArea(101, "阳光花园");
		GoodsDetailActivity detail = openDetail(openGroup(0), 202);
		assertEquals("鲜榨橙汁", text(detail, R.id.tv_goods_name));
		assertEquals("100%果汁，无添加蔗糖。", text(detail, R.id.tv_goodsdetail));
		assertEquals("折扣价：|￥8.9|原价：￥10.9", String.join("|", text(detail, R.id.tv_pricetype),
				text(detail, R.id.tv_price), text(detail, R.id.tv_sp)));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_spree).getVisibility());
		assertTrue(detail.findViewById(R.id.btn_addcart).isEnabled());

		// a tap on the quantity field of goods without a stock limit lets it be typed in
		View number = detail.findViewById(R.id.et_number);
		// A tap at (5, 5) inside the field, down then up, then the main looper is idled so the
		// focus change is applied.
		long t = SystemClock.uptimeMillis();
		number.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		number.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		ShadowLooper.idleMainLooper();
		assertTrue(number.isFocused());
	}

	// J13 rules: the struck original price, and the stock row by pt and pn
	@Test
	public void priceAndStockRules() {
		useArea(101, "阳光花园");
		GoodsDetailActivity plain = openDetail(openGroup(0), 201);
		assertEquals("单价：|￥1.5", text(plain, R.id.tv_pricetype) + "|" + text(plain, R.id.tv_price));
		assertEquals(View.GONE, plain.findViewById(R.id.tv_sp).getVisibility());
		TextView sp = (TextView) openDetail(openGroup(0), 202).findViewById(R.id.tv_sp);
		assertTrue((sp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		GoodsDetailActivity limited = openDetail(openGroup(0), 205);
		assertEquals("剩余：|5", texts(limited.findViewById(R.id.ll_spree)));

		useArea(102, "翠湖小区");
		GoodsDetailActivity soldOut = openDetail(openGroup(0), 206);
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.ll_spree).getVisibility());
		// Sold out is shown as the field's hint with the text left empty.
		assertEquals("暂时缺货", ((TextView) soldOut.findViewById(R.id.tv_spree)).getHint().toString());
		assertEquals("", text(soldOut, R.id.tv_spree));
		assertFalse(soldOut.findViewById(R.id.btn_addcart).isEnabled());
		assertFalse(soldOut.findViewById(R.id.et_number).isEnabled());

		// the list of a category strikes the original price too, and hides it without a discount
		ShelfTypeShowActivity drinks = openCategory(openGroup(1), "酒水饮料");
		ListView grid = (ListView) drinks.findViewById(R.id.refreshview);
		waitFor("the drinks", () -> texts(grid).contains("鲜榨橙汁"));
		// Row 1 holds two goods side by side, the second with a discount.
		View row = grid.getAdapter().getView(1, null, grid);
		assertTrue(texts(row), texts(row).startsWith("天然矿泉水|550ml|￥1.5|鲜榨橙汁|1L|￥8.9|￥10.9|"));
		TextView was = (TextView) row.findViewById(R.id.tv_original_price2);
		assertTrue((was.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
	}

	// J14
	@Test
	public void addToCartLoggedIn() {
		login("13800000001", "123456");
		useArea(101, "阳光花园");
		MainActivityGroup group = openGroup(0);
		GoodsDetailActivity detail = openDetail(group, 202);
		// An empty quantity is refused before any request is sent.
		type(detail, R.id.et_number, "");
		click(detail, R.id.btn_addcart);
		assertEquals("请输入商品数量", toast());

		type(detail, R.id.et_number, "2");
		click(detail, R.id.btn_addcart);
		waitForToast("已加入购物车");
		assertEquals("2", ((TextView) group.findViewById(R.id.tv_tab_msg_count)).getText().toString());

		// 2 already in the cart plus 98 would be 100, over the limit of 99, so the badge stays at
		// 2.
		type(detail, R.id.et_number, "98");
		click(detail, R.id.btn_addcart);
		waitForToast("每件商品最多购买99件");
		assertEquals("2", ((TextView) group.findViewById(R.id.tv_tab_msg_count)).getText().toString());
	}

	// M2 (J14): more than the stock of a limited goods, logged in: toast, then the detail reloads 3 s later
	@Test
	public void stockShortageReloadsDetailOnMainThread() {
		// The reload runs from a delayed task; a crash on a background thread lands in this
		// handler instead of being lost.
		List<Throwable> deaths = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> deaths.add(e));
		try {
			login("13800000001", "123456");
			useArea(101, "阳光花园");
			GoodsDetailActivity detail = openDetail(openGroup(0), 205);
			type(detail, R.id.et_number, "6");
			int dialogs = ShadowDialog.getShownDialogs().size();
			click(detail, R.id.btn_addcart);
			waitForToast("库存不足，仅剩5件");
			// Waits until the reload shows its progress dialog or a thread has died.
			waitFor("the detail reloading", () -> ShadowDialog.getShownDialogs().size() > dialogs || !deaths.isEmpty());
			pass(500);
			assertTrue(deaths.toString(), deaths.isEmpty());
			assertEquals("5", text(detail, R.id.tv_spree));
		} finally {
			// The previous handler is put back even when an assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	// J14 rules: logged out, the local cart table adds up a goods' quantities up to 99; the badge is the total
	@Test
	public void localCartQuantitiesAndCap() {
		useArea(101, "阳光花园");
		MainActivityGroup group = openGroup(0);
		GoodsDetailActivity detail = openDetail(group, 202);
		type(detail, R.id.et_number, "0");
		// A typed 0 is raised to 1.
		assertEquals("1", text(detail, R.id.et_number)); // no quantity below one
		type(detail, R.id.et_number, "100");
		click(detail, R.id.btn_addcart);
		assertEquals("商品数量不能超过99件", toast()); // nor above 99 for goods not yet in the cart
		assertEquals("", localCart());
		type(detail, R.id.et_number, "5");
		click(detail, R.id.btn_addcart);
		assertEquals("已加入购物车", toast());
		// 5 plus 94 reaches exactly 99, which is allowed; one more is refused.
		type(detail, R.id.et_number, "94");
		click(detail, R.id.btn_addcart);
		assertEquals("已加入购物车", toast());
		type(detail, R.id.et_number, "1");
		click(detail, R.id.btn_addcart);
		assertEquals("商品数量不能超过99件", toast());
		assertEquals("202x99", localCart());

		click(detail, R.id.tv_shop_left_btn);
		GoodsDetailActivity water = openDetail(group, 201);
		type(water, R.id.et_number, "3");
		click(water, R.id.btn_addcart);
		assertEquals("202x99,201x3", localCart());
		// The badge is the sum of all quantities: 99 + 3 = 102.
		assertEquals("102", ((TextView) group.findViewById(R.id.tv_tab_msg_count)).getText().toString());
	}

	// J15
	@Test
	public void areaShelf() {
		useArea(101, "阳光花园");
		MainActivityGroup group = openGroup(1);
		ShelfActivity shelf = page(group);
		waitFor("the tiles", () -> texts(shelf).contains("外卖"));
		assertTrue(texts(shelf), texts(shelf).contains("阳光花园|") && texts(shelf).contains("|酒水饮料|休闲零食|日用百货|快餐简餐|外卖"));
		ShopShelfAdapter tiles = (ShopShelfAdapter) ((AdapterView<?>) shelf.findViewById(R.id.shelf_gridview)).getAdapter();
		// A second adapter over the same items, so its rows start with no loaded pictures.
		reusedTileKeepsItsPicture(new ShopShelfAdapter(shelf, tiles.itemList), tiles.getItem(0).img);

		int dialogs = ShadowDialog.getShownDialogs().size();
		pull(shelf.findViewById(R.id.xs_content));
		pass(2000);
		// A new shown dialog is the sign that the pull has started a reload.
		waitFor("the shelf reloading", () -> ShadowDialog.getShownDialogs().size() > dialogs);
		waitFor("the tiles again", () -> texts(shelf).contains("外卖"));

		click(shelf, R.id.tv_shop_right_btn);
		shown(group, RoundShopActivity.class);

		// an area without shops shows the cover; asking for coverage is thanked
		useArea(104, "北山新村");
		ShelfActivity empty = page(openGroup(1));
		waitFor("the cover", () -> empty.findViewById(R.id.btn_linlin) != null);
		assertTrue(texts(empty).contains("北山新村"));
		click(empty, R.id.btn_linlin);
		waitFor("the thanks", () -> toast() != null && toast().startsWith("感谢"));
	}

	// J16
	@Test
	public void categoryGoodsAndSubCategories() {
		useArea(101, "阳光花园");
		ActivityController<MainActivityGroup> front = group(1);
		MainActivityGroup group = front.get();
		ShelfTypeShowActivity daily = openCategory(group, "日用百货");
		front.pause(); // the goods come in while the page is paused but still shown
		assertTrue(guideShown());
		ListView grid = (ListView) daily.findViewById(R.id.refreshview);
		waitFor("the goods", () -> texts(grid).contains("柠檬洗洁精"));
		front.resume();
		assertTrue(texts(grid).contains("原木抽纸"));
		assertFalse(texts(grid).contains("洗衣液")); // shop 2 does not serve area 101

		ExpandableListView drawer = (ExpandableListView) group.findViewById(R.id.elv_rank);
		waitFor("the sub-categories", () -> drawer.getExpandableListAdapter() != null);
		// The group's child 1 is the layout holding the tabs and the drawer.
		TabHostLayout tabs = (TabHostLayout) MainActivityGroup.viewGroup.getChildAt(1);
		// the title button opens the drawer to its full width, even while a drag has moved it partway
		long t = SystemClock.uptimeMillis();
		// A drag of 60 pixels to the left, down at x 200 and moved to 140, leaves the drawer
		// partway open.
		tabs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
		tabs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 170, 300, 0));
		tabs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 140, 300, 0));
		assertTrue(tabs.getScrollX() > 0);
		click(daily, R.id.tv_shop_right_btn);
		assertTrue(tabs.getDrawerState());
		pass(1000);
		tabs.computeScroll();
		// Fully open, the scroll plus the handle width fills the screen width.
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, tabs.getScrollX() + tabs.getHandlerWidth());
		assertEquals("纸品|清洁用品", texts(drawer));
		// Drawer rows are flat positions: 0 and 1 are groups, and once group 1 is open, 2 is its
		// first child.
		tap(drawer, 1);
		assertTrue(drawer.isGroupExpanded(1));
		tap(drawer, 2);
		assertEquals("日用百货\n清洁用品 - 洗洁精", text(daily, R.id.tv_shop_title_name));
		waitFor("the child's goods", () -> !texts(grid).contains("原木抽纸"));
		assertTrue(texts(grid).contains("柠檬洗洁精"));

		// Tapping a group without children loads its goods and sets the title back to the category
		// alone.
		tap(drawer, 0); // a group without children loads itself
		assertEquals("日用百货", text(daily, R.id.tv_shop_title_name));
		waitFor("the leaf group's goods", () -> !texts(grid).contains("柠檬洗洁精"));
		assertTrue(texts(grid).contains("原木抽纸"));
	}

	// J17
	@Test
	public void nearbyShops() {
		useArea(101, "阳光花园");
		MainActivityGroup group = openGroup(1);
		ShelfActivity shelf = page(group);
		waitFor("the tiles", () -> texts(shelf).contains("外卖"));
		click(shelf, R.id.tv_shop_right_btn);
		RoundShopActivity shops = shown(group, RoundShopActivity.class);
		ListView list = (ListView) shops.findViewById(R.id.lv_shop);
		waitFor("the shops", () -> texts(list).contains("好味快餐外卖"));
		assertTrue(texts(list).contains("便民百货店|阳光花园北门12号|好味快餐外卖|东门公寓底商8号"));

		click(list.getAdapter().getView(2, null, list));
		ShopDisplayActivity shop = shown(group, ShopDisplayActivity.class);
		assertEquals("好味快餐外卖", text(shop, R.id.tv_shop_title_name));

		// the takeaway tile lists takeaway shops only
		MainActivityGroup group2 = openGroup(1);
		ShelfActivity shelf2 = page(group2);
		waitFor("the tiles", () -> texts(shelf2).contains("外卖"));
		clickTile(shelf2, "外卖");
		RoundShopActivity takeaway = shown(group2, RoundShopActivity.class);
		ListView list2 = (ListView) takeaway.findViewById(R.id.lv_shop);
		waitFor("the takeaway shops", () -> texts(list2).contains("好味快餐外卖"));
		assertFalse(texts(list2).contains("便民百货店"));

		// a closed area has no shops open
		useArea(103, "东门公寓");
		MainActivityGroup closed = openGroup(1);
		click(page(closed), R.id.tv_shop_right_btn);
		RoundShopActivity none = shown(closed, RoundShopActivity.class);
		waitFor("the closed notice", () -> none.findViewById(R.id.iv_noshop).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.lv_shop).getVisibility());
	}

	// J18
	@Test
	public void shopPage() {
		ShopDisplayActivity shop = openShop(3);
		View info = shop.findViewById(R.id.xs_content);
		waitFor("the shop", () -> texts(info).contains("好味快餐外卖"));
		assertTrue(texts(info), texts(info).contains("好味快餐外卖|东门公寓底商8号|057100000003|10:00-21:30|运费4.0元，满15.0起送，满50.0免运费|快餐简餐"));
		// A delta of 0: the rating must be exactly 5.
		assertEquals(5f, ((android.widget.RatingBar) shop.findViewById(R.id.rb_shop_rating)).getRating(), 0);

		// its categories open the goods of this shop, with the shop's sub-categories
		AdapterView<?> tiles = (AdapterView<?>) shop.findViewById(R.id.shelf_gridview);
		click(tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.layout1));
		MainActivityGroup group = (MainActivityGroup) shop.getParent();
		ShelfTypeShowActivity meals = shown(group, ShelfTypeShowActivity.class);
		ListView grid = (ListView) meals.findViewById(R.id.refreshview);
		waitFor("the shop's meals", () -> texts(grid).contains("老北京炸酱面"));
		ExpandableListView drawer = (ExpandableListView) group.findViewById(R.id.elv_rank);
		waitFor("the shop's sub-categories", () -> drawer.getExpandableListAdapter() != null);
		assertEquals("盖浇饭|面食", texts(drawer));
	}

	// J18 rules: the delivery-terms sentence per shop from fr, efs and mfr; a reused tile keeps its picture
	@Test
	public void deliveryTermsPerShop() {
		ShopDisplayActivity general = openShop(1);
		waitFor("shop 1", () -> text(general, R.id.tv_shop_freigh).length() > 0);
		assertEquals("运费3.0元，满30.0免运费", text(general, R.id.tv_shop_freigh));
		ShopDisplayAdapter tiles = (ShopDisplayAdapter) ((AdapterView<?>) general.findViewById(R.id.shelf_gridview)).getAdapter();
		reusedTileKeepsItsPicture(new ShopDisplayAdapter(general, tiles.itemList), tiles.getItem(0).img);
		ShopDisplayActivity grocery = openShop(2);
		waitFor("shop 2", () -> text(grocery, R.id.tv_shop_freigh).length() > 0);
		assertEquals("运费5.0元，满20.0起送", text(grocery, R.id.tv_shop_freigh));
	}

	// ---- steps ----

	/** Pulls the view down a little and has the gesture cancelled, as a parent taking it over does. */
	private static void pullAndCancel(View v) {
		drag(v, 160, MotionEvent.ACTION_CANCEL);
	}

	/**
	 * With tile 1's picture loaded, binds a row to tile 0 and at once to tile 1, as a fast scroll
	 * does: tile 0's picture, arriving later, must not replace tile 1's.
	 */
	private void reusedTileKeepsItsPicture(BaseAdapter tiles, String firstImg) {
		// A fresh parent, so every row below is built anew rather than reused from a list.
		ViewGroup parent = new android.widget.FrameLayout(app);
		ImageView second = (ImageView) tiles.getView(1, null, parent).findViewById(R.id.gird_image_one);
		waitFor("tile 1's picture", () -> second.getDrawable() != null);
		View row = tiles.getView(0, null, parent);
		// Row 0 is rebound to tile 1 at once, before tile 0's picture has arrived.
		tiles.getView(1, row, parent);
		// The loader's cache is read through reflection to see when tile 0's picture has come in.
		Map<String, ?> loaded = ReflectionHelpers.getField(ReflectionHelpers.getField(tiles, "asyncImageLoader"), "imageCache");
		waitFor("tile 0's picture", () -> loaded.containsKey(firstImg));
		// Lets the late callback for tile 0 run before the check.
		pass(200);
		assertSame(second.getDrawable(), ((ImageView) row.findViewById(R.id.gird_image_one)).getDrawable());
	}

	/** Opens a shop's page from the nearby shops of an area it serves, as a tap on its row does. */
	private ShopDisplayActivity openShop(long ssid) {
		// Shop 2 serves only area 102; the other shops are reached from area 101.
		useArea(ssid == 2 ? 102 : 101, ssid == 2 ? "翠湖小区" : "阳光花园");
		MainActivityGroup group = openGroup(1);
		waitFor("the tiles", () -> texts(page(group)).contains("酒水饮料"));
		click(page(group), R.id.tv_shop_right_btn);
		ListView list = (ListView) shown(group, RoundShopActivity.class).findViewById(R.id.lv_shop);
		String name = ssid == 1 ? "便民百货店" : ssid == 2 ? "鲜果蔬菜超市" : "好味快餐外卖";
		waitFor("the shops", () -> texts(list).contains(name));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows start with the shop's name, followed by its address.
			if (texts(row).startsWith(name)) {
				click(row);
				return shown(group, ShopDisplayActivity.class);
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Opens a category of the shelf tab, as a tap on its tile does. */
	private ShelfTypeShowActivity openCategory(MainActivityGroup group, String name) {
		ShelfActivity shelf = page(group);
		waitFor("the tiles", () -> texts(shelf).contains(name));
		clickTile(shelf, name);
		return shown(group, ShelfTypeShowActivity.class);
	}

	private void clickTile(Activity shelf, String name) {
		AdapterView<?> tiles = (AdapterView<?>) shelf.findViewById(R.id.shelf_gridview);
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			View tile = tiles.getAdapter().getView(i, null, tiles);
			// A tile's only text is its category name.
			if (texts(tile).equals(name)) {
				click(tile.findViewById(R.id.layout1));
				return;
			}
		}
		throw new AssertionError(name + " not on the shelf");
	}

	/** Opens a goods' detail page from the group's home page, as a tap on its picture does. */
	private GoodsDetailActivity openDetail(MainActivityGroup group, long goodsId) {
		ShopHomeActivity home = page(group);
		waitFor("the sections", () -> ((ViewGroup) home.findViewById(R.id.ll_classify)).getChildCount() > 0);
		for (AdapterView<?> grid : grids(home.findViewById(R.id.ll_classify))) {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (((HomeGoods) grid.getAdapter().getItem(i)).id == goodsId) {
					click(grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_goods));
					GoodsDetailActivity detail = shown(group, GoodsDetailActivity.class);
					waitFor("the detail", () -> text(detail, R.id.tv_goods_name).length() > 0);
					return detail;
				}
			}
		}
		throw new AssertionError("goods " + goodsId + " not on the home page");
	}

	/**
	 * Collects the lists and grids under a view, without looking inside an AdapterView.
	 */
	private static List<AdapterView<?>> grids(View v) {
		List<AdapterView<?>> out = new ArrayList<AdapterView<?>>();
		if (v instanceof AdapterView)
			out.add((AdapterView<?>) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(grids(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T shown(MainActivityGroup group, Class<T> page) {
		// Waits until the group's current page is of the wanted class, then returns it.
		waitFor(page.getSimpleName(), () -> page.isInstance(page(group)));
		return (T) page(group);
	}

	private static boolean guideShown() {
		// Only a newbie guide still on screen counts.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof NewbieGuideDialog && d.isShowing())
				return true;
		return false;
	}

	/** The local cart table as goods x quantity. */
	private String localCart() {
		List<String> out = new ArrayList<String>();
		for (ShopCartItem item : ShopCartLocalData.getInstance(app).getShopCartData())
			out.add(item.getmGoodId() + "x" + item.getmGoodNum());
		return String.join(",", out);
	}

	private void tap(AdapterView<?> list, int i) {
		// The main looper is idled so whatever the tap posts has run before the test checks it.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		ShadowLooper.idleMainLooper();
	}

	private void searchFor(Activity page, String key) {
		SearchBar bar = (SearchBar) page.findViewById(R.id.sb_search);
		// The looper is idled so the bar takes in the new text before its child 1 is clicked.
		bar.input.setText(key);
		ShadowLooper.idleMainLooper();
		click(bar.getChildAt(1));
	}

}
