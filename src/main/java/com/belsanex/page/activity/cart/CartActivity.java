/*
 * Shows the shopping cart as one view per order group and keeps the cart tab badge in step. On
 * each resume, and on onFreshPage, it sends a ShopCartListPackage. When logged out, the request is
 * built from the local ShopCartLocalData items, the last area id and the change count; when logged
 * in, only the contact area id is sent. OnReceived rebuilds layoutOrderList from the reply's
 * clist, writes items and the returned area back to the local database when logged out, and
 * flattens all items into sumOrderGoods. The edit button stores the current package and picture
 * list in static SnowConstants fields before opening CartEditActivity.
 */
package com.belsanex.page.activity.cart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.page.AbsActivityGroup;
import com.belsanex.page.AbsSubActivity;
import com.belsanex.page.MainActivityGroup;
import com.belsanex.page.R;
import com.belsanex.page.adapter.CartListAdapter;
import com.belsanex.page.constant.SnowConstants;
import com.belsanex.page.db.ShopCartInfo;
import com.belsanex.page.db.ShopCartItem;
import com.belsanex.page.db.ShopCartLocalData;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.packages.cart.EditCartPackage;
import com.belsanex.page.packages.cart.ShopCartListPackage;
import com.belsanex.page.struct.OrderItem;
import com.belsanex.page.struct.ShopCartObservable;
import com.belsanex.page.struct.ShopItem;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.CartLayout;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class CartActivity extends AbsSubActivity implements View.OnClickListener,
		CartListAdapter.RefreshListener {

	// 查询购物车 网络请求
	private ShopCartListPackage mShopCartListPackage;
	private EditCartPackage mEditCartPackage;

	private AsyncImageLoader drawableDownLoader;

	private ArrayList<Bitmap> mShopCartListPic = new ArrayList<Bitmap>();

	private TextView mTitleName;
	private TextView mEditBtn;
	private LinearLayout viewNodata;

	private LinearLayout layoutOrderList;

	private ShopCartLocalData shopCartDB; // 历史记录数据库
	/**
	 * Change count read from the stored cart info, or 0 when there is none.
	 */
	private int mItemChaned = 0;
	/**
	 * Contact area id from preferences, used as the request area when logged out.
	 */
	private long mNowAreaId;
	private Context mContext = this;

	/**
	 * Shared full-width, wrap-height params for the split-order marker and every CartLayout.
	 */
	private LinearLayout.LayoutParams mParm = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	// 下单
	private ArrayList<ShopItem> sumOrderGoods = new ArrayList<ShopItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_cart);
		findView();

		openShopCartCache();
		drawableDownLoader = new AsyncImageLoader(this);

	}

	/**
	 * 初始化购物车查询本地数据库历史数据
	 */
	private void openShopCartCache() {

		// Local cart database obtained through getInstance.
		shopCartDB = ShopCartLocalData.getInstance(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Image loading stops while the screen is paused.
		drawableDownLoader.stopLoadDrawable();
	}

	/**
	 * 未登录状态
	 */
	private void unLoginRequestData() {

		mShopCartListPackage = new ShopCartListPackage(this, mContext);

		// Last area id kept with the local cart, or 0 when no cart info row exists.
		long lhid = 0;
		// 从数据库取值
		ShopCartInfo cartInfo = shopCartDB.getShopCartInfoData();
		if (cartInfo != null) {

			lhid = cartInfo.getmLastAreaId();

			mNowAreaId = DataPreference.getContactAreaId(mContext);
			// 请求的地区ID

			mItemChaned = cartInfo.getmItemChanged();

		} else {

			lhid = 0;

			mNowAreaId = DataPreference.getContactAreaId(mContext);
			mItemChaned = 0;
		}

		// 请求购物车数量，赋值到底部购物车
		ShopCartObservable.getInstance().setShopTabNum(
				AbsActivityGroup.INDEX_TAB_TAG_CART,
				shopCartDB.getShopCartDataCount(ShopCartItem.TABNAME_SHOPPING_CART_ITEM));

		// The badge has already been set from the local item count. Only a non-empty local list
		// sends a request; otherwise the empty view is shown with no network call.
		ArrayList<ShopCartItem> cartItems = shopCartDB.getShopCartData();

		if (cartItems != null && cartItems.size() > 0) {

			// 有数据作为请求参数
			mShopCartListPackage.init(mNowAreaId, cartItems, lhid, mItemChaned);
			mShopCartListPackage.setPageTime(strPageTime(PageStatistics.CARTACTIVITY, pageStatisticsTime)); // 统计购物车页面
			startConnet(mShopCartListPackage, true);

		} else {
			// 无数据
			// 清空 层
			if (layoutOrderList != null || layoutOrderList.getChildCount() > 0) {
				layoutOrderList.removeAllViews();
				// 恢复到无数据状态
			}

			// 无数据状态
			viewNodata.setVisibility(View.VISIBLE);
			layoutOrderList.setVisibility(View.GONE);

		}
	}

	/**
	 * 登录状态的查询
	 */
	private void loginedRequestData() {
		// A logged-in request sends no local items, 0 for the last area and 0 for the change
		// count.
		mShopCartListPackage = new ShopCartListPackage(this, mContext);
		mShopCartListPackage.init(DataPreference.getContactAreaId(mContext),
				null, 0L, 0);
		mShopCartListPackage.setPageTime(strPageTime(PageStatistics.CARTACTIVITY, pageStatisticsTime)); // 统计购物车页面
		startConnet(mShopCartListPackage, true);
	}

	/**
	 * 更新本地购物车数据
	 */
	private void updataShopCartItemData(ArrayList<OrderItem> list) {

		// Collects every item whose bf is false across all orders; for example, orders holding
		// (false, true) and (false) store two rows. An empty list is still passed to the database.
		ArrayList<ShopCartItem> goodlist = new ArrayList<ShopCartItem>();

		if (list != null && list.size() > 0) {
			for (OrderItem bean : list) {
				ArrayList<ShopItem> sItems = bean.list;
				if (sItems != null) {
					for (ShopItem good : sItems) {
						if (!good.bf) {
							// 需要提交,将兼容入库
							goodlist.add(new ShopCartItem(
									good.pid, 
									good.ssid,
									good.lck,
									good.qt,
									good.spid
									));
						}
					}
				}
			}
		}

		shopCartDB.addOrUpdataShopCartGoods(goodlist);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Set on every resume, along with clearing the login target.
		SendOrderActivity.isRemsum = true;// 防止第二次进入订单列表页面，需要从新重新获取数据
		
		SnowConstants.TYPE_LOGIN_PARM = "";

		if (DataPreference.isLogin(mContext)) {
			loginedRequestData();
		} else {
			unLoginRequestData();
		}

	}

	/**
	 * 清空购物车图片和数据数据
	 */
	private void clearShopCartPicAndData() {

		// shopCartViewList is a static list in SnowConstants, so clearing it affects every holder
		// of that list.
		if (SnowConstants.shopCartViewList != null) {
			SnowConstants.shopCartViewList.clear();
		}

		if (mShopCartListPic != null) {
			mShopCartListPic.clear();
		}

	}

	// ----------------------自定义---------------------------//

	@Override
	public void OnReceived(int dataId) {
		super.OnReceived(dataId);

		if (mShopCartListPackage.packageId == dataId) {
			// On success the badge takes the server count ic, replacing the local count set before
			// the request.
			if (mShopCartListPackage.r == 0) { // 获取购物车列表成功

				// 请求购物车数量，赋值到底部购物车
				ShopCartObservable.getInstance().setShopTabNum(AbsActivityGroup.INDEX_TAB_TAG_CART, mShopCartListPackage.ic);
				
				AppLogger.e("SHOP_NUM", "mShopCartListPackage.ic === "+mShopCartListPackage.ic);

				if (mShopCartListPackage.clist != null
						&& mShopCartListPackage.clist.size() > 0) {
					// 清空layout
					viewNodata.setVisibility(View.GONE);
					layoutOrderList.setVisibility(View.VISIBLE);
					if (layoutOrderList != null
							&& layoutOrderList.getChildCount() > 0) {
						layoutOrderList.removeAllViews();
					}

					clearShopCartPicAndData();

					refreshOrderList(mShopCartListPackage.clist);

					// Only a logged-out user keeps the returned cart locally: first the items,
					// then the area id chid, which becomes lhid on the next request.
					if (!DataPreference.isLogin(mContext)) {
						// 如果没有登录，将购物车内容进行存储数据库,网络请求那些需要更新
						updataShopCartItemData(mShopCartListPackage.clist);
						// 更新lhid
						shopCartDB.updataShopCartInfoArea(mShopCartListPackage.chid);
					}

					// sumOrderGoods is rebuilt after each successful list reply.
					saveAllOrderGoods();

				} else {
					// 无数据
					// 清空 层
					if (layoutOrderList != null
							|| layoutOrderList.getChildCount() > 0) {
						layoutOrderList.removeAllViews();
						// 恢复到无数据状态
					}

					// 无数据状态
					viewNodata.setVisibility(View.VISIBLE);
					layoutOrderList.setVisibility(View.GONE);

				}

			} else if (mEditCartPackage != null && mEditCartPackage.packageId == dataId) {
				int r = mEditCartPackage.r;
			}

		}

	}

	/**
	 * 刷新订单列表
	 */
	private void refreshOrderList(ArrayList<OrderItem> orders) {
		// With more than one order a marker row comes first, so 3 orders give 4 child views: the
		// marker plus 3 CartLayouts.
		if (layoutOrderList != null && layoutOrderList.getChildCount() > 0) {
			layoutOrderList.removeAllViews();
		}

		if (orders != null && orders.size() > 0) {
			// 所有商品添加组织
			if (orders.size() > 1) {
				// 使用一个文本标记表示
				// ------------分单提示请求
				TextView tvMark = new TextView(mContext);
				tvMark.setLayoutParams(mParm);
				tvMark.setBackgroundColor(getResources().getColor(R.color.gray_color));
				tvMark.setPadding(10, 10, 10, 10);
				tvMark.setText(R.string.test_order_open_separate);
				tvMark.setTextColor(getResources().getColor(R.color.red_color));
				tvMark.setEnabled(false);

				Drawable d = getResources().getDrawable(R.drawable.ic_wave_line);
				tvMark.setCompoundDrawables(null, null, null, d);
				layoutOrderList.addView(tvMark, mParm);
			}

			int mSize = orders.size();
			for (int i = 0; i < mSize; i++) {
				AppLogger.e("PICTURE_DOWN", "CartActivity  orderCount == "
								+ orders.size());

				// Every CartLayout shares the one image loader and gets this activity as its third
				// argument.
				CartLayout mCartLayout = new CartLayout(mContext,
						drawableDownLoader, this);
				mCartLayout.updateData(orders.get(i));
				layoutOrderList.addView(mCartLayout, mParm);
			}
		}

	}

	/**
	 * 初始化UI
	 */
	private void findView() {

		mTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		mTitleName.setText(mContext.getResources().getString(
				R.string.title_shop_card));

		mEditBtn = (TextView) findViewById(R.id.tv_shop_left_btn);
		mEditBtn.setBackgroundResource(R.drawable.bg_btn_red_word);
		mEditBtn.setText(mContext.getResources().getString(
				R.string.btn_name_edit));
		mEditBtn.setOnClickListener(this);
		
		findViewById(R.id.tv_shop_right_btn).setVisibility(View.INVISIBLE);

		layoutOrderList = (LinearLayout) findViewById(R.id.layout_orderlist);

		viewNodata = (LinearLayout) findViewById(R.id.layout_shelf);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_shop_left_btn:
			/**
			 * 判断是否有数据 若无数据，则弹出提示 若有数据 可以点击编辑按钮 且跳转至编辑界面
			 */
			if (null == mShopCartListPackage.clist
					|| mShopCartListPackage.clist.size() == 0) {
				ToolUtils.showToast(mContext, R.string.toast_nogood_noedit, false);
			} else {
				goEditActiviy();
			}
			break;

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 跳转至编辑界面
	 */
	private void goEditActiviy() {

		Intent intent = new Intent(mContext, CartEditActivity.class);

		// Static fields pass the current reply and bitmap list along with the intent.
		SnowConstants.mCurrentShopCartListPackage = mShopCartListPackage;
		SnowConstants.mCurrentShopCartListPic = mShopCartListPic;

		startActivity(intent);

	}

	/**
	 * 事件处理回退键
	 */
	@Override
	public void onBackPressed() {

		// Closes the cart, then opens the main group on its home tab.
		finish();
		goShopHomeActivity();
	}

	/**
	 * 跳转至首页商城
	 */
	private void goShopHomeActivity() {

		Intent intent = new Intent(this, MainActivityGroup.class);
		intent.putExtra("shopTabTagHome", true);
		// CLEAR_TOP removes activities above an existing MainActivityGroup instead of stacking a
		// new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	/**
	 * 保存所有商品
	 */
	public void saveAllOrderGoods() {

		// With no package or list, returns early and leaves sumOrderGoods as it was.
		if (null == mShopCartListPackage || null == mShopCartListPackage.clist) {
			return;
		}

		if (sumOrderGoods != null
				&& sumOrderGoods.size() > 0) {
			sumOrderGoods.clear();
		}

		for (OrderItem item : mShopCartListPackage.clist) {
			if (item.list != null && item.list.size() > 0) {
				for (ShopItem bean : item.list) {
					sumOrderGoods.add(bean);
				}
			}
		}
	}

	/**
	 * Called through CartListAdapter.RefreshListener; repeats onResume's steps to reload the cart.
	 */
	@Override
	public void onFreshPage() {
		
		SendOrderActivity.isRemsum = true;// 防止第二次进入订单列表页面，需要从新重新获取数据
		
		SnowConstants.TYPE_LOGIN_PARM = "";

		if (DataPreference.isLogin(mContext)) {
			loginedRequestData();
		} else {
			unLoginRequestData();
		}

	}

}
