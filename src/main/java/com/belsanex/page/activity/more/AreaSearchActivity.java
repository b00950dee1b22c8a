/*
 * Runs a keyword search in one of two modes, chosen by the shop_search_type extra. In search_area
 * mode a search sends a KeyWordSearchPackage, and the matching areas fill the list through
 * ChooseAreaAdapter. There, tapping a row marks it, and tapping its icon stores that area in
 * DataPreference and closes the screen. In any other mode the list shows saved keywords, and a
 * search or a tapped keyword opens ClassifyMoreActivity only when the mode is search_goods.
 * Searched keywords of each mode are kept in DataPreference as one comma-joined string.
 */
package com.belsanex.page.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.activity.home.ClassifyMoreActivity;
import com.belsanex.page.packages.KeyWordSearchPackage;
import com.belsanex.page.packages.cart.AddHistoryAreaPackage;
import com.belsanex.page.struct.Rinfo;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.OnSearchListener;
import com.belsanex.page.view.SearchBar;

public class AreaSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private SearchBar sbSearch;
	private String searchType = "";
	private OnSearchListener onSearchListener;
	private ArrayAdapter<String> keywordsAdapter;
	private String[] keywordsArea,keywordsGoods;
	private TextView tvBack;
	private ListView lvSearch;
	private ChooseAreaAdapter adapter;
	/**
	 * Position of the marked area row. -1 means no row is marked, and only the marked row gets the
	 * choose icon.
	 */
	private int mPosition = -1;
	private KeyWordSearchPackage areaSearchPackage;
	private AddHistoryAreaPackage addHistoryAreaPackage;
	private String backType ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_page_search);
		// The caller must pass this extra, because every later equals call on searchType assumes
		// it is not null.
		searchType = getIntent().getStringExtra("shop_search_type");
		sbSearch = (SearchBar)findViewById(R.id.sb_search);
		if(searchType.equals("search_area")){
			sbSearch.setHint(getString(R.string.shop_search_edit_hint));
		}
		tvBack = (TextView)findViewById(R.id.tv_back);
		tvBack.setOnClickListener(this);
		sbSearch.isAuto2Search(true);
		sbSearch.setThreshold(1);
		onSearchListener = new OnSearchListener() {

			@Override
			public void OnStop(String keyword) {
			}

			@Override
			public void OnSearchButn(String keyword) {
				// The keyword is saved before searching, so it shows in the history the next time
				// readLocalKey runs on resume.
				saveKeyWords(keyword);
				search(searchType,keyword);
			}

			@Override
			public void OnSearch(String keyword) {
				Log.i("tester", keyword);
			}
		};
		sbSearch.setOnSearchListener(onSearchListener);
		lvSearch = (ListView)findViewById(R.id.lv_search);
		lvSearch.setOnItemClickListener(this);
		areaSearchPackage = new KeyWordSearchPackage(this, this);
		addHistoryAreaPackage = new AddHistoryAreaPackage(this, this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		backType = "";
		backType = getIntent().getStringExtra("seach_back_type");
		if(backType == null)
			backType = "";
		readLocalKey();
	}
	
	
	/**
	 * Splits the stored comma-joined string into the mode's array, which saveKeyWords also uses
	 * for its duplicate check. With nothing stored, the array stays as it was and no adapter is
	 * set. Only goods mode also puts the keywords in the ListView, where onItemClick indexes
	 * keywordsGoods by row position.
	 */
	private void readLocalKey() {
		if(searchType.equals("search_area")){
			String keyStr = DataPreference.getKeywordsArea(this);
			if(keyStr == null
					|| keyStr.length() <= 0)
				return;
			keywordsArea=keyStr.split("\\,");
			keywordsAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,keywordsArea);
			sbSearch.setAdapter(keywordsAdapter);
		}else{
			String keyStr = DataPreference.getKeywordsGoods(this);
			if(keyStr == null
					|| keyStr.length() <= 0)
				return;
			keywordsGoods=keyStr.split("\\,");
			keywordsAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,keywordsGoods);
			sbSearch.setAdapter(keywordsAdapter);
			lvSearch.setAdapter(keywordsAdapter);
		}
	}

	/**
	 * Puts the new keyword first, then up to 20 of the loaded ones, so at most 21 are stored. For
	 * example, stored "b,c" and new "a" give "a,b,c". An exact match with a loaded keyword saves
	 * nothing.
	 */
	protected void saveKeyWords(String keyword) {
		if(searchType.equals("search_area")){
			if(keywordsArea != null){				
				for(int i=0;i<keywordsArea.length;i++){
					if(keywordsArea[i].equals(keyword))
						return;
				}
			}
			StringBuffer buf = new StringBuffer(keyword);
			if(keywordsArea != null && keywordsArea.length > 0){
				for (int i=0;i<20 && i<keywordsArea.length;i++) {
					buf.append(',');
					buf.append(keywordsArea[i]);				
				}
			}
			String keyStr = buf.toString();
			DataPreference.setKeywordsArea(this, keyStr);
		}else{
			if(keywordsGoods != null){
				for(int i=0;i<keywordsGoods.length;i++){
					if(keywordsGoods[i].equals(keyword))
						return;
				}
			}
			StringBuffer buf = new StringBuffer(keyword);
			if(keywordsGoods != null && keywordsGoods.length > 0){
				for (int i=0;i<20 && i<keywordsGoods.length;i++) {
					buf.append(',');
					buf.append(keywordsGoods[i]);				
				}
			}
			String keyStr = buf.toString();
			DataPreference.setKeywordsGoods(this, keyStr);
		}
	}
	
	/**
	 * Area mode passes the keyword with 0 and 20 to initalData and sends the package. Goods mode
	 * opens ClassifyMoreActivity with the keyword, and any other mode does nothing.
	 */
	private  void search(String mSearchType,String mKeyWord){
		if(mSearchType.equals("search_area")){
			areaSearchPackage.initalData(mKeyWord, 0, 20);
			areaSearchPackage.setPageTime(strPageTime(PageStatistics.AREASEARCHACTIVITY, pageStatisticsTime));
			startConnet(areaSearchPackage,false);
		}else if(mSearchType.equals("search_goods")){
			Intent intent = new Intent(this,ClassifyMoreActivity.class);
			intent.putExtra("shop_search_keyword", mKeyWord);
			startActivity(intent);
		}else{
			return;
		}
	}

	@Override
	public void OnReceived(int dataId) {
		// Each matching response with r equal to 0 gets a new adapter that reads v_Rinfo straight
		// from the package. An empty result still sets the adapter and also shows a toast.
		if(dataId == areaSearchPackage.packageId && areaSearchPackage.r == 0){
			adapter = new ChooseAreaAdapter();
			lvSearch.setAdapter(adapter);
			if(areaSearchPackage.v_Rinfo.size() == 0){
				ToolUtils.showToast(this, getString(R.string.shop_search_no_area), false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing AddressAddActivity
			// in the task instead of stacking a second copy on top.
			Intent intent = new Intent(this,AddressAddActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// In goods mode the list holds the saved keywords, and a tapped one is searched.
		if(!searchType.equals("search_area")){
			search(searchType, keywordsGoods[position]);
			return;
		}
		// Marking a row only redraws the list. The area is saved later, when its choose icon is
		// clicked.
		mPosition = position;
		adapter.notifyDataSetChanged();
	}
	
	 class ChooseAreaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return areaSearchPackage.v_Rinfo.size();
		}

		@Override
		public Object getItem(int position) {
			return areaSearchPackage.v_Rinfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = InflaterView(R.layout.shop_page_choose_area_item);
				holder = new ViewHolder();
				holder.tvArea = (TextView)convertView.findViewById(R.id.tv_area);
				holder.ivChoose = (ImageView)convertView.findViewById(R.id.iv_choose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvArea.setText(areaSearchPackage.v_Rinfo.get(position).name);
			// A new listener carrying this row's Rinfo is made on each bind, so the icon saves the
			// area the row currently shows.
			if(position == mPosition){
				holder.ivChoose.setImageResource(R.drawable.shopchoose);
				holder.ivChoose.setOnClickListener(new OnChooseClickListener(areaSearchPackage.v_Rinfo.get(position)));
			} else{
				// Recycled rows drop any earlier listener, so a blank icon saves nothing.
				holder.ivChoose.setImageBitmap(null);
				holder.ivChoose.setOnClickListener(null);
			}
			return convertView;
		}
	}
	
	final class ViewHolder {
		TextView tvArea;
		ImageView ivChoose;
	}
	
	/**
	 * Holds one Rinfo. On click it writes the Rinfo's id and name through the same DataPreference
	 * setters that AddressListActivity resets, then closes the search screen.
	 */
	class OnChooseClickListener implements View.OnClickListener{
		private Rinfo info;
		
		public OnChooseClickListener(Rinfo mInfo){
			info = mInfo;
		}

		@Override
		public void onClick(View v) {
			DataPreference.setShopMoreChoooseAreaId(AreaSearchActivity.this,info.id);
			DataPreference.setShopMoreChoooseAreaName(AreaSearchActivity.this,info.name);
			finish();
		}
		
	}
}
