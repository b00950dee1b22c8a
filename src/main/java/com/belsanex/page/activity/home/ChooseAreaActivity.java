/*
 * Lets the user pick an area from a server-supplied hot-area list or from a list of areas near the
 * device's location, then stores the choice in DataPreference and opens MainActivityGroup. Hot
 * areas are requested on every onResume. The nearby list is requested once a Locationer callback
 * delivers coordinates, which happens at start and after each tap on the right title button.
 * Replies from the three request packages all arrive in OnReceived and are told apart by
 * packageId. A logged-in pick is recorded on the server and waits for its reply; otherwise it is
 * appended to a local history string and navigation follows at once.
 */
package com.belsanex.page.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.page.AbsSubActivity;
import com.belsanex.page.MainActivityGroup;
import com.belsanex.page.R;
import com.belsanex.page.activity.shelf.ShopSearchActivity;
import com.belsanex.page.packages.GPSSearchPackage;
import com.belsanex.page.packages.cart.AddHistoryAreaPackage;
import com.belsanex.page.packages.home.ShopHotAreaPackage;
import com.belsanex.page.struct.Area;
import com.belsanex.page.struct.Rinfo;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.Locationer;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;

public class ChooseAreaActivity extends AbsSubActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Locationer.OnGetLocation {
	private TextView tvSearch;
	private ListView lvHotArea;
	private ListView lvArea;
	private TextView tvTitle;
	private TextView tvBack;
	private TextView tvLocal;

	/**
	 * Built once in onCreate with this activity as both context and listener; their result fields
	 * (r, sal, v_Rinfo) are read back in OnReceived and onItemClick.
	 */
	private ShopHotAreaPackage hotAreaPackage;
	private GPSSearchPackage gpsPackage;
	private AddHistoryAreaPackage addHistoryAreaPackage;
	private Locationer locationer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_page_choose_area);
		initTitleBar();

		tvSearch = (TextView) findViewById(R.id.tv_search);
		tvSearch.setOnClickListener(this);
		lvHotArea = (ListView) findViewById(R.id.lv_hotarea);
		lvHotArea.setOnItemClickListener(this);
		lvArea = (ListView) findViewById(R.id.lv_area);
		lvArea.setOnItemClickListener(this);

		hotAreaPackage = new ShopHotAreaPackage(this, this);
		gpsPackage = new GPSSearchPackage(this, this);
		addHistoryAreaPackage = new AddHistoryAreaPackage(this, this);
		locationer = new Locationer(this);
		locationer.setFlagSendGpsRequest(true);
		locationer.setOnLocationListener(this);
		locationer.getLocation(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs on every resume, the hot-area list is fetched again each time the
		// screen returns to the foreground.
		hotAreaPackage.setPageTime(strPageTime(PageStatistics.CHOOSEAREAACTIVITY,
				pageStatisticsTime));
		startConnet(hotAreaPackage, true);
	}
	@Override
	protected void onStop() {
		if(locationer!=null && locationer.bm!=null)
		locationer.bm.destoryBaiDuMange();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initTitleBar() {
		tvTitle = (TextView) findViewById(R.id.tv_shop_title_name);
		tvTitle.setText(R.string.choose_area_title);
		tvBack = (TextView) findViewById(R.id.tv_shop_left_btn);
		// On the first visit the back button is hidden, so picking an area is the only way
		// forward. The flag is cleared at once, so every later visit shows the button.
		if (DataPreference.getIsFirstEnterChooseArea(this)) {
			tvBack.setVisibility(View.INVISIBLE);
			DataPreference.setIsFirstEnterChooseArea(this, false);
		} else {
			tvBack.setVisibility(View.VISIBLE);
		}
		tvBack.setOnClickListener(this);
		tvLocal = (TextView) findViewById(R.id.tv_shop_right_btn);
		tvLocal.setText(R.string.btn_name_local);
		tvLocal.setOnClickListener(this);
	}

	@Override
	public void onLocationListener(double mLatitude, double mLongitude) {
		AppLogger.e("LOCATION", "onLocationListener--------------------");
		gpsPackage.initalData(mLatitude, mLongitude, 500, 0, 30);
		gpsPackage.setPageTime(strPageTime(PageStatistics.CHOOSEAREAACTIVITY,
				pageStatisticsTime));
		startConnet(gpsPackage, true);
	}

	@Override
	public void onLocationFail() {
		ToolUtils.showToast(this, R.string.toast_location_fail, false);
	}

	@Override
	public void OnReceived(int dataId) {
		// Hot-area and history replies report success as int r == 0, while the GPS reply compares
		// r to the string "0". A failed or empty reply leaves the matching list's adapter as it
		// was.
		if (dataId == hotAreaPackage.packageId) {
			if (hotAreaPackage.r == 0 && hotAreaPackage.sal.size() > 0) {
				// The first hot area is saved as the default hot area before the list is shown.
				// The adapter wraps sal itself, so positions in onItemClick index straight into
				// that list.
				Area area = hotAreaPackage.sal.get(0);
				DataPreference.setFristHotAreaId(this, area.hid);
				DataPreference.setFirstHotAreaName(this, area.hn);
				ArrayAdapter<Area> adapter = new ArrayAdapter<Area>(this, R.layout.shop_page_choose_area_item1, R.id.tv_area,
						hotAreaPackage.sal);
				lvHotArea.setAdapter(adapter);
			}
		} else if (dataId == gpsPackage.packageId) {
			if (gpsPackage.r.equals("0") && gpsPackage.v_Rinfo.size() > 0) {
				AppLogger.e("LOCATION", "gpsPackage.packageId--------------------");
				ArrayAdapter<Rinfo> adapter = new ArrayAdapter<Rinfo>(this, R.layout.shop_page_choose_area_item1, R.id.tv_area,
						gpsPackage.v_Rinfo);
				lvArea.setAdapter(adapter);
			}
		} else if (dataId == addHistoryAreaPackage.packageId) {
			if (addHistoryAreaPackage.r == 0) {
				goMainActivityGroup();
			}
		}
	}

	private void goMainActivityGroup() {
		Intent intent = new Intent(this, MainActivityGroup.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivityGroup to the front and drops the
		// activities above it; finish() also takes this screen off the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			Intent intent = new Intent(this, ShopSearchActivity.class);
			intent.putExtra("shop_search_type", "search_area");
			startActivity(intent);
			break;
		case R.id.tv_shop_left_btn:
			goback();
			break;
		case R.id.tv_shop_right_btn:
			locationer.setFlagSendGpsRequest(true);
			locationer.getLocation(this);
			break;
		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// hid -1 and hn null mean nothing was picked. A click from any list other than the two
		// handled ones leaves them unset, and the method then does nothing.
		long hid = -1;
		String hn = null;
		switch (parent.getId()) {
		case R.id.lv_hotarea:
			Area area = hotAreaPackage.sal.get(position);
			hid = area.hid;
			hn = area.hn;
			break;
		case R.id.lv_area:
			Rinfo rinfo = gpsPackage.v_Rinfo.get(position);
			hid = rinfo.id;
			hn = rinfo.name;
			break;
		}

		if (hid != -1 && hn != null) {
			DataPreference.setContactAreaId(this, hid);
			DataPreference.setContactAreaName(this, hn);
			DataPreference.setIsAddressEffect(this, false);
			DataPreference.setAcceptAddressId(this, 0);
			// Logged-in users move on only after OnReceived sees r == 0 from the server; a failed
			// reply keeps them on this screen.
			if (DataPreference.isLogin(this)) {
				addHistoryAreaPackage.setHid(hid);
				addHistoryAreaPackage.setPageTime(strPageTime(PageStatistics.CHOOSEAREAACTIVITY,
						pageStatisticsTime));
				startConnet(addHistoryAreaPackage, false);
			} else {
				// add the area to the local history
				String historyArea = DataPreference.getHistoryArea(this
						.getBaseContext());
				// Local history is a ';'-separated list of "(hid,hn)" entries, e.g. picking
				// 12/Downtown then 7/Harbor yields "(12,Downtown);(7,Harbor)". The parentheses
				// make contains() match whole entries: "(2,A)" is not found inside "(12,A)", and
				// picking the same area again adds no duplicate.
				String currArea = "(" + hid + "," + hn + ")";
				if (!historyArea.contains(currArea)) {
					if (historyArea.equals("")) {
						historyArea = currArea;
					} else {
						historyArea = historyArea + ";" + currArea;
					}
					DataPreference.setHistoryArea(this.getBaseContext(),
							historyArea);
				}
				goMainActivityGroup();
			}
		}
	}
}
