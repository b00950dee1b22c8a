/*
 * Shows a pull-to-refresh grid of goods, three per row, loaded either from a category (when the
 * intent carries a classifyId other than "search") or from a keyword search using the contact area
 * id and the intent's ssid. onCreate picks the mode and sends the first request. onLoadNew
 * re-requests from offset 0, and onLoadMore requests from the adapter's current item count, both
 * reusing the same package. OnReceived replaces the adapter's list, tells the refresh view whether
 * more items remain, and ends a pull-refresh only when operateType marks one. Tapping a goods
 * image opens GoodsDetailActivity with that goods id.
 */
package com.belsanex.page.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.page.AbsSubActivity;
import com.belsanex.page.R;
import com.belsanex.page.activity.shelf.GoodsDetailActivity;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.http.utils.ImageCallBack;
import com.belsanex.page.packages.GoodsSearchPackage;
import com.belsanex.page.packages.home.ClassifyMorePackage;
import com.belsanex.page.struct.HomeGoods;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.view.CustomPullRefreshView;
import com.belsanex.page.view.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ClassifyMoreActivity extends AbsSubActivity implements
		View.OnClickListener, OnRefreshListener {
	private TextView tvTitleName;
	private TextView tvBack;
	private CustomPullRefreshView cprvGoods;
	private ClassifyMorePackage classifyPackage;
	private GoodsSearchPackage keywordPackage;
	private GoodsAdapter goodsAdapter;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Overwritten in onCreate by the intent extra. A value of null or "search" selects
	 * keyword-search mode in onCreate, onLoadNew and onLoadMore.
	 */
	private String classifyId = "search";
	private long ssid = -1;
	private String title;
	private String searchKeyWord;
	private int imageWidth = 0;
    private int operateType = 1; //0刷新；1加载更多,默认为1

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_page_home_classifydetail);
		initTitleBar();
		cprvGoods = (CustomPullRefreshView) findViewById(R.id.refreshview);
		cprvGoods.setOnRefreshListener(this);
		cprvGoods.setDivider(null);
		classifyPackage = new ClassifyMorePackage(this,this);
		keywordPackage = new GoodsSearchPackage(this,this);
		// Each image is a third of getWidth() less 10 (e.g. 720 gives 230), so three square images
		// fit across one row.
		imageWidth = getWidth() / 3 - 10;
		classifyId = getIntent().getStringExtra("classifyId");
		ssid = getIntent().getLongExtra("ssid", -1);
		if (classifyId != null && !classifyId.equals("search")) {
			title = getIntent().getStringExtra("classifyName");
			// The third argument is 0 for a first load or a refresh and the adapter's current item
			// count for load more; every request passes 21 as the fourth.
			classifyPackage.initData(
					DataPreference.getContactAreaId(this), classifyId, 0,
					21);
			classifyPackage.setPageTime(strPageTime(PageStatistics.CLASSIFYMOREACTIVITY,
					pageStatisticsTime));
			startConnet(classifyPackage, true);
			// The adapter starts empty. Later replies are handed in through notifyDataChanged as
			// copies, since the package's list is filled on the connection thread.
			goodsAdapter = new GoodsAdapter(new ArrayList<HomeGoods>());
			cprvGoods.setAdapter(goodsAdapter);
		} else {
			searchKeyWord = getIntent().getStringExtra("shop_search_keyword");
			title = getString(R.string.goods_search_title);
			keywordPackage.initData(DataPreference.getContactAreaId(this), ssid,0,21, searchKeyWord);
			keywordPackage.setPageTime(strPageTime(PageStatistics.CLASSIFYMOREACTIVITY, pageStatisticsTime));
			startConnet(keywordPackage, true);
			goodsAdapter = new GoodsAdapter(new ArrayList<HomeGoods>());
			cprvGoods.setAdapter(goodsAdapter);
		}
		tvTitleName.setText(title);
	}

	private void initTitleBar() {
		tvTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		tvBack = (TextView) findViewById(R.id.tv_shop_left_btn);
		tvBack.setOnClickListener(this);
		findViewById(R.id.tv_shop_right_btn).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh loader is made on each resume and stopped in onPause, so getView relies on
		// onResume having run before rows are drawn.
		asyncImageLoader = new AsyncImageLoader(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		asyncImageLoader.stopLoadDrawable();
	}

	@Override
	public void OnReceived(int dataId) {
		boolean muchMore=false;
		String mText="";
		if (dataId == classifyPackage.packageId) {
			if (classifyPackage.r == 0) {
				// More items remain while the received list is shorter than the package's size.
				// For example, 21 received of 50 shows the "more" text, and 50 of 50 clears it.
				if(classifyPackage.goodslist.size()<classifyPackage.size){
					muchMore=true;
				}
				else{
					muchMore=false;
				}
				if(muchMore){
					mText=getString(R.string.text_more);
				}
				else{
					mText="";
				}
                // The adapter's whole list is replaced rather than appended to, so onLoadMore's
                // next offset equals this list's size.
                goodsAdapter.notifyDataChanged(new ArrayList<HomeGoods>(classifyPackage.goodslist));
			}
		} else if (dataId == keywordPackage.packageId) {
			if (keywordPackage.r == 0) {
				// An empty search result shows the not-found text and leaves the adapter's current
				// list untouched.
				if(keywordPackage.goodslist.size()==0){
					muchMore=false;
					mText=getString(R.string.text_goods_not_find);
				}
				else{
					if(keywordPackage.goodslist.size()<keywordPackage.size){
						muchMore=true;
					}
					else{
						muchMore=false;
					}
					if(muchMore){
						mText=getString(R.string.text_more);
					}
					else{
						mText="";
					}
					goodsAdapter.notifyDataChanged(new ArrayList<HomeGoods>(keywordPackage.goodslist));
				}
			}
		}
		// Runs for every reply. A failed reply, or one from an unrelated package, passes false and
		// an empty text.
		cprvGoods.onMoreComplete(muchMore, mText);
	    // operateType starts at 1, so the first load from onCreate never calls onRefreshComplete;
	    // only replies that follow onLoadNew do.
	    if(operateType==0){
	    	cprvGoods.onRefreshComplete();
	    }
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_left_btn:
			goback();
			break;
		}
	}

	@Override
	public void onLoadNew() {
		operateType=0;
		if (classifyId != null
				&& !classifyId.equals("search")) {
			classifyPackage.initData(
					DataPreference.getContactAreaId(this), classifyId, 0,
					21);
			classifyPackage.setPageTime(strPageTime(PageStatistics.CLASSIFYMOREACTIVITY,
					pageStatisticsTime));
			startConnet(classifyPackage, false);
		} else {
			keywordPackage.setPageTime(strPageTime(PageStatistics.CLASSIFYMOREACTIVITY, pageStatisticsTime));
			keywordPackage.initData(DataPreference.getContactAreaId(this), ssid, 0, 21, searchKeyWord);
			startConnet(keywordPackage, false);
		}
	}

	@Override
	public void onLoadMore() {
		operateType=1;
		if (classifyId != null
				&& !classifyId.equals("search")) {
			classifyPackage.initData(
					DataPreference.getContactAreaId(this), classifyId, goodsAdapter.getSize(), 21);
			classifyPackage.setPageTime(strPageTime(PageStatistics.CLASSIFYMOREACTIVITY,
					pageStatisticsTime));
			startConnet(classifyPackage, false);
		} else {
			keywordPackage.initData(DataPreference.getContactAreaId(this), ssid, goodsAdapter.getSize(), 21, searchKeyWord);
			keywordPackage.setPageTime(strPageTime(PageStatistics.CLASSIFYMOREACTIVITY, pageStatisticsTime));
			startConnet(keywordPackage, false);
		}
	}

	/**
	 * Turns the flat goods list into rows of three, where row p holds items 3p, 3p+1 and 3p+2.
	 * goods0 to goods2 hold the goods last bound by getView, and each click listener keeps its own
	 * reference.
	 */
	class GoodsAdapter extends BaseAdapter {
		private List<HomeGoods> goodsList;
		private HomeGoods goods0 = null;
		private HomeGoods goods1 = null;
		private HomeGoods goods2 = null;

		public GoodsAdapter(List<HomeGoods> mGoodsList) {
			this.goodsList = mGoodsList;
		}
		public void notifyDataChanged(List<HomeGoods> mGoodslist)
		{
			this.goodsList = mGoodslist;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Rows are the item count divided by three and rounded up: 7 items give 7/3 + 1 = 3
			// rows, 6 give 2, and 0 give 0.
			return (goodsList.size() % 3 == 0) ? (goodsList.size() / 3)
					: goodsList.size() / 3 + 1;
		}
		public int getSize()
		{
			// Counts goods, not rows; onLoadMore sends this as the next request offset.
			return goodsList.size();
		}
		@Override
		public Object getItem(int position) {
			return goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = InflaterView(R.layout.shop_page_goods_item);
				holder.ivGoods1 = (ImageView) convertView
						.findViewById(R.id.iv_goods1);
				holder.ivGoods1.setLayoutParams(new LinearLayout.LayoutParams(
						imageWidth, imageWidth));
				holder.tvName1 = (TextView) convertView
						.findViewById(R.id.tv_name1);
				holder.tvSpec1 = (TextView) convertView
						.findViewById(R.id.tv_spec1);
				holder.tvPrice1 = (TextView) convertView
						.findViewById(R.id.tv_price1);
				holder.ivGoods2 = (ImageView) convertView
						.findViewById(R.id.iv_goods2);
				holder.ivGoods2.setLayoutParams(new LinearLayout.LayoutParams(
						imageWidth, imageWidth));
				holder.tvName2 = (TextView) convertView
						.findViewById(R.id.tv_name2);
				holder.tvSpec2 = (TextView) convertView
						.findViewById(R.id.tv_spec2);
				holder.tvPrice2 = (TextView) convertView
						.findViewById(R.id.tv_price2);
				holder.ivGoods3 = (ImageView) convertView
						.findViewById(R.id.iv_goods3);
				holder.ivGoods3.setLayoutParams(new LinearLayout.LayoutParams(
						imageWidth, imageWidth));
				holder.tvName3 = (TextView) convertView
						.findViewById(R.id.tv_name3);
				holder.tvSpec3 = (TextView) convertView
						.findViewById(R.id.tv_spec3);
				holder.tvPrice3 = (TextView) convertView
						.findViewById(R.id.tv_price3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// getCount keeps 3p below the list size for each row it reports, so the first slot
			// always has a goods item and is never hidden.
			if (position * 3 < goodsList.size()) {
				goods0 = goodsList.get(position * 3);
				holder.ivGoods1
						.setOnClickListener(new OnGoodsClickListener(goods0));
				if (goods0.img != null && goods0.img.length() > 0) {
					// The image URL becomes the view's tag so the load callback can find the view
					// through cprvGoods.findViewWithTag. If the view has since been given another
					// URL, the late image goes to whichever view, if any, still carries this one.
					holder.ivGoods1.setTag(goods0.img);
					Drawable drawable = asyncImageLoader.loadDrawable(
							goods0.img, new ImageCallBack() {
								@Override
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									ImageView imageView = (ImageView) cprvGoods
											.findViewWithTag(imageUrl);
									if (imageView != null) {
										if (imageDrawable == null) {
											imageView.setImageDrawable(null);
										} else {
											imageView
													.setImageDrawable(imageDrawable);
										}
									}
								}
							});
					// Whatever loadDrawable returns right away is shown now, and the callback may
					// replace it later.
					holder.ivGoods1.setImageDrawable(drawable);

				} else {
					holder.ivGoods1.setImageDrawable(null);
				}
				holder.tvName1.setText(goods0.name);
				holder.tvSpec1.setText(goods0.spec);
				float price1 = (float) (goods0.price / 100.0);
				holder.tvPrice1.setText("\uffe5 " + price1);
			}

			// Slots past the end of the list are made INVISIBLE rather than GONE, so the remaining
			// slots keep their width. They are set back to VISIBLE here because a recycled row may
			// have hidden them.
			if (position * 3 + 1 < goodsList.size()) {
				holder.ivGoods2.setVisibility(View.VISIBLE);
				holder.tvName2.setVisibility(View.VISIBLE);
				holder.tvSpec2.setVisibility(View.VISIBLE);
				holder.tvPrice2.setVisibility(View.VISIBLE);
				goods1 = goodsList.get(position * 3 + 1);
				holder.ivGoods2
						.setOnClickListener(new OnGoodsClickListener(goods1));
				if (goods1.img != null && goods1.img.length() > 0) {
					holder.ivGoods2.setTag(goods1.img);
					Drawable drawable = asyncImageLoader.loadDrawable(
							goods1.img, new ImageCallBack() {
								@Override
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									ImageView imageView = (ImageView) cprvGoods
											.findViewWithTag(imageUrl);
									if (imageView != null) {
										if (imageDrawable == null) {
											imageView.setImageDrawable(null);
										} else {
											imageView
													.setImageDrawable(imageDrawable);
										}
									}
								}
							});
					holder.ivGoods2.setImageDrawable(drawable);
				} else {
					holder.ivGoods2.setImageDrawable(null);
				}
				holder.tvName2.setText(goods1.name);
				holder.tvSpec2.setText(goods1.spec);
				float price2 = (float) (goods1.price / 100.0);
				holder.tvPrice2.setText("\uffe5 " + price2);
			} else {
				holder.ivGoods2.setVisibility(View.INVISIBLE);
				holder.tvName2.setVisibility(View.INVISIBLE);
				holder.tvSpec2.setVisibility(View.INVISIBLE);
				holder.tvPrice2.setVisibility(View.INVISIBLE);
			}

			// Works like the second slot. With 7 items, row 2 shows only item 6 and hides its
			// second and third slots.
			if (position * 3 + 2 < goodsList.size()) {
				holder.ivGoods3.setVisibility(View.VISIBLE);
				holder.tvName3.setVisibility(View.VISIBLE);
				holder.tvSpec3.setVisibility(View.VISIBLE);
				holder.tvPrice3.setVisibility(View.VISIBLE);
				goods2 = goodsList.get(position * 3 + 2);
				holder.ivGoods3
						.setOnClickListener(new OnGoodsClickListener(goods2));
				if (goods2.img != null && goods2.img.length() > 0) {
					holder.ivGoods3.setTag(goods2.img);
					Drawable drawable = asyncImageLoader.loadDrawable(
							goods2.img, new ImageCallBack() {
								@Override
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									ImageView imageView = (ImageView) cprvGoods
											.findViewWithTag(imageUrl);
									if (imageView != null) {
										if (imageDrawable == null) {
											imageView.setImageDrawable(null);
										} else {
											imageView
													.setImageDrawable(imageDrawable);
										}
									}
								}
							});
					holder.ivGoods3.setImageDrawable(drawable);
				} else {
					holder.ivGoods3.setImageDrawable(null);
				}
				holder.tvName3.setText(goods2.name);
				holder.tvSpec3.setText(goods2.spec);
				float price3 = (float) (goods2.price / 100.0);
				holder.tvPrice3.setText("\uffe5 " + price3);
			} else {
				holder.ivGoods3.setVisibility(View.INVISIBLE);
				holder.tvName3.setVisibility(View.INVISIBLE);
				holder.tvSpec3.setVisibility(View.INVISIBLE);
				holder.tvPrice3.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}

	/**
	 * Holds the twelve child views of one row, so a recycled convertView is rebound without
	 * repeated findViewById calls.
	 */
	final class ViewHolder {
		ImageView ivGoods1;
		TextView tvName1;
		TextView tvSpec1;
		TextView tvPrice1;
		ImageView ivGoods2;
		TextView tvName2;
		TextView tvSpec2;
		TextView tvPrice2;
		ImageView ivGoods3;
		TextView tvName3;
		TextView tvSpec3;
		TextView tvPrice3;
	}

	/**
	 * Bound to one goods item when its row is drawn and replaced when the row is rebound, so a tap
	 * opens the detail for the goods shown at that moment.
	 */
	class OnGoodsClickListener implements View.OnClickListener {
		private HomeGoods goods;

		public OnGoodsClickListener(HomeGoods goods) {
			this.goods = goods;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(),
					GoodsDetailActivity.class);
			intent.putExtra("goodsId", goods.id);
			startActivity(intent);
		}

	}
}
