/*
 * Lists the delivery areas used before and lets the user switch to one of them. When logged in,
 * the list stays hidden until the server reply arrives with r equal to 0. Otherwise the list is
 * parsed at once from the locally stored history string. The adapter reads the areaList field on
 * every call, so each source replaces that field and then notifies the adapter. Picking a row
 * stores that area as the contact area, resets the accept address id to 0 and returns to
 * MainActivityGroup with the back stack cleared above it.
 */
package com.belsanex.page.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.page.AbsSubActivity;
import com.belsanex.page.MainActivityGroup;
import com.belsanex.page.R;
import com.belsanex.page.packages.home.ShopHistoryAreaPackage;
import com.belsanex.page.struct.Area;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;

import java.util.ArrayList;

/**
 * 商铺切换收货地址
 *
 */
public class ShopHistoryAreaActivity extends AbsSubActivity implements
		OnClickListener, OnItemClickListener {

	private TextView tvTitleName;
	private TextView tvBack;
	private TextView tvNewArea;
	private ListView lvArea;
	private ShopHistoryAreaAdapter adapter;
	/**
	 * Starts empty, so the adapter reports zero rows until one of the two sources fills it.
	 */
	private ArrayList<Area> areaList = new ArrayList<Area>();
	private boolean isLogin; 
	private ShopHistoryAreaPackage shopHistoryAreaPackage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_page_history_area);
		initTitleBar();

		lvArea = (ListView) findViewById(R.id.lv_area);
		adapter = new ShopHistoryAreaAdapter();
		lvArea.setAdapter(adapter);
		lvArea.setOnItemClickListener(this);
		isLogin = DataPreference.isLogin(this);
		if (isLogin) {
			//登录后的地址从服务器取
			lvArea.setVisibility(View.GONE);
			// This package exists only on the logged-in path, and OnReceived compares against its
			// id.
			shopHistoryAreaPackage = new ShopHistoryAreaPackage(this, this);
			shopHistoryAreaPackage.setPageTime(strPageTime(
					PageStatistics.SHOPHISTORYAREAACTIVITY, pageStatisticsTime));
			startConnet(shopHistoryAreaPackage, true);
		}else {
			//没有登录的地址从本地存储中取
			areaList = getLocalHistoryArea(DataPreference.getHistoryArea(this));
			adapter.notifyDataSetChanged();
		}

	}

	private void initTitleBar() {
		tvTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		tvTitleName.setText(R.string.choose_dilivery_local);

		tvBack = (TextView) findViewById(R.id.tv_shop_left_btn);
		tvBack.setOnClickListener(this);
		
		tvNewArea = (TextView) findViewById(R.id.tv_shop_right_btn);
		tvNewArea.setText(R.string.use_new_area);
		tvNewArea.setOnClickListener(this);
	}

	@Override
	public void OnReceived(int dataId) {
		// Ignores responses for any other package id.
		if (dataId == shopHistoryAreaPackage.packageId) {
			// A non-zero r leaves the list hidden and its data unchanged.
			if (shopHistoryAreaPackage.r == 0) {
				lvArea.setVisibility(View.VISIBLE);
				areaList = shopHistoryAreaPackage.sal;
				adapter.notifyDataSetChanged();
			}
		}
	}

	class ShopHistoryAreaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return areaList.size();
		}

		@Override
		public Object getItem(int position) {
			return areaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = InflaterView(R.layout.simple_list_item);
			}
			// The cast requires the root view of simple_list_item to be a TextView.
			TextView tvAreaName = (TextView) convertView;
			tvAreaName.setText(areaList.get(position).hn);
			return convertView;
		}

	}

	/**
	 * Each entry must look like "(id,name)" separated by ";": the first and last characters are
	 * dropped. For "(12,North Gate)" the id is 12 and the name is North Gate. An empty string or
	 * an entry without a comma is skipped.
	 */
	private ArrayList<Area> getLocalHistoryArea(String localArea) {
		ArrayList<Area> list = new ArrayList<Area>();
		// Each ";"-separated piece is parsed on its own. A comma-bearing piece whose text before
		// the comma is not a number makes parseLong throw, and the whole parse fails.
		String str[] = localArea.split(";");
		for (String s : str) {
			Area mArea = new Area();
			int indexOfComma = s.indexOf(",");
			if (indexOfComma == -1)
				continue;
			mArea.hid = Long.parseLong(s.substring(1, indexOfComma));
			mArea.hn = s.substring(indexOfComma + 1, s.length() - 1);
			list.add(mArea);
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_left_btn:
			goback();
			break;
		case R.id.tv_shop_right_btn:
			Intent intent = new Intent(this, ChooseAreaActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes whichever list is current, server or local, because both are held in
		// the same field.
		DataPreference.setContactAreaId(ShopHistoryAreaActivity.this, areaList.get(position).hid);
		DataPreference.setContactAreaName(ShopHistoryAreaActivity.this, areaList.get(position).hn);
		// Resets the accept address to 0 whenever the area changes.
		DataPreference.setAcceptAddressId(ShopHistoryAreaActivity.this, 0L);
		Intent intent = new Intent(this, MainActivityGroup.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivityGroup and closes the screens
		// above it instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
