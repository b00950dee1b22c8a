/*
 * Lists the shops for the user's area, with the title and empty-state image chosen by good_type.
 * onCreate sends the first RoundShopsPackage request. OnReceived copies the package's list into
 * shops, refreshes the adapter and tells the pull-refresh view whether more rows remain.
 * Pull-to-refresh asks again from position 0, and load-more asks from the current list size minus
 * one. onResume replays OnReceived from the package's stored result. Tapping a row opens
 * ShopDisplayActivity for that shop.
 */
package com.belsanex.page.activity.shelf;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belsanex.page.AbsSubActivity;
import com.belsanex.page.R;
import com.belsanex.page.packages.shelf.RoundShopsPackage;
import com.belsanex.page.struct.Shop;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.view.CustomPullRefreshView;
import com.belsanex.page.view.OnRefreshListener;

import java.util.ArrayList;

public class RoundShopActivity extends AbsSubActivity implements OnClickListener, OnItemClickListener, OnRefreshListener {
	private TextView tvTitleName;
	private TextView tvBack;

	private RoundShopsPackage roundShopsPackage;

	private RoundShopAdapter roundShopAdapter;
	private CustomPullRefreshView listView;
	private ImageView ivNoShop;
	/** The rows shown: a copy of the package's list, which is filled on the connection thread. */
	private ArrayList<Shop> shops = new ArrayList<Shop>();

	/**
	 * 0 after a pull-to-refresh and 1 after load-more; only 0 makes OnReceived end the refresh
	 * animation.
	 */
	private int operateType = 1;
	private long hid;
	private int mGoodType = 0;

	/**
	 * Makes the first onResume skip replaying OnReceived, since the onCreate request has not been
	 * answered yet.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_roundshop);

		mGoodType = getIntent().getIntExtra("good_type", 0);

		roundShopsPackage = new RoundShopsPackage(this, this);

		initTitleBar();

		ivNoShop = (ImageView) findViewById(R.id.iv_noshop);
		listView = (CustomPullRefreshView) findViewById(R.id.lv_shop);
		roundShopAdapter = new RoundShopAdapter();
		listView.setAdapter(roundShopAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);

		hid = DataPreference.getContactAreaId(this);

		// onLoadNew repeats this call, and onLoadMore passes list.size() - 1 in place of 0.
		roundShopsPackage.initData(hid, 0, 10, mGoodType);
		roundShopsPackage.setPageTime(strPageTime(PageStatistics.ROUNDSHOPACTIVITY, pageStatisticsTime));
		
		startConnet(roundShopsPackage, false);
	}

	@Override
	protected void onResume() {

		// On return from a shop page, the list is rebuilt from the package's last result without a
		// new request.
		if (!isFirst) {
			OnReceived(roundShopsPackage.packageId);
		}
		isFirst = false;
		super.onResume();
	}

	private void initTitleBar() {
		tvBack = (TextView) findViewById(R.id.tv_shop_left_btn);
		tvBack.setOnClickListener(this);
		tvTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		if (mGoodType == 1) {
			tvTitleName.setText(R.string.title_shop_takeaway_snacks);
		} else {
			tvTitleName.setText(R.string.title_shop_round_name);
		}
		findViewById(R.id.tv_shop_right_btn).setVisibility(View.INVISIBLE);
	}

	@Override
	public void OnReceived(int dataId) {

		if (dataId == roundShopsPackage.packageId) {
			if (roundShopsPackage.r == 0) {

				Log.i("devlog", "RoundShopActivity OnReceived");
				if (roundShopsPackage.list.size() == 0) {
					listView.setVisibility(View.GONE);
					ivNoShop.setVisibility(View.VISIBLE);
					if (mGoodType == 1) {
						ivNoShop.setImageResource(R.drawable.shop_round_no_shop);
					} else {
						ivNoShop.setImageResource(R.drawable.shop_round_no_service);
					}
				} else {
					boolean muchMore;

					// More rows remain while the received list is shorter than the package's size:
					// 10 rows of 25 show the "more" text.
					if (roundShopsPackage.list.size() < roundShopsPackage.size) {
						muchMore = true;
					} else {
						muchMore = false;
					}

					String mText;
					if (muchMore) {
						mText = getString(R.string.text_more);
					} else {
						mText = getString(R.string.text_content_null);
					}

					shops = new ArrayList<Shop>(roundShopsPackage.list);
					roundShopAdapter.notifyDataSetChanged();
					listView.onMoreComplete(muchMore, mText);

					if (operateType == 0) {
						listView.onRefreshComplete();
					}
				}
			} else if (roundShopsPackage.r >= 6) {
				listView.setVisibility(View.GONE);
				ivNoShop.setVisibility(View.VISIBLE);
				if (mGoodType == 1) {
					ivNoShop.setImageResource(R.drawable.shop_round_no_shop);
				} else {
					ivNoShop.setImageResource(R.drawable.shop_notbusinesstime);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_left_btn:
			goback();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Back goes to goback() and is consumed; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goback();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	@Override
	public void onLoadNew() {
		operateType = 0;

		roundShopsPackage.initData(hid, 0, 10, mGoodType);
		roundShopsPackage.setPageTime(strPageTime(PageStatistics.ROUNDSHOPACTIVITY, pageStatisticsTime));
		startConnet(roundShopsPackage, false);
	}

	@Override
	public void onLoadMore() {
		operateType = 1;

		// With 10 shops loaded the next request starts at 9.
		roundShopsPackage.initData(hid, roundShopsPackage.list.size() - 1, 10, mGoodType);
		roundShopsPackage.setPageTime(strPageTime(PageStatistics.ROUNDSHOPACTIVITY, pageStatisticsTime));
		startConnet(roundShopsPackage, false);
	}

	/**
	 * Row taps are handled by this listener set on each row view, so onItemClick stays empty.
	 */
	class OnShopItemClick implements OnClickListener {

		private Shop shop;

		public OnShopItemClick(Shop mShop) {
			shop = mShop;
		}

		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent(RoundShopActivity.this, ShopDisplayActivity.class);
			mIntent.putExtra("shopId", shop.id);
			mIntent.putExtra("shopName", shop.name);
			startActivity(mIntent);
		}

	}

	public class RoundShopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shops.size();
		}

		@Override
		public Shop getItem(int position) {
			// Returns null for positions past the end instead of throwing.
			if (position < shops.size()) {
				return shops.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = InflaterView(R.layout.page_roundshop_item);

				holder = new ViewHolder();
				holder.mTitle = (TextView) convertView.findViewById(R.id.shop_title);
				holder.mRatingBar = (RatingBar) convertView.findViewById(R.id.shop_rating);
				// Indicator mode makes the stars show a rating without taking input.
				holder.mRatingBar.setIsIndicator(true);

				holder.mAddress = (TextView) convertView.findViewById(R.id.shop_address);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position < shops.size()) {
				Shop mShop = shops.get(position);
				holder.mTitle.setText(mShop.name);
				holder.mAddress.setText(mShop.addr);
				holder.mRatingBar.setRating(mShop.lv);

				// A new listener on each bind keeps a recycled row pointing at the shop now shown
				// in it.
				convertView.setOnClickListener(new OnShopItemClick(mShop));
			}

			return convertView;
		}
	}

	class ViewHolder {
		public TextView mTitle;
		public RatingBar mRatingBar;
		public TextView mAddress;
	}
}
