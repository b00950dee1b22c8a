/*
 * Shows the local shop home page for the stored contact area. It requests categories with their
 * goods and builds one row per category, each row a single-line grid of goods. When r is 0 but no
 * category has goods, it shows a cover with two buttons: one sends a no-shop feedback request, the
 * other switches to the first hot area. When r is 6, it shows a not-in-business-hours image
 * instead. Pull-to-refresh and the area button reload through onLoadNew, which the isLoadFinish
 * flag gates. onResume reloads only when the stored area id has changed since the last load. Back
 * asks for confirmation and then ends the process.
 */
package com.belsanex.page.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.page.AbsSubActivity;
import com.belsanex.page.R;
import com.belsanex.page.activity.shelf.GoodsDetailActivity;
import com.belsanex.page.activity.shelf.ShopSearchActivity;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.http.utils.ImageCallBack;
import com.belsanex.page.packages.home.NoShopFeedBackPackage;
import com.belsanex.page.packages.home.ShopHomePackage;
import com.belsanex.page.struct.HomeClassify;
import com.belsanex.page.struct.HomeGoods;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.CustomPullRefreshScrollView;
import com.belsanex.page.view.CustomizeDialog;
import com.belsanex.page.view.NewbieGuideDialog;
import com.belsanex.page.view.OnRefreshListener;

import java.util.List;

/**
 * 本地超市首页
 * 
 * 
 */
public class ShopHomeActivity extends AbsSubActivity implements
		OnClickListener, OnRefreshListener {

	private TextView tvTitleName;
	private TextView tvChangeArea;
	private TextView tvSearch;
	private TextView tvTime;
	private TextView tvArea;
	private TextView tvAreaName;
	private Button btnLinLin;
	private Button btnAround;
	private LinearLayout llSearch;
	private LinearLayout llClassify;
	private CustomPullRefreshScrollView refreshLayout;
	/**
	 * Width in pixels from getWidth; it sizes both the title spans and the goods pictures.
	 */
	private int screenWidth = 0;
	/**
	 * Thirty percent of the screen width. On a 720 px screen this is 216 px, and it sets the grid
	 * column width and the picture size.
	 */
	private int goodsPicWidth = 0;
	private AsyncImageLoader asyncImageLoader;
	private ShopHomePackage shopHomePackage;
	private NoShopFeedBackPackage feedBackPackage;
	/**
	 * True when no home request started by onLoadNew is outstanding. onLoadNew sets it to false,
	 * and any OnReceived call sets it back to true, including the feedback reply.
	 */
	private boolean isLoadFinish = true;
	/**
	 * Area name shown in the search bar or on the cover. onResume and the area button update it.
	 */
	private String shn;
	/**
	 * Id of the area the page last loaded for. onResume compares the stored id against it to
	 * decide whether to reload.
	 */
	private long shid = 0;
	/**
	 * Inflated once in initCover but attached to llClassify only when a reply has no goods.
	 * removeAllViews detaches it again on the next reply.
	 */
	private View llCover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_page_home);
		// The newbie guide is shown only the first time, because the flag is cleared right after
		// showing it.
		if (DataPreference.isFirstInShopHome(this)) {
			NewbieGuideDialog guide = new NewbieGuideDialog(this, 0);
			guide.showGuideDialog();
			DataPreference.setIsFirstInShopHome(this, false);
		}

		// Must run before initTitleBar, which sizes its spans from screenWidth.
		screenWidth = getWidth();
		initTitleBar();
		refreshLayout = (CustomPullRefreshScrollView) findViewById(R.id.cpr_scrollview);
		refreshLayout.setOnRefreshListener(this);
		goodsPicWidth = (int) (screenWidth * 0.3);
		initSearch();
		initCover();
		llClassify = (LinearLayout) findViewById(R.id.ll_classify);
		shopHomePackage = new ShopHomePackage(this, this);
		// Stored here so the first onResume finds the same id and does not send a second request.
		shid = DataPreference.getContactAreaId(this);
		asyncImageLoader = new AsyncImageLoader(this);
		shopHomePackage.initData(shid);
		shopHomePackage.setPageTime(strPageTime(
				PageStatistics.SHOPHOMEACTIVITY, pageStatisticsTime));
		startConnet(shopHomePackage, true);

	}

	private void initTitleBar() {
		tvTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		String linlinShop = getString(R.string.shop_home_title);
		SpannableString span = new SpannableString(linlinShop);
		// AbsoluteSizeSpan takes pixels. On a 720 px screen, characters 0 to 4 get 45 px and
		// characters 5 to 6 get 36 px. The title string needs at least 7 characters, or setSpan
		// throws.
		span.setSpan(new AbsoluteSizeSpan(screenWidth / 16), 0, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(screenWidth / 20), 5, 7,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTitleName.setText(span);

		// INVISIBLE hides the left button but keeps its space in the layout.
		findViewById(R.id.tv_shop_left_btn).setVisibility(View.INVISIBLE);

		tvChangeArea = (TextView) findViewById(R.id.tv_shop_right_btn);
		tvChangeArea.setText(R.string.shop_home_btn_change_area);
		tvChangeArea.setOnClickListener(this);
	}

	private void initCover() {
		llCover = InflaterView(R.layout.shop_cover);
		tvAreaName = (TextView) llCover.findViewById(R.id.tv_hn);

		btnLinLin = (Button) llCover.findViewById(R.id.btn_linlin);
		btnLinLin.setOnClickListener(this);
		btnAround = (Button) llCover.findViewById(R.id.btn_around);
		btnAround.setOnClickListener(this);
	}

	private void initSearch() {
		llSearch = (LinearLayout) findViewById(R.id.ll_search);
		tvSearch = (TextView) findViewById(R.id.tv_search);
		tvSearch.setOnClickListener(this);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvArea = (TextView) findViewById(R.id.tv_area);
	}

	@Override
	protected void onResume() {
		// The area name label is refreshed on every resume, even when no reload follows.
		shn = DataPreference.getContactAreaName(this);
		tvArea.setText(shn);
		long newShid =  DataPreference.getContactAreaId(this);
		// Reloads only when the id differs, for example after ShopHistoryAreaActivity or
		// ChooseAreaActivity stored a new area.
		if ((newShid - shid) != 0) {
			shid = newShid;
			shopHomePackage.initData(shid);
			shopHomePackage.setPageTime(strPageTime(
					PageStatistics.SHOPHOMEACTIVITY, pageStatisticsTime));
			startConnet(shopHomePackage, false);
		}
		
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_shop_right_btn:
			Intent it = new Intent(this, ShopHistoryAreaActivity.class);
			startActivity(it);
			break;

		case R.id.tv_search:
			Intent searchIt = new Intent(this, ShopSearchActivity.class);
			searchIt.putExtra("shop_search_type", "search_goods");
			startActivity(searchIt);
			break;

		case R.id.btn_linlin:
			// A new package is made per tap. The field keeps the latest one so that OnReceived can
			// match its id.
			feedBackPackage = new NoShopFeedBackPackage(this, this);
			feedBackPackage.initData(shid);
			feedBackPackage.setPageTime(strPageTime(
					PageStatistics.SHOPHOMEACTIVITY, pageStatisticsTime));
			startConnet(feedBackPackage, false);
			break;

		case R.id.btn_around:
			// Switches the page to the first hot area and saves it as the contact area. Because
			// shid is updated here, the next onResume sees no change and does not reload again.
			shid = DataPreference.getFristHotAreaId(this);
			shn = DataPreference.getFirstHotAreaName(this);
			// Sets isLoadFinish first, so a pending load is cancelled and this area still loads.
			isLoadFinish = true;
			onLoadNew();
			DataPreference.setContactAreaId(ShopHomeActivity.this, shid);
			DataPreference.setContactAreaName(ShopHomeActivity.this, shn);
			DataPreference.setIsAddressEffect(this, false);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops pending image loads while the page is not visible.
		asyncImageLoader.stopLoadDrawable();
	}

	@Override
	public void OnReceived(int dataId) {
		if (dataId == shopHomePackage.packageId) {
			// Every home reply first clears the old category rows, the cover or the closed-hours
			// image.
			llClassify.removeAllViews();
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			// A reply with r equal to 0 but no categories adds nothing, so the area stays blank.
			// Other r values besides 6 also leave it blank.
			if((shopHomePackage.r == 0) && (shopHomePackage.classifyList.size() > 0)) {
				boolean hasShop = false;
				for (HomeClassify mHomeClassify : shopHomePackage.classifyList) {
					List<HomeGoods> goodsList = mHomeClassify.list;

					// Categories with an empty goods list are skipped. hasShop becomes true only
					// if at least one category has goods.
					if (goodsList.size() > 0) {
						hasShop = true;
						llClassify.addView(
								createClassifyItem(mHomeClassify, goodsList), lp);
					}
				}
				if (hasShop) {
					llSearch.setVisibility(View.VISIBLE);
					tvTime.setText(shopHomePackage.time);
					tvArea.setText(shn);
				} else {
					llSearch.setVisibility(View.GONE);
					tvAreaName.setText(shn);
					android.widget.LinearLayout.LayoutParams lp2 = new android.widget.LinearLayout.LayoutParams(
							WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.MATCH_PARENT);
					lp2.gravity = Gravity.CENTER;
					llClassify.addView(llCover, lp2);
				}
			}else if(shopHomePackage.r == 6){
				llSearch.setVisibility(View.GONE);
				ImageView ivNotSaling = new ImageView(this);
				ivNotSaling.setImageResource(R.drawable.shop_notbusinesstime);
				android.widget.LinearLayout.LayoutParams lp2 = new android.widget.LinearLayout.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT);
				lp2.gravity = Gravity.CENTER;
				llClassify.addView(ivNotSaling, lp2);
				ToolUtils.showToast(this, shopHomePackage.msg, false);
			}
			// Ends the pull-to-refresh animation for every home reply, whatever its r.
			refreshLayout.onRefreshComplete();
		}else if((feedBackPackage != null) && (dataId == feedBackPackage.packageId)){
			ToolUtils.showToast(this, feedBackPackage.msg, false);
		}
		// Reset for any response id, so a feedback reply also re-enables onLoadNew.
		isLoadFinish = true;
	}

	private View createClassifyItem(HomeClassify mClassify,
			List<HomeGoods> mGoodsList) {
		int goodsNum = mGoodsList.size();
		View view = InflaterView(R.layout.shop_page_home_classifyitem);
		TextView tvClassify = (TextView) view.findViewById(R.id.tv_classify);
		tvClassify.setText(mClassify.tt);

		TextView tvMore = (TextView) view.findViewById(R.id.tv_more);
		tvMore.setOnClickListener(new OnClassifyMoreClickListener(mClassify));

		GridView gvGoods = (GridView) view.findViewById(R.id.gv_goods);
		gvGoods.setColumnWidth(goodsPicWidth);
		// One column per goods item keeps all of a category's goods on one horizontal row.
		gvGoods.setNumColumns(goodsNum);

		// With a 216 px picture width and 4 goods, the grid is 864 + 21 = 885 px wide and 324 px
		// tall.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				goodsPicWidth * goodsNum + goodsPicWidth / 10,
				goodsPicWidth * 3 / 2);
		gvGoods.setLayoutParams(lp);

		HomeGoodsAdapter adapter = new HomeGoodsAdapter(gvGoods, mGoodsList);
		gvGoods.setAdapter(adapter);

		return view;
	}

	class OnClassifyMoreClickListener implements OnClickListener {

		private HomeClassify classify;

		public OnClassifyMoreClickListener(HomeClassify mClassify) {
			classify = mClassify;
		}

		@Override
		public void onClick(View v) {
			Intent it = new Intent(getApplicationContext(),
					ClassifyMoreActivity.class);
			it.putExtra("classifyId", classify.id);
			it.putExtra("classifyName", classify.tt);
			startActivity(it);
		}
	}

	class HomeGoodsAdapter extends BaseAdapter {
		private GridView gridview;
		private List<HomeGoods> goodsList;

		public HomeGoodsAdapter(GridView mGridView, List<HomeGoods> mGoodsList) {
			gridview = mGridView;
			goodsList = mGoodsList;
		}

		public int getCount() {
			return goodsList.size();
		}

		public Object getItem(int position) {
			return goodsList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = InflaterView(R.layout.shop_page_home_goods_item);
				holder.ivGoods = (ImageView) convertView
						.findViewById(R.id.iv_goods);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tvSpec = (TextView) convertView
						.findViewById(R.id.tv_spec);
				holder.tvPrice = (TextView) convertView
						.findViewById(R.id.tv_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HomeGoods goods = goodsList.get(position);

			// Each picture is 8 px narrower than its column. With a 216 px column, this gives 208
			// × 216.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					goodsPicWidth - 8, goodsPicWidth);
			holder.ivGoods.setLayoutParams(lp);

			holder.ivGoods.setOnClickListener(new OnGoodsClickListener(goods));
			if ((goods.img != null) && (goods.img.length() > 0)) {
				// The URL tag lets the async callback find, through gridview.findViewWithTag, the
				// view that currently shows this URL, since grid cells are recycled.
				holder.ivGoods.setTag(goods.img);
				Drawable drawable = asyncImageLoader.loadDrawable(goods.img,
						new ImageCallBack() {

							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) gridview
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									if (imageDrawable == null) {
										imageViewByTag
												.setImageDrawable(null);
									} else {
										imageViewByTag
												.setImageDrawable(imageDrawable);
									}
								}
							}
						});
				// The drawable returned now is set at once. The callback sets the image again
				// later on the view still tagged with this URL.
				holder.ivGoods.setImageDrawable(drawable);
			} else {
				// Clears any image left on a recycled view when this item has no picture URL.
				holder.ivGoods.setImageDrawable(null);
			}
			holder.tvName.setText(goods.name);
			holder.tvSpec.setText(goods.spec);

			// Divides by 100 and shows the result as a float, so a price of 1250 is shown as 12.5
			// after the escaped sign.
			float price = (float) (goods.price / 100.0);
			holder.tvPrice.setText("\uffe5" + price);
			return convertView;
		}

	}

	class OnGoodsClickListener implements OnClickListener {
		HomeGoods homeGood;

		public OnGoodsClickListener(HomeGoods goods) {
			homeGood = goods;
		}

		@Override
		public void onClick(View v) {
			Intent it = new Intent(getApplicationContext(),
					GoodsDetailActivity.class);
			it.putExtra("goodsId", homeGood.id);
			it.putExtra("ssid", -1L);
			it.putExtra("good_shelf_id", -1L);
			startActivity(it);
		}
	}

	final class ViewHolder {
		ImageView ivGoods;
		TextView tvName;
		TextView tvSpec;
		TextView tvPrice;
	}

	@Override
	public void onLoadNew() {
		// Starts a new home request only if none started here is still pending. Refresh gestures
		// during a load are dropped.
		if (isLoadFinish) {
			shopHomePackage.initData(shid);
			shopHomePackage.setPageTime(strPageTime(
					PageStatistics.SHOPHOMEACTIVITY, pageStatisticsTime));
			startConnet(shopHomePackage, false);
			isLoadFinish = false;
		}
	}

	@Override
	public void onLoadMore() {

	}
	
	@Override
	public void onBackPressed() {
		// Back does not close the page directly; it opens the exit confirmation first.
		confirmExit();
	}
	
	private void confirmExit() {
		final CustomizeDialog custom = new CustomizeDialog(this);
		custom.setMessage(getString(R.string.dlg_msg_exit));
		custom.setRightButton(getString(R.string.btn_name_confirm),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						custom.dismiss();
						// Confirming sends the user to the launcher with a HOME intent and
						// finishes this activity. It then kills the whole app process, so nothing
						// after killProcess runs.
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});
		custom.setLeftButton(getString(R.string.btn_name_cancel),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						custom.dismiss();
					}
				});
		custom.show();
	}

}
