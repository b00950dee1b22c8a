/*
 * Lets the user pick a service area from two lists, a server-supplied hot-area list and a list of
 * areas near the device, and saves the chosen area's id and name before closing. onCreate requests
 * the hot areas first. When that reply arrives in OnReceived, getServiceAreaList builds the
 * nearby-area request, and getLocation fills it from the last known fix or else starts BaiDuManage
 * location updates that arrive in onLocationChanged. Tapping a row marks it in its own list and
 * clears the mark in the other list, and tapping the marked row's check icon commits the choice
 * through OnChooseClickListener.
 */
package com.belsanex.page.activity.more;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.LocationListener;
import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.packages.GPSSearchPackage;
import com.belsanex.page.packages.home.ShopHotAreaPackage;
import com.belsanex.page.struct.Area;
import com.belsanex.page.struct.Rinfo;
import com.belsanex.page.utils.BaiDuManage;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;

/**
 * 服务区域选择
 */
public class AreaSelectActivity extends BaseActivity implements View.OnClickListener,
		LocationListener {
	private TextView tvLocal;
	private TextView tvSearch;
	private TextView tvTitle;
	private TextView tvBack;
	private HotAreaAdapter hotAdapter;
	private ChooseAreaAdapter adapter;
	/**
	 * Selected row in the nearby-area list; -1 means no row is selected, because no position in
	 * getView matches it.
	 */
	private int mPosition = -1;
	private ListView lvArea;
	private ListView lvHotArea;
	/**
	 * Coordinates for the nearby-area search. They stay 0 until a fix is read, and getLocation
	 * treats both being non-zero as having a usable fix.
	 */
	private double mLatitude;
	private double mLongitude;
	/**
	 * Selected row in the hot-area list, -1 until a row is tapped.
	 */
	private int mHotAreaPosition = -1;
	private ShopHotAreaPackage hotAreaPackage;
	private GPSSearchPackage gpsPackage;

	/**
	 * Location helper, obtained in onResume, getServiceAreaList or getLocation and released in
	 * onDestroy; most uses check or set it first because it may still be null.
	 */
	private BaiDuManage bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_page_choose_area);
		initTitleBar();
		tvSearch = (TextView) findViewById(R.id.tv_search);
		tvSearch.setOnClickListener(this);
		lvArea = (ListView) findViewById(R.id.lv_area);
		lvArea.setOnItemClickListener(new GpsOnItemClickListener());
		lvHotArea = (ListView) findViewById(R.id.lv_hotarea);
		lvHotArea.setOnItemClickListener(new HotOnItemClickListener());
		hotAreaPackage = new ShopHotAreaPackage(this, this);
		hotAreaPackage.setPageTime(strPageTime(PageStatistics.AREASELECTACTIVITY, pageStatisticsTime));
		// Only the hot-area request is sent here; the location lookup and the nearby-area search
		// start once its reply arrives in OnReceived.
		startConnet(hotAreaPackage, true);
	}

	private void getServiceAreaList() {
		// gpsPackage and bm must exist before getLocation runs, because getLocation may fill and
		// send gpsPackage or start updates on bm.
		gpsPackage = new GPSSearchPackage(AreaSelectActivity.this, this);
		bm = BaiDuManage.getInstance(AreaSelectActivity.this);
		getLocation();
		gpsPackage.initalData(mLatitude, mLongitude, 500, 0, 30);
		gpsPackage.setPageTime(strPageTime(PageStatistics.AREASELECTACTIVITY, pageStatisticsTime));
		startConnet(gpsPackage, true);
	}

	/** 标题栏 */
	private void initTitleBar() {
		tvTitle = (TextView) findViewById(R.id.tv_shop_title_name);
		tvTitle.setText(R.string.shop_more_where_you_go);
		tvBack = (TextView) findViewById(R.id.tv_shop_left_btn);
		tvBack.setOnClickListener(this);
		tvLocal = (TextView) findViewById(R.id.tv_shop_right_btn);
		tvLocal.setText(R.string.btn_name_local);
		tvLocal.setOnClickListener(this);
	}	

	@Override
	protected void onResume() {
		super.onResume();
		if (bm == null) {
			bm = BaiDuManage.getInstance(this);
		}
	}

	/**
	 * Reads a last known fix from the best enabled provider for the criteria, then GPS, then
	 * network. With coordinates it sends the nearby search at once; otherwise it asks BaiDuManage
	 * for updates, which arrive in onLocationChanged.
	 */
	private void getLocation() {

		// 获取GPS信息
		LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// 将GPS设成最高精确度
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setSpeedRequired(false);
		// 从GPS获取最近的定位信息
		String provider = locationManager.getBestProvider(criteria, true);
		Location location = null;

		// An exception from the best-provider lookup is swallowed so that the GPS and network
		// fallbacks below still run.
		try {
			location = locationManager.getLastKnownLocation(provider);
		} catch (Exception e) {
		}
		if (location == null) {
			location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}

		if (location == null) {
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		if (location != null) {
			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();
		}

		// 0 is the fields' initial value, so both being 0 means no fix has been read yet and the
		// update path is taken.
		if (mLatitude != 0 && mLongitude != 0) {
			gpsPackage.initalData(mLatitude, mLongitude, 500, 0, 30);
			gpsPackage.setPageTime(strPageTime(
					PageStatistics.AREASELECTACTIVITY, pageStatisticsTime));
			startConnet(gpsPackage, true);
		} else {
			if (bm == null) {
				bm = BaiDuManage.getInstance(AreaSelectActivity.this);
			}
			bm.startLocationUpdate(this);
		}

	}

	/**
	 * Callback for BaiDuManage updates. A fix is shifted by subtracting 0.01 from longitude and
	 * 0.006 from latitude before searching, so 116.40, 39.90 becomes 116.39, 39.894. A null fix
	 * stops updates and shows a failure toast.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			mLongitude = location.getLongitude() - 0.01;
			mLatitude = location.getLatitude() - 0.006;
			gpsPackage.initalData(mLatitude, mLongitude, 500, 0, 30);
			gpsPackage.setPageTime(strPageTime(
					PageStatistics.AREASELECTACTIVITY, pageStatisticsTime));
			startConnet(gpsPackage, true);
		} else {
			if (bm != null) {
				bm.stopLocationUpdate(this);
			}
			ToolUtils.showToast(this, R.string.toast_location_fail,
					false);
		}
	}

	/**
	 * Both requests report here by package id. The hot-area reply always leads on to the location
	 * lookup, even when it failed or was empty, so the nearby list is still tried.
	 */
	@Override
	public void OnReceived(int dataId) {
		// 热门地域
		if (dataId == hotAreaPackage.packageId) {
			// hotAreaPackage.r is compared as a number here, while gpsPackage.r below is compared
			// as the string "0".
			if (hotAreaPackage.r == 0 && hotAreaPackage.sal.size() > 0) {
				hotAdapter = new HotAreaAdapter();
				lvHotArea.setAdapter(hotAdapter);
			}
			// 定位
			getServiceAreaList();
		}

		// 定位 GPS
		if (gpsPackage != null) {
			if (dataId == gpsPackage.packageId) {
				if (gpsPackage.r.equals("0") && gpsPackage.v_Rinfo.size() > 0) {
					adapter = new ChooseAreaAdapter();
					lvArea.setAdapter(adapter);
					// Updates are stopped only after a successful, non-empty search. A failed or
					// empty reply leaves them running, so a later fix in onLocationChanged
					// searches again.
					if (bm != null) {
						bm.stopLocationUpdate(this);
					}
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_search:
			// 地域搜索
			intent = new Intent(this, AreaSearchActivity.class);
			intent.putExtra("shop_search_type",
					"search_area");
			startActivity(intent);
			// The search screen replaces this one, so going back from it does not return here.
			finish();
			break;
		case R.id.tv_shop_left_btn:
			finish();
			break;
		case R.id.tv_shop_right_btn:
			// Re-locate button: builds a fresh nearby-area request and repeats the location
			// lookup.
			getServiceAreaList();
			break;
		}
	}

	/**
	 * 定位Adapter
	 * 
	 * 
	 */
	class ChooseAreaAdapter extends BaseAdapter {

		/**
		 * Icon of the row last drawn as selected. It is kept so that setIvChooseNull can clear it
		 * when the hot list gets a selection, without redrawing this list.
		 */
		ImageView mCurrentChooseBtn;

		@Override
		public int getCount() {
			return gpsPackage.v_Rinfo.size();
		}

		@Override
		public Object getItem(int position) {
			return gpsPackage.v_Rinfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setIvChooseNull() {
			if (mCurrentChooseBtn != null) {
				mCurrentChooseBtn.setImageBitmap(null);
				mCurrentChooseBtn.setOnClickListener(null);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = InflaterView(R.layout.shop_page_choose_area_item);
				holder = new ViewHolder();
				holder.tvArea = (TextView) convertView
						.findViewById(R.id.tv_area);
				holder.ivChoose = (ImageView) convertView
						.findViewById(R.id.iv_choose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvArea.setText(gpsPackage.v_Rinfo.get(position).name);

			// Only the selected row shows the check icon and gets the confirm listener; because
			// rows are recycled, every other row must clear its icon and listener here.
			if (position == mPosition) {
				holder.ivChoose.setImageResource(R.drawable.shopchoose);
				holder.ivChoose.setOnClickListener(new OnChooseClickListener(
						gpsPackage.v_Rinfo.get(position)));
				// 设置当前点击Button
				mCurrentChooseBtn = holder.ivChoose;
			} else {
				holder.ivChoose.setImageBitmap(null);
				holder.ivChoose.setOnClickListener(null);
			}

			return convertView;
		}
	}

	/**
	 * Shared by both adapters, which inflate the same row layout, so recycled rows of either list
	 * carry the same tag type.
	 */
	final class ViewHolder {
		ImageView ivChoose;
		TextView tvArea;
	}

	private class GpsOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Redrawing the list moves the check icon to the tapped row. The hot list's marked
			// icon is cleared directly, while mHotAreaPosition is left unchanged.
			mPosition = position;
			adapter.notifyDataSetChanged();
			if (hotAdapter != null) {
				hotAdapter.setHotIvChooseNull();
			}
		}
	}

	/**
	 * Lists hot areas from hotAreaPackage.sal, showing each Area's hn. It is created only when the
	 * hot-area reply had r 0 and at least one entry.
	 */
	class HotAreaAdapter extends BaseAdapter {
		private ImageView mCurrentChooseBtn;

		@Override
		public int getCount() {
			return hotAreaPackage.sal.size();
		}

		@Override
		public Object getItem(int position) {
			return hotAreaPackage.sal.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setHotIvChooseNull() {
			if (mCurrentChooseBtn != null) {
				mCurrentChooseBtn.setImageBitmap(null);
				mCurrentChooseBtn.setOnClickListener(null);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = InflaterView(R.layout.shop_page_choose_area_item);
				holder = new ViewHolder();
				holder.tvArea = (TextView) convertView
						.findViewById(R.id.tv_area);
				holder.ivChoose = (ImageView) convertView
						.findViewById(R.id.iv_choose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvArea.setText(hotAreaPackage.sal.get(position).hn);

			if (position == mHotAreaPosition) {
				holder.ivChoose.setImageResource(R.drawable.shopchoose);
				// 设置当前点击的Button
				mCurrentChooseBtn = holder.ivChoose;
				// A hot area is an Area, so the selection is copied into a Rinfo, with hid as id
				// and hn as name, so it can share OnChooseClickListener with the nearby list.
				Area mHotArea = hotAreaPackage.sal.get(position);
				Rinfo mRinfo = new Rinfo();
				mRinfo.id = mHotArea.hid;
				mRinfo.name = mHotArea.hn;
				holder.ivChoose.setOnClickListener(new OnChooseClickListener(
						mRinfo));
			} else {
				holder.ivChoose.setImageBitmap(null);
				holder.ivChoose.setOnClickListener(null);
			}
			return convertView;
		}
	}

	private class HotOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Mirror of GpsOnItemClickListener: marks the tapped hot row and clears the nearby
			// list's marked icon.
			mHotAreaPosition = position;
			hotAdapter.notifyDataSetChanged();
			if (adapter != null) {
				adapter.setIvChooseNull();
			}
		}
	}

	/**
	 * 选中、取消
	 * 
	 * 
	 */
	class OnChooseClickListener implements View.OnClickListener {
		private Rinfo info;

		public OnChooseClickListener(Rinfo mInfo) {
			this.info = mInfo;
		}

		/**
		 * The choice is stored in preferences as an id and a name, and the activity then closes
		 * without setting a result.
		 */
		@Override
		public void onClick(View v) {
			DataPreference.setShopMoreChoooseAreaId(AreaSelectActivity.this,
					info.id);
			DataPreference.setShopMoreChoooseAreaName(AreaSelectActivity.this,
					info.name);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The location helper is released before the superclass teardown runs.
		if (bm != null) {
			bm.destoryBaiDuMange();
		}
		super.onDestroy();
	}

}
