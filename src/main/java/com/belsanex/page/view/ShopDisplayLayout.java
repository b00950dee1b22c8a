/*
 * Builds a shop page: the constructor inflates the layout and binds the search bar, header text
 * views, a read-only rating bar and a product grid whose adapter is given mList.
 * requestShopBaseInfo creates a ShopShowPackage and has the hosting activity send it. Its callback
 * fills the header only when the received id matches that package and r is 0. It then composes a
 * freight message and either refills the grid or shows the no-data image. The context must be a
 * ShopDisplayActivity, because the request casts it to reach the activity's timing and connection
 * methods.
 */
package com.belsanex.page.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belsanex.page.R;
import com.belsanex.page.activity.shelf.ShopDisplayActivity;
import com.belsanex.page.adapter.ShopDisplayAdapter;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.packages.shelf.ShopShowPackage;
import com.belsanex.page.struct.ShelfItemType;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;

import java.util.ArrayList;

public class ShopDisplayLayout extends LinearLayout{
	private Context mContext = null;//上下文
	private SearchLayout mSearchBar;//搜索栏

	private AsyncImageLoader mAsyncImageLoader;
	private ShopShowPackage mShopShowPackage; // 门店信息查询
	/**
	 * Captured when the layout is created and later passed with the page constant to strPageTime
	 * when the request is built.
	 */
	private long pageStatisticsTime = System.currentTimeMillis();// 计算上报页面统计数据

	private TextView mShopTitle, mShopAddress, mShopTel, mShopTime, mShopFreight;
	private ImageView ivNoData;
	private RatingBar mShopRatingBar; // 星级评价
	private GridView mGridview;
	private ShopDisplayAdapter mShopDisplayAdapter;
	/**
	 * Handed to the adapter at construction; updateGridView clears and refills this same list
	 * instead of assigning a new one, then notifies the adapter.
	 */
	private ArrayList<ShelfItemType> mList = new ArrayList<ShelfItemType>();

	public ShopDisplayLayout(Context context) {
		super(context);
		this.mContext = context;

		setContentView();

		if (mAsyncImageLoader == null) {
			mAsyncImageLoader = new AsyncImageLoader(mContext);
		}
	}

	private void setContentView() {
		View mShopView = View.inflate(mContext, R.layout.page_shop_display_item, null);

		mSearchBar = (SearchLayout) mShopView.findViewById(R.id.seachbar_input);
		mSearchBar.setSendArea(DataPreference.getContactAreaName(mContext));
		mShopTitle = (TextView) mShopView.findViewById(R.id.tv_shop_title);
		mShopRatingBar = (RatingBar) mShopView.findViewById(R.id.rb_shop_rating);
		mShopRatingBar.setIsIndicator(true);
		mShopAddress = (TextView) mShopView.findViewById(R.id.tv_shop_address);
		mShopTel = (TextView) mShopView.findViewById(R.id.tv_shop_tel);
		mShopTime = (TextView) mShopView.findViewById(R.id.tv_shop_time);
		mShopFreight = (TextView) mShopView.findViewById(R.id.tv_shop_freigh);
		ivNoData = (ImageView) mShopView.findViewById(R.id.iv_nodata);

		mGridview = (GridView) mShopView.findViewById(R.id.shelf_gridview);
		// A ColorDrawable of 0 is fully transparent, so pressed or selected grid cells draw no
		// highlight.
		mGridview.setSelector(new ColorDrawable(0));
		mShopDisplayAdapter = new ShopDisplayAdapter(mContext, mList);
		mShopDisplayAdapter.setBackType("back_shop");
		mGridview.setAdapter(mShopDisplayAdapter);

		addView(mShopView);
	}
	
	/**
	 * 请求门店基础信息
	 */
	public void requestShopBaseInfo(final long mShopId) {
		// The callback reads the mShopShowPackage field at delivery time, so it is checked against
		// whichever package this method created most recently.
		IOReceive mIOReceive = new IOReceive() {

			@Override
			public void OnReceived(int dataId) {
				// 门店基础信息
				if (mShopShowPackage.packageId == dataId && mShopShowPackage.r == 0)
					updateShopBaseInfo(mShopId,mShopShowPackage);
			}
		};
		// The package gets the shop id and page timing before it is handed to the activity to
		// send.
		mShopShowPackage = new ShopShowPackage(mIOReceive, mContext);
		mShopShowPackage.initalData(mShopId);
		// Both casts throw ClassCastException unless this layout was created with a
		// ShopDisplayActivity as its context.
		mShopShowPackage.setPageTime(((ShopDisplayActivity) mContext).strPageTime(PageStatistics.SHOPSHOWACTIVITY,pageStatisticsTime));
		((ShopDisplayActivity) mContext).startConnet(mShopShowPackage, true);
	}

	/**
	 * update 门店基础信息
	 * 
	 * @param shopShowPackage
	 */
	private void updateShopBaseInfo(long mShopId,ShopShowPackage shopShowPackage) {
		mShopTitle.setText(shopShowPackage.name);
		mShopRatingBar.setRating(shopShowPackage.lv);
		mShopAddress.setText(shopShowPackage.addr);
		mShopTel.setText(shopShowPackage.tel);
		mShopTime.setText(shopShowPackage.time);

		String mShopEnoughQuote = mContext.getString(R.string.text_shopcart_enough_quote);
		String mShopFreightString = mContext.getString(R.string.text_shopcart_freight_notify);
		String mPriceUnit = mContext.getString(R.string.text_shopcart_price_unit);
		String mShopFreeFreightString = mContext.getString(R.string.text_shopcart_free_freight);
		String mShopEnoughMoneySendString = mContext.getString(R.string.text_shopcart_enough_price_send);
		String mShopSendEnough = mContext.getString(R.string.text_shopcart_send_enough);
		String mShopFreeFreightAndSend = mContext.getString(R.string.text_shopcart_send_free);
		// Exactly one branch runs when efs is zero or positive; a negative efs matches none and
		// leaves the text empty. For example, efs 0 with mfr 0 gives the freight label plus the
		// free-delivery text, while efs 20 with mfr 50 gives the fee fr, then 20 with the
		// send-enough text, then 50 with the free-freight text, each amount passed through
		// changeRMB as a string.
		String freightMsg = "";
		if (shopShowPackage.efs == 0 && shopShowPackage.mfr > 0) // 无起送价，满多少免运费
			freightMsg = mShopFreightString + ToolUtils.changeRMB(shopShowPackage.fr + "") + mPriceUnit + mShopEnoughQuote + ToolUtils.changeRMB(shopShowPackage.mfr + "") + mShopFreeFreightString;
		else if (shopShowPackage.efs == 0 && shopShowPackage.mfr <= 0) // 无起送价，免配送费
			freightMsg = mShopFreightString + mShopFreeFreightAndSend;
		else if (shopShowPackage.efs > 0 && shopShowPackage.mfr <= 0)// 满多少才配送
			freightMsg = mShopFreightString + ToolUtils.changeRMB(shopShowPackage.fr + "") + mPriceUnit + mShopEnoughQuote + ToolUtils.changeRMB(shopShowPackage.efs + "") + mShopEnoughMoneySendString;
		else if (shopShowPackage.efs > 0 && shopShowPackage.mfr > 0)
			freightMsg = mShopFreightString + ToolUtils.changeRMB(shopShowPackage.fr + "") + mPriceUnit + mShopEnoughQuote + ToolUtils.changeRMB(shopShowPackage.efs + "") + mShopSendEnough + ToolUtils.changeRMB(shopShowPackage.mfr + "") + mShopFreeFreightString;
		mShopFreight.setText(freightMsg);

		// A null or empty list only swaps visibility, so whatever items the grid held before stay
		// in mList.
		if (shopShowPackage.list != null && shopShowPackage.list.size() > 0) {
			ivNoData.setVisibility(View.GONE);
			mGridview.setVisibility(View.VISIBLE);
			updateGridView(mShopId,shopShowPackage.list);
		} else {
			ivNoData.setVisibility(View.VISIBLE);
			mGridview.setVisibility(View.GONE);
		}
	}

	private void updateGridView(long mShopId, ArrayList<ShelfItemType> list) {
		// mList is assigned at construction and never reassigned, so this condition is always true
		// and the list is always cleared before refilling.
		if (mList.size() != 0 || mList != null)
			mList.clear();
		for (ShelfItemType mBean : list)
			mList.add(mBean);
		// The shop id is set before the notify call so that items redrawn by the notify already
		// see it.
		mShopDisplayAdapter.setShopId(mShopId);
		mShopDisplayAdapter.notifyDataSetChanged();
	}

}
