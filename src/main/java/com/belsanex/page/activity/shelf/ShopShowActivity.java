/*
 * Shows one shop's details (name, rating, address, phone, hours and freight terms) and its shelf
 * categories in a pull-to-refresh list. onCreate reads the shop id and name from the launching
 * intent, and findView builds the views and the adapter. Each onResume attaches a fresh image
 * loader and calls startQuest, which sends a new ShopShowPackage through startConnet. OnReceived
 * fills the header and list when the reply reports r == 0, and the first such reply triggers one
 * follow-up request. onPause stops the loader and drops it, so the next onResume must create a new
 * one.
 */
package com.belsanex.page.activity.shelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belsanex.page.AbsSubActivity;
import com.belsanex.page.R;
import com.belsanex.page.adapter.ShelfAdapter;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.packages.shelf.ShopShowPackage;
import com.belsanex.page.struct.ShelfItemType;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.SearchLayout;
import com.belsanex.page.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ShopShowActivity extends AbsSubActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * Refers to this activity, so every getString, preference and toast call below uses the
	 * activity context.
	 */
	private Context mContext = ShopShowActivity.this;
	private LinearLayout layoutShelf;
	private ImageView ivNoData;
	private TextView mBackBtn;
	private TextView mTitleName;
	/**
	 * Falls back to 0 when the intent has no "shopId" extra. The same value goes into every
	 * request, the adapter and the category screen's "ssid" extra.
	 */
	private long mShopId;
	private String mShopName;
	private SearchLayout mSearchBar;

	private ShopShowPackage mShopShowPackage;
	private TextView mShopTitle;
	private RatingBar mShopRatingBar;
	private TextView mShopAddress;
	private TextView mShopTel;
	private TextView mShopTime;
	private TextView mShopFreight;
	private XListView shelflistView;
	private ShelfAdapter mAdapter;
	private ArrayList<ShelfItemType> mList = new ArrayList<ShelfItemType>();

	/**
	 * Starts true, so the first successful reply sends exactly one more request. After that the
	 * flag stays false for the activity's lifetime, so later resumes and refreshes make a single
	 * request each.
	 */
	private boolean isSecondRequest = true;
	private AsyncImageLoader asyncImageLoader;// 图片异步加载类

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_single_show);
		mShopId = getIntent().getLongExtra("shopId", 0);
		mShopName = getIntent().getStringExtra("shopName");
		findView();
	}

	protected void onResume() {
		super.onResume();
		// Needed because onPause nulls the loader. The adapter must receive the new instance
		// before startQuest, so images in the reply load through a running loader.
		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader(this);
		}
		// mAdapter already exists here because findView runs in onCreate, before the first
		// onResume.
		mAdapter.setImageLoader(asyncImageLoader);
		mSearchBar.setSendArea(DataPreference.getContactAreaName(mContext));
		startQuest();
	}

	/**
	 * 
	 * findView(初始化控件)
	 */
	private void findView() {
		mBackBtn = (TextView) findViewById(R.id.tv_shop_left_btn);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(ShopShowActivity.this);
		
		mTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		mTitleName.setVisibility(View.VISIBLE);
		mTitleName.setText(mShopName);
		
		findViewById(R.id.tv_shop_right_btn).setVisibility(View.INVISIBLE);
		mSearchBar = (SearchLayout) findViewById(R.id.seachbar_input);
		mSearchBar.setOnClickListener(ShopShowActivity.this);

		mShopTitle = (TextView) findViewById(R.id.tv_shop_title);
		mShopRatingBar = (RatingBar) findViewById(R.id.rb_shop_rating);
		mShopRatingBar.setIsIndicator(true);
		mShopAddress = (TextView) findViewById(R.id.tv_shop_address);
		mShopTel = (TextView) findViewById(R.id.tv_shop_tel);
		mShopTime = (TextView) findViewById(R.id.tv_shop_time);
		mShopFreight = (TextView) findViewById(R.id.tv_shop_freigh);

		layoutShelf = (LinearLayout) findViewById(R.id.layout_shelf);
		// The list is created in code and added to layoutShelf below with wrap_content height. The
		// footer is hidden because one reply carries the whole shelf list.
		shelflistView = new XListView(mContext,R.style.customListView);
		shelflistView.setXListViewListener(this);
		shelflistView.setSelector(R.color.transparent);
		shelflistView.mFooterView.setVisibility(View.GONE);
		
		// The adapter starts with no data; freshGridView fills it later through formateData.
		mAdapter = new ShelfAdapter(ShopShowActivity.this, null);
		mAdapter.setBackType("back_shop");// 标记类型（Shop）
		shelflistView.setAdapter(mAdapter);

		layoutShelf.addView(shelflistView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		ivNoData = (ImageView)findViewById(R.id.iv_nodata);
	}

	/**
	 * 
	 * startQuest(獲取數據)
	 */
	private void startQuest() {
		AppLogger.e("SHOP_SHELF", "shopShow mShopId == "	+ mShopId);
		// A new package is built for each request. OnReceived compares dataId against this field,
		// so it always checks the most recently created package.
		mShopShowPackage = new ShopShowPackage(this, mContext);
		mShopShowPackage.initalData(mShopId);
		mShopShowPackage.setPageTime(strPageTime(PageStatistics.SHOPSHOWACTIVITY, pageStatisticsTime));
		startConnet(mShopShowPackage, true);
	}

	protected void onPause() {
		super.onPause();
		// 停止加载图片
		if (asyncImageLoader != null) {
			asyncImageLoader.stopLoadDrawable();
			asyncImageLoader = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_search:
			ToolUtils.showToast(mContext, getResources().getString(R.string.test_search), false);
			break;
		case R.id.tv_shop_left_btn:
			goback();
			break;
		}
	}

	public void OnReceived(int dataId) {
		super.OnReceived(dataId);
		// Replies for other packages, and replies with a nonzero r, leave the screen unchanged.
		if (mShopShowPackage.packageId == dataId) {
			if (mShopShowPackage.r == 0) {
				refreshShopShow(mShopShowPackage);
				if (isSecondRequest) {
					isSecondRequest = false;
					startQuest();
				}
			}
		}
	}

	/**
	 * 刷新信息
	 * 
	 * @param shopShowPackage
	 */
	private void refreshShopShow(ShopShowPackage shopShowPackage) {
		mShopTitle.setText(shopShowPackage.name);
		mShopRatingBar.setRating(shopShowPackage.lv);
		mShopAddress.setText(shopShowPackage.addr);
		mShopTel.setText(shopShowPackage.tel);
		mShopTime.setText(shopShowPackage.time);
		// The text joins, in order: a label, fr converted by changeRMB, the price unit, the
		// "enough" text, the threshold mfr, and the free-freight text. The two numbers become
		// strings with + "" before conversion.
		String freightText = mContext.getString(R.string.text_shopmerchant_freight)
				+ ToolUtils.changeRMB(shopShowPackage.fr + "")
				+ mContext.getString(R.string.text_shopcart_price_unit)
				+ mContext.getString(R.string.text_shopcart_enough_quote)
				+ ToolUtils.changeRMB(shopShowPackage.mfr + "")
				+ mContext.getString(R.string.text_shopcart_free_freight);
		mShopFreight.setText(freightText);

		// A null or empty list shows the no-data image and hides the whole shelf container.
		if (shopShowPackage.list == null || shopShowPackage.list.size() <= 0) {
			ivNoData.setVisibility(View.VISIBLE);
			layoutShelf.setVisibility(View.GONE);
		} else {
			ivNoData.setVisibility(View.GONE);
			layoutShelf.setVisibility(View.VISIBLE);
			freshGridView(shopShowPackage.list);// 更新里面的货架gridview
		}
	}

	/**
	 * 
	 * freshGridView(更新里面的gridview)
	 * @param list
	 */
	private void freshGridView(ArrayList<ShelfItemType> list) {
		// The local list and the adapter's sumList are both emptied before copying. Otherwise a
		// reload of the same shop (the second request or a refresh) would append the categories
		// twice.
		if (mList.size() == 0 || mList == null) {
		} else {
			mList.clear();
		}
		if (mAdapter.sumList != null && mAdapter.sumList.size() > 0) {
			mAdapter.sumList.clear();
		}
		// The copy keeps mList in the same order as the reply, and onItemClick indexes it by
		// position.
		for (ShelfItemType mBean : list) {
			mList.add(mBean);
			AppLogger.e("SHOP_SHELF", mBean.name);
		}
		// The shop id is set before formateData runs.
		mAdapter.setShopId(mShopId);// 设置shop的id
		mAdapter.formateData(mList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (mList == null || mList.size() == 0) {
			return;
		}

		// Positions outside mList are ignored.
		if (position < 0 || position >= mList.size()) {
			return;
		}
		ShelfItemType shelfItemType = mList.get(position);
		Intent intent = new Intent(ShopShowActivity.this, ShelfTypeShowActivity.class);
		intent.putExtra("shelfTypeId", shelfItemType.id);
		intent.putExtra("shelfTypeName", shelfItemType.name);
		intent.putExtra("ssid", mShopId);

		AppLogger.e("FEN_DAN", "商店：" + "good.ssid==" + mShopId);
		AppLogger.e("FEN_DAN", "商店：" + "good.spid==" + shelfItemType.id);

		startActivity(intent);

	}

	@Override
	public void onRefresh() {
		// getLastRefreshTime also saves the current time as the new last refresh time. The label
		// therefore shows the time since the previous refresh, and each call moves that mark
		// forward.
		shelflistView.setRefreshTime(getLastRefreshTime());
		// Stops the header and footer animations at once, before the reply arrives.
		onLoad(shelflistView);
		startQuest();
		// Load-more is switched off after each refresh or load, matching the single-page reply.
		shelflistView.setPullLoadEnable(false);
		shelflistView.mFooterView.setHintViewMsg(false);
		
	}

	@Override
	public void onLoadMore() {
		startQuest();
		shelflistView.setPullLoadEnable(false);
		shelflistView.mFooterView.setHintViewMsg(false);
	}
	
	private void onLoad(XListView xLv) {
		xLv.stopRefresh();
		xLv.stopLoadMore();
	}
	
	private String getLastRefreshTime(){
		// The stored value and now use the same pattern, so ToolUtils.getRefreshTimeMsg compares
		// strings of one format.
		SimpleDateFormat sdfutil = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String refreshNowTime = sdfutil.format(new Date());
		String lastRefreshTime = DataPreference.getOrderRefreshTime(mContext);
		String refreshTime = ToolUtils.getRefreshTimeMsg(mContext,lastRefreshTime,refreshNowTime);
		DataPreference.setOrderRefreshTime(mContext, refreshNowTime);
		return refreshTime;
	}
}
