/*
 * Lists the user's orders on three swipeable pages and lets each row open its detail or progress
 * messages, cancel, confirm receipt or rate. A page loads from the server when it is selected, on
 * resume, and after any action succeeds. Every request goes through a package object, and every
 * reply comes back in OnReceived, which tells replies apart by package id. It then either redraws
 * a page through showOrderList or reloads the shown page. One list package serves all three pages,
 * so the type and pos it carries decide where a reply lands. A second connection fetches the
 * unread count for the title badge.
 */
package com.belsanex.page.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belsanex.page.AbsSubActivity;
import com.belsanex.page.MainActivityGroup;
import com.belsanex.page.R;
import com.belsanex.page.constant.ActionIntent;
import com.belsanex.page.constant.SnowConstants;
import com.belsanex.page.http.HttpConnect;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.http.utils.ImageCallBack;
import com.belsanex.page.packages.order.OrderCancelPackage;
import com.belsanex.page.packages.order.OrderConfirmRecevingPackage;
import com.belsanex.page.packages.order.OrderListPackage;
import com.belsanex.page.packages.order.OrderMsgCountPackage;
import com.belsanex.page.packages.order.OrderShopRatingPackage;
import com.belsanex.page.struct.Order;
import com.belsanex.page.struct.ShopItem;
import com.belsanex.page.utils.DateUtils;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.CustomizeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表（tab 3 的根页面）<br>
 * Three pages by status (not completed, completed, cancelled), ten orders a request, with cancel,
 * confirm receipt and rating on each row.
 */
public class OrderListActivity extends AbsSubActivity implements OnClickListener {

	/**
	 * Rows asked for per list request. The "more" label asks for the next batch, starting at the
	 * page's current row count.
	 */
	private static final int COUNT_PER_TIME = 10;
	/**
	 * Thumbnail edge in dp, turned into pixels with the screen density in createOrderItem.
	 */
	private static final int THUMB_SIZE_DP = 50;

	private Context mContext;

	private TextView tvMsgCount;
	/**
	 * One tab label per page, in the same 0 to 2 order as the ViewPager pages, llOrderLists,
	 * tvHasMores and pageOrders.
	 */
	private TextView[] tvTabs = new TextView[3];
	private ViewPager vpOrderList;
	private List<View> mVpViewList = new ArrayList<View>();
	/**
	 * Index of the shown page, also sent as the type of reloads of the current page. It starts at
	 * the not-completed type.
	 */
	private int currentIndex = SnowConstants.IOrderType.ORDER_TYPE_NOT_COMPLETED;

	/**
	 * The row container of each page, filled by showOrderList and emptied when a reply has pos 0.
	 */
	private LinearLayout[] llOrderLists = new LinearLayout[3];
	private TextView[] tvHasMores = new TextView[3];
	// The package empties its list on every parse, so the rows of each page are copied here.
	private ArrayList<ArrayList<Order>> pageOrders = new ArrayList<ArrayList<Order>>();

	private OrderListPackage orderListPackage;
	private OrderCancelPackage orderCancelPackage;
	private OrderConfirmRecevingPackage orderConfirmPackage;
	private OrderShopRatingPackage orderShopRatingPackage;
	private OrderMsgCountPackage orderMsgCountPackage;
	/**
	 * The running unread-count request, kept so it can be cancelled on pause or before a new one
	 * starts.
	 */
	private HttpConnect msgCountThread;
	/**
	 * Last unread count received, passed on to the message list page. It stays 0 until a count
	 * arrives.
	 */
	private int newMsgCount = 0;

	private AsyncImageLoader drawableDownLoader;

	/**
	 * Reused while it exists; either of its buttons sets it to null, so the next showConfirmDlg
	 * builds a new one.
	 */
	private CustomizeDialog dlgConfirm;
	private CustomizeDialog cDlgRatingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.shop_order_list);
		// The order page is open now, so the pending jump to it is done.
		SnowConstants.isGoOrder = false;
		// Loads row thumbnails. Its pending loads are stopped in onPause.
		drawableDownLoader = new AsyncImageLoader(this);
		initPackage();
		initTitleBar();
		initVpTab();
		// setTabSelected touches only the tab views, so the tabs can be set up before the
		// ViewPager.
		initViewPager();
	}

	private void initPackage() {
		orderListPackage = new OrderListPackage(this, mContext);
		orderCancelPackage = new OrderCancelPackage(this, mContext);
		orderConfirmPackage = new OrderConfirmRecevingPackage(this, mContext);
		orderShopRatingPackage = new OrderShopRatingPackage(this, mContext);
		orderMsgCountPackage = new OrderMsgCountPackage(this, mContext);
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_order_title_name)).setText(R.string.shop_title_name_order);
		// A tab root has no page to go back to.
		findViewById(R.id.tv_left_btn).setVisibility(View.INVISIBLE);
		TextView tvTitleRight = (TextView) findViewById(R.id.tv_right_btn);
		tvTitleRight.setText(R.string.btn_name_message);
		tvTitleRight.setOnClickListener(this);
		// The badge stays hidden until a count above zero arrives.
		tvMsgCount = (TextView) findViewById(R.id.tv_order_msg_count);
		tvMsgCount.setVisibility(View.GONE);
	}

	private void initVpTab() {
		tvTabs[0] = (TextView) findViewById(R.id.tv_order_no_completed);
		tvTabs[1] = (TextView) findViewById(R.id.tv_order_completed);
		tvTabs[2] = (TextView) findViewById(R.id.tv_order_canceled);
		tvTabs[0].setText(R.string.order_vp_title_no_completed);
		tvTabs[1].setText(R.string.order_vp_title_completed);
		tvTabs[2].setText(R.string.order_vp_title_canceled);
		for (int i = 0; i < tvTabs.length; i++) {
			// Each listener keeps its own page index.
			tvTabs[i].setOnClickListener(new MyOnClickListener(i));
		}
		// Highlights the starting tab; after this, onPageSelected keeps the highlight in step with
		// the pages.
		setTabSelected(currentIndex);
	}

	private void setTabSelected(int index) {
		for (int i = 0; i < tvTabs.length; i++) {
			if (i == index) {
				tvTabs[i].setTextColor(getResources().getColor(R.color.order_list_vp_tab));
				tvTabs[i].setBackgroundResource(R.drawable.ic_shop_order_vp_title_bg);
				// The arrow is drawn below the selected tab's text; unselected tabs get no
				// compound drawable and a transparent background.
				tvTabs[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_shop_order_vp_title_arrow);
			} else {
				tvTabs[i].setTextColor(getResources().getColor(R.color.black_color));
				tvTabs[i].setBackgroundResource(R.color.transparent);
				tvTabs[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
	}

	private void initViewPager() {
		int[] pageLayouts = new int[] { R.layout.shop_order_list_content,
				R.layout.shop_order_list_content_over, R.layout.shop_order_list_content_cancel };
		for (int i = 0; i < pageLayouts.length; i++) {
			// Inflated with no parent. The adapter adds and removes these same views, so each page
			// and its rows live as long as the activity.
			View page = getLayoutInflater().inflate(pageLayouts[i], null);
			llOrderLists[i] = (LinearLayout) page.findViewById(R.id.ll_order_list);
			tvHasMores[i] = (TextView) page.findViewById(R.id.tv_order_has_more);
			tvHasMores[i].setText(R.string.btn_name_more);
			tvHasMores[i].setVisibility(View.GONE);
			// "More" stays hidden until a reply shows the page holds fewer rows than the package's
			// size.
			tvHasMores[i].setOnClickListener(new MoreOnClickListener(i));
			mVpViewList.add(page);
			// Keeps pageOrders the same length and order as the pages; showOrderList relies on
			// this in its range check.
			pageOrders.add(new ArrayList<Order>());
		}

		vpOrderList = (ViewPager) findViewById(R.id.vp_order_list);
		vpOrderList.setAdapter(new MyPageAdapter());
		// Set before the change listener is attached, so it does not run onPageSelected. The first
		// load of the page comes from onResume.
		vpOrderList.setCurrentItem(currentIndex);
		vpOrderList.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Tapping the shown tab does nothing. Otherwise, moving the ViewPager runs
			// onPageSelected, which updates the tabs and loads that page.
			if (index != currentIndex)
				vpOrderList.setCurrentItem(index);
		}
	}

	private class MoreOnClickListener implements OnClickListener {
		private int type;

		MoreOnClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// The page's current row count is the offset of the next batch. For example, with 10
			// rows held the request asks from pos 10, and the reply is appended.
			loadOrderList(type, pageOrders.get(type).size());
		}
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			currentIndex = position;
			setTabSelected(position);
			// Each page change reloads that page from its first row, so its earlier rows are
			// replaced.
			loadOrderList(position, 0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	class MyPageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mVpViewList.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mVpViewList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mVpViewList.get(position), 0);
			// The page view itself is the key object, which isViewFromObject compares by identity.
			return mVpViewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; the pages are filled from the server again on resume.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from the detail, progress or message pages, or from another tab, shows the
		// orders as they are now.
		loadOrderList(currentIndex, 0);
		// Starts the unread-count request next to the list request; each has its own connection.
		loadMsgCount();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the count request and stops thumbnail loads while the page is not shown.
		stopMsgCount();
		drawableDownLoader.stopLoadDrawable();
	}

	/**
	 * One list request at a time; the package's type and pos tell which page the reply is for
	 * and whether it replaces or extends that page.
	 */
	private void loadOrderList(int type, int pos) {
		// Sets which page and offset the shared list package asks for. OnReceived later reads the
		// type and pos back from the package, not from the caller.
		orderListPackage.initData(type, pos, COUNT_PER_TIME);
		startConnet(orderListPackage, true);
	}

	/**
	 * The unread count has its own connection, so it does not cancel the list request.
	 */
	private void loadMsgCount() {
		// Cancels any earlier count request, so only one runs at a time.
		stopMsgCount();
		msgCountThread = new HttpConnect(orderMsgCountPackage, mContext);
		// Runs without a progress dialog, so the background count does not cover the page.
		msgCountThread.setShowProgressDialog(false);
		msgCountThread.start();
	}

	private void stopMsgCount() {
		if (msgCountThread != null) {
			msgCountThread.cancel();
		}
		msgCountThread = null;
	}

	@Override
	public void OnReceived(int dataId) {
		super.OnReceived(dataId);
		// An r of 0 is treated as success. Otherwise the list request shows the server's msg and
		// leaves the page as it was.
		if (dataId == orderListPackage.packageId) {
			if (orderListPackage.r == 0) {
				// Uses the reply's own type and pos, not currentIndex, so a reply lands on the
				// page it was asked for.
				showOrderList(orderListPackage.type, orderListPackage.pos);
			} else {
				ToolUtils.showToast(mContext, orderListPackage.msg, false);
			}
		} else if (dataId == orderMsgCountPackage.packageId) {
			// A failed count leaves the badge as it was.
			if (orderMsgCountPackage.r == 0) {
				newMsgCount = orderMsgCountPackage.sys;
				if (newMsgCount > 0) {
					tvMsgCount.setText(String.valueOf(newMsgCount));
					tvMsgCount.setVisibility(View.VISIBLE);
				} else {
					tvMsgCount.setVisibility(View.GONE);
				}
			}
		} else if (dataId == orderCancelPackage.packageId) {
			// Cancel and confirm show the server's message either way, and on success they reload
			// the shown page from its first row.
			ToolUtils.showToast(mContext, orderCancelPackage.msg, false);
			if (orderCancelPackage.r == 0) {
				loadOrderList(currentIndex, 0);
			}
		} else if (dataId == orderConfirmPackage.packageId) {
			ToolUtils.showToast(mContext, orderConfirmPackage.msg, false);
			if (orderConfirmPackage.r == 0) {
				loadOrderList(currentIndex, 0);
			}
		} else if (dataId == orderShopRatingPackage.packageId) {
			if (orderShopRatingPackage.r == 0) {
				// Rating shows a fixed success text on success and the server's message on
				// failure.
				ToolUtils.showToast(mContext, R.string.order_toast_rating_success, false);
				loadOrderList(currentIndex, 0);
			} else {
				ToolUtils.showToast(mContext, orderShopRatingPackage.msg, false);
			}
		}
	}

	private void showOrderList(int type, int pos) {
		// Ignores a type that is not one of the three pages.
		if (type < 0 || type >= pageOrders.size()) {
			return;
		}
		ArrayList<Order> orders = pageOrders.get(type);
		LinearLayout llOrderList = llOrderLists[type];
		// A pos of 0 replaces the page's rows and views. Any other pos appends to the rows already
		// there.
		if (pos == 0) {
			orders.clear();
			llOrderList.removeAllViews();
		}
		// A null orderList adds no rows.
		if (orderListPackage.orderList != null) {
			for (Order order : orderListPackage.orderList) {
				orders.add(order);
				llOrderList.addView(createOrderItem(order));
			}
		}
		// An empty page, such as a first load with no orders, gets a single centred tip view.
		// removeAllViews runs first so the tip never sits below old rows.
		if (orders.size() == 0) {
			llOrderList.removeAllViews();
			TextView tvNoOrder = new TextView(mContext);
			tvNoOrder.setText(R.string.order_no_order_tips);
			tvNoOrder.setTextColor(getResources().getColor(R.color.gray_color));
			tvNoOrder.setGravity(Gravity.CENTER);
			// This padding is in pixels, not dp.
			tvNoOrder.setPadding(0, 60, 0, 60);
			tvNoOrder.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_no_order, 0, 0);
			llOrderList.addView(tvNoOrder, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// For example, 10 rows held against a size of 25 shows "more", and 25 against 25 hides it.
		tvHasMores[type].setVisibility(orders.size() < orderListPackage.size ? View.VISIBLE : View.GONE);
	}

	private View createOrderItem(final Order order) {
		View itemView = InflaterView(R.layout.shop_order_list_item);

		// A tap on the row body opens the order's detail.
		itemView.findViewById(R.id.ll_order_item).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goOrderDetail(order);
			}
		});

		((TextView) itemView.findViewById(R.id.tv_order_number)).setText(
				getString(R.string.order_tv_order_number) + ToolUtils.formatString(order.oid));
		((TextView) itemView.findViewById(R.id.tv_order_date)).setText(
				getString(R.string.order_tv_order_date) + DateUtils.getDateByPattern(order.ts, "yyyy-MM-dd"));
		((TextView) itemView.findViewById(R.id.tv_order_total_price)).setText(
				getString(R.string.order_tv_total_price) + getString(R.string.order_goods_price_unit_mark)
						+ ToolUtils.getStringGoodPrice(order.pr));
		TextView tvFreight = (TextView) itemView.findViewById(R.id.tv_order_freight);
		// The freight text appears only when changeRMB of fr is above zero; otherwise the row says
		// freight is not included.
		if (ToolUtils.changeRMB(order.fr) > 0) {
			tvFreight.setText(String.format(getString(R.string.order_freight_tv_title),
					ToolUtils.getStringGoodPrice(order.fr)));
		} else {
			tvFreight.setText(R.string.order_tv_not_contain_freight);
		}

		LinearLayout llGoodsIcons = (LinearLayout) itemView.findViewById(R.id.ll_goods_head_icon_list);
		if (order.list != null) {
			// One pixel size for every thumbnail of the row. For example, 50 dp at density 2.0
			// gives 100 px squares with a 10 px right margin.
			int size = (int) (THUMB_SIZE_DP * getResources().getDisplayMetrics().density);
			for (ShopItem goods : order.list) {
				ImageView ivGoods = new ImageView(mContext);
				// Shows a placeholder until downPicture sets the loaded image.
				ivGoods.setImageResource(R.drawable.ph_image);
				ivGoods.setScaleType(ScaleType.FIT_XY);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				lp.rightMargin = size / 10;
				llGoodsIcons.addView(ivGoods, lp);
				downPicture(goods.purl, ivGoods);
			}
		}
		((TextView) itemView.findViewById(R.id.tv_order_total_goods)).setText(
				getString(R.string.order_tv_total_goods) + order.num);

		TextView tvStatus = (TextView) itemView.findViewById(R.id.tv_order_status);
		tvStatus.setText(getString(R.string.order_tv_order_status) + ToolUtils.formatString(order.st)
				+ getString(R.string.order_tv_order_status_query));
		// The status text opens the order's progress messages, which is separate from the row tap
		// that opens the detail.
		tvStatus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goOrderProgressMsg(order);
			}
		});

		TextView tvOpration = (TextView) itemView.findViewById(R.id.tv_order_opration);
		tvOpration.setVisibility(View.VISIBLE);
		// Chooses the action by ost. The first four listed statuses offer cancel, SHOP_HAS_SEND
		// offers confirm receipt, and the three completed statuses depend on es. Any other status
		// hides the action.
		switch (order.ost) {
		case SnowConstants.IOrderStatus.ORDER_STATUS_SYSTEM_CHECK:
		case SnowConstants.IOrderStatus.ORDER_STATUS_USER_COMMIT:
		case SnowConstants.IOrderStatus.ORDER_STATUS_SHOP_RECEIVE_NOT_SEND:
		case SnowConstants.IOrderStatus.ORDER_STATUS_IS_TRANSFERING:
			tvOpration.setText(R.string.order_status_tv_cancel_order);
			tvOpration.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showConfirmDlg(false, order.id);
				}
			});
			break;
		case SnowConstants.IOrderStatus.ORDER_STATUS_SHOP_HAS_SEND:
			tvOpration.setText(R.string.order_status_tv_confirem_receiving);
			tvOpration.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showConfirmDlg(true, order.id);
				}
			});
			break;
		case SnowConstants.IOrderStatus.ORDER_STATUS_SHOP_CONFIRM_COMPLETED:
		case SnowConstants.IOrderStatus.ORDER_STATUS_USER_CONFIRM_COMPLETED:
		case SnowConstants.IOrderStatus.ORDER_STATUS_SYSTEM_AUTO_COMPLETED:
			// An es of 0 offers rating. An es of 1 shows an already-rated label with no click
			// action. Any other es hides the action.
			if (order.es == 0) {
				tvOpration.setText(R.string.order_status_tv_give_order_comment);
				tvOpration.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showRatingDlg(order.id);
					}
				});
			} else if (order.es == 1) {
				tvOpration.setText(R.string.order_status_tv_has_comment_order);
			} else {
				tvOpration.setVisibility(View.GONE);
			}
			break;
		default:
			tvOpration.setVisibility(View.GONE);
			break;
		}
		return itemView;
	}

	/**
	 * A cached picture shows at once, otherwise it shows when loaded; a missing address leaves the
	 * placeholder background.
	 */
	private void downPicture(String url, final ImageView view) {
		if (url == null || url.length() == 0) {
			return;
		}
		// A non-null return is shown at once. Otherwise the callback sets the image when it loads,
		// and a null loaded drawable leaves the placeholder.
		Drawable drawable = drawableDownLoader.loadDrawable(url, new ImageCallBack() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (imageDrawable != null) {
					view.setImageDrawable(imageDrawable);
				}
			}
		});
		if (drawable != null) {
			view.setImageDrawable(drawable);
		}
	}

	private void goOrderDetail(Order order) {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		// The detail page gets only the order id; the progress page also gets the number, status
		// text and status id.
		intent.putExtra(ActionIntent.EXTRA_ORDER_ID, order.id);
		startActivity(intent);
	}

	private void goOrderProgressMsg(Order order) {
		Intent intent = new Intent(this, OrderProgressMsgActivity.class);
		intent.putExtra(ActionIntent.EXTRA_ORDER_ID, order.id);
		intent.putExtra(ActionIntent.EXTRA_ORDER_NUMBER, order.oid);
		intent.putExtra(ActionIntent.EXTRA_ORDER_STATUS_DESCRIPTION, order.st);
		intent.putExtra(ActionIntent.EXTRA_ORDER_STATUS_ID, order.ost);
		startActivity(intent);
	}

	private void goMessageList() {
		Intent intent = new Intent(this, MessageListActivity.class);
		// Passes the last count, or 0 if none has arrived yet.
		intent.putExtra(ActionIntent.EXTRA_ORDER_NEW_MSG_COUNT, newMsgCount);
		startActivity(intent);
	}

	/**
	 * Confirm receipt (isConfirm) or cancel the order with the given id after the user agrees.
	 */
	private void showConfirmDlg(final boolean isConfirm, final long orderId) {
		if (dlgConfirm == null) {
			dlgConfirm = new CustomizeDialog(OrderListActivity.this, true);
		}
		// Title and message are set on every call, so a reused dialog still shows the text for
		// this action.
		if (isConfirm) {
			dlgConfirm.setTitle(getString(R.string.order_dlg_confirm_title));
			dlgConfirm.setMessage(getString(R.string.order_dlg_confirm_msg));
		} else {
			dlgConfirm.setTitle(getString(R.string.order_dlg_cancel_title));
			dlgConfirm.setMessage(getString(R.string.order_dlg_cancel_msg));
		}

		// Both button listeners are replaced on every call, so they capture this call's isConfirm
		// and orderId.
		dlgConfirm.setRightButton(getString(R.string.btn_name_confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgConfirm.dismiss();
				// Cleared so that the next call builds a fresh dialog.
				dlgConfirm = null;
				if (isConfirm) {
					// The request goes out after the dialog closes, and its reply is handled in
					// OnReceived.
					orderConfirmPackage.initData(orderId);
					startConnet(orderConfirmPackage, true);
				} else {
					orderCancelPackage.initData(orderId);
					startConnet(orderCancelPackage, true);
				}
			}
		});
		dlgConfirm.setLeftButton(getString(R.string.btn_name_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgConfirm.dismiss();
				dlgConfirm = null;
			}
		});
		dlgConfirm.FullWithCostomizeShow();
	}

	private void showRatingDlg(final long orderId) {
		// A new dialog each time, so a dialog closed with the back key keeps no old rating bar.
		cDlgRatingBar = new CustomizeDialog(this, true);
		View view = InflaterView(R.layout.order_list_ratingbar_dlg);
		final RatingBar rbOrderList = (RatingBar) view.findViewById(R.id.rb_order_list_dlg);
		cDlgRatingBar.setCustomView(view);
		cDlgRatingBar.setTitle(getString(R.string.order_dlg_ratingbar_title));

		cDlgRatingBar.setRightButton(getString(R.string.btn_name_confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rating is cut to a whole number, so 3.5 stars sends 3. Anything under one
				// star gives 0, which only shows a toast and keeps the dialog open.
				int ratingLv = (int) rbOrderList.getRating();
				if (ratingLv == 0) {
					ToolUtils.showToast(mContext, R.string.toast_order_rating_is_not_null, false);
				} else {
					cDlgRatingBar.dismiss();
					cDlgRatingBar = null;
					orderShopRatingPackage.initData(orderId, ratingLv);
					startConnet(orderShopRatingPackage, true);
				}
			}
		});
		cDlgRatingBar.setLeftButton(getString(R.string.btn_name_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cDlgRatingBar.dismiss();
				cDlgRatingBar = null;
			}
		});
		cDlgRatingBar.FullWithCostomizeShow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right_btn:
			goMessageList();
			break;
		default:
			break;
		}
	}

	/**
	 * A tab root has no page to go back to: back returns to the home tab, as the cart tab does.
	 */
	@Override
	public void onBackPressed() {
		finish();
		Intent intent = new Intent(this, MainActivityGroup.class);
		// The extra shopTabTagHome is set to true. FLAG_ACTIVITY_CLEAR_TOP clears the activities
		// above an existing MainActivityGroup instead of stacking a new one.
		intent.putExtra("shopTabTagHome", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
