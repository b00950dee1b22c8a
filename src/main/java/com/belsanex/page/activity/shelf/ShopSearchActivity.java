/*
 * Search screen with two modes, area and goods, chosen by the shop_search_type extra. A keyword
 * sent with the search button is added to a comma-joined history in DataPreference; area keywords
 * then go to the server as a KeyWordSearchPackage whose results ChooseAreaAdapter lists, while
 * goods keywords open ClassifyMoreActivity. Picking an area saves it as the contact area and marks
 * the address as changed. It then either sends the area to the server when logged in, or adds it
 * to a local history string and returns to MainActivityGroup. onResume reloads saved keywords as
 * drop-down suggestions, and in goods mode also as the list.
 */
package com.belsanex.page.activity.shelf;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.page.AbsSubActivity;
import com.belsanex.page.MainActivityGroup;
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

/**
 * 超市搜索活动类，使用SearchBar搜索地区或商品
 */
public class ShopSearchActivity extends AbsSubActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private SearchBar sbSearch;
	private TextView tvBack;
	/**
	 * Any value other than search_area takes the goods branches in readLocalKey, saveKeyWords and
	 * onItemClick, but search only acts for exactly search_goods.
	 */
	private String searchType = "";
	private static final String SEACH_AREA = "search_area";
	private static final String SEACH_GOODS = "search_goods";
	private ArrayAdapter<String> keywordsAdapter;
	private String[] keywordsArea;
	private String[] keywordsGoods;
	private OnSearchListener onSearchListener;
	private KeyWordSearchPackage areaSearchPackage;
	private AddHistoryAreaPackage addHistoryAreaPackage;
	private ListView lvSearch;
	private ChooseAreaAdapter adapter;
	/**
	 * Holds the row the user last tapped in area mode.
	 */
	private int mPosition = -1;
	private String backType = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_page_search);
		// The mode is read once here and every later branch compares against it.
		searchType = getIntent().getStringExtra("shop_search_type");
		sbSearch = (SearchBar) findViewById(R.id.sb_search);
		if(searchType.equals(SEACH_AREA)){
			sbSearch.setHint(getString(R.string.shop_search_edit_hint));
		}
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvBack.setOnClickListener(this);
		sbSearch.isAuto2Search(true);
		sbSearch.setThreshold(1);//setThreshold为输入多少个字符后自动显示下拉框
		onSearchListener = new OnSearchListener() {
			
			@Override
			public void OnStop(String keyword) {
				
			}
			
			@Override
			public void OnSearchButn(String keyword) {
				// The keyword is saved before searching, so it enters the history whatever the
				// search returns.
				saveKeyWords(keyword);
				search(searchType,keyword);
			}
			
			@Override
			public void OnSearch(String keyword) {
				Log.i("hyman", keyword);
			}
		};
		sbSearch.setOnSearchListener(onSearchListener);
		
		lvSearch = (ListView) findViewById(R.id.lv_search);
		lvSearch.setOnItemClickListener(this);
		
		areaSearchPackage = new KeyWordSearchPackage(this,this);
		addHistoryAreaPackage = new AddHistoryAreaPackage(this,this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		sbSearch.requestFocus(); //EditText获取焦点
		backType = "";
		// The back type is read again on each resume, and a missing extra becomes an empty string.
		backType = getIntent().getStringExtra("seach_back_type");
		if (backType == null) backType = "";
		// Suggestions are rebuilt on every resume from the stored history string.
		readLocalKey();
	}
	
	private void readLocalKey(){
		if(searchType.equals(SEACH_AREA)){
			//地区搜索
			String keyStr = DataPreference.getKeywordsArea(this);
			if(keyStr!=null&&keyStr.length()>0){
				// Entries are separated by commas, so a keyword that itself contains a comma comes
				// back as two entries.
				keywordsArea = keyStr.split("\\,");
				if (keywordsArea != null && keywordsArea.length > 0) {
					keywordsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
							keywordsArea);
					sbSearch.setAdapter(keywordsAdapter);
				}
			}
		} else {
			//商品搜索
			String keyStr = DataPreference.getKeywordsGoods(this);
			if(keyStr!=null&&keyStr.length()>0){
				keywordsGoods = keyStr.split("\\,");
				if (keywordsGoods != null && keywordsGoods.length > 0) {
					keywordsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
							keywordsGoods);
					sbSearch.setAdapter(keywordsAdapter);
					// In goods mode the same adapter also fills lvSearch, which is why onItemClick
					// can index keywordsGoods by position.
					lvSearch.setAdapter(keywordsAdapter);
				}
			}
		}
		
		
	}
	
	/**
	 * 保存搜索关键字
	 * @param keyword
	 */
	protected void saveKeyWords(String keyword){
		if(searchType.equals(SEACH_AREA)){
			//地区搜索
			if(keywordsArea!=null){
				for(int i=0;i<keywordsArea.length;i++){
					// Duplicates are checked against the array loaded in readLocalKey and kept
					// up to date here after each save.
					if(keywordsArea[i].equals(keyword))
						//有重复内容不添加
						return;
				}
			}
			// The new keyword goes first, then the old entries: history "a,b" plus "c" is stored
			// as "c,a,b".
			StringBuffer buf = new StringBuffer(keyword);
			if(keywordsArea!=null&&keywordsArea.length>0){
				
				// At most 20 old entries are kept, so the stored list holds up to 21; with 25 old
				// entries the last five are dropped.
				for(int i=0;i<20&&i<keywordsArea.length;i++){
					buf.append(',');
					buf.append(keywordsArea[i]);
				}
			}
			String keyStr = buf.toString();
			
			DataPreference.setKeywordsArea(this, keyStr);
			keywordsArea = keyStr.split("\\,");
		} else {
			//商品搜索
			if(keywordsGoods!=null){
				for(int i=0;i<keywordsGoods.length;i++){
					if(keywordsGoods[i].equals(keyword))
						//有重复内容不添加
						return;
				}
			}
			StringBuffer buf = new StringBuffer(keyword);
			if(keywordsGoods!=null&&keywordsGoods.length>0){
				
				for(int i=0;i<20&&i<keywordsGoods.length;i++){
					buf.append(',');
					buf.append(keywordsGoods[i]);
				}
			}
			String keyStr = buf.toString();
			
			// keywordsGoods is filled from this stored string the next time readLocalKey runs.
			DataPreference.setKeywordsGoods(this, keyStr);
		}
		
	}
	
	/**
	 * 搜索
	 * @param mSearchType
	 * @param mKeyWord
	 */
	private void search(String mSearchType, String mKeyWord){
		if(mSearchType.equals(SEACH_AREA)){
			// Area search goes to the server; the reply is matched by packageId in OnReceived.
			areaSearchPackage.initalData(mKeyWord, 0, 20);
			areaSearchPackage.setPageTime(strPageTime(PageStatistics.SHOPSEARCHACTIVITY,pageStatisticsTime));
			startConnet(areaSearchPackage, false);
		} else if(mSearchType.equals(SEACH_GOODS)){
			Intent intent = new Intent(this, ClassifyMoreActivity.class);
			intent.putExtra("shop_search_keyword", mKeyWord);
			startActivity(intent);
		}
	}
	
	@Override
	public void OnReceived(int dataId){
		if(dataId == areaSearchPackage.packageId){
			if(areaSearchPackage.r == 0){
				// Each successful reply gets a new adapter that reads v_Rinfo live; an empty
				// result still replaces the list and shows a toast.
				adapter = new ChooseAreaAdapter();
				lvSearch.setAdapter(adapter);
				//地区搜索请求成功
				if(areaSearchPackage.v_Rinfo.size() == 0){
					ToolUtils.showToast(this, getString(R.string.shop_search_no_area), false);
				} 
			}
		} else if(dataId == addHistoryAreaPackage.packageId){
			// r == 0 returns to the main group and r == 1 shows the server message; other values
			// do nothing.
			if(addHistoryAreaPackage.r == 0){
				goMainActivityGroup();
			} else if(addHistoryAreaPackage.r == 1){
				ToolUtils.showToast(this, addHistoryAreaPackage.msg, false);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			// Focus is cleared from the input before leaving the screen.
			sbSearch.input.clearFocus();
			goback();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In area mode the position indexes v_Rinfo directly, since ChooseAreaAdapter lists it in
		// the same order.
		if(searchType.equals(SEACH_AREA)){
			mPosition = position;
			adapter.notifyDataSetChanged();
			selectArea(this.areaSearchPackage.v_Rinfo.get(position));
		} else {
			Intent intent = new Intent(this, ClassifyMoreActivity.class);
			intent.putExtra("shop_search_keyword", this.keywordsGoods[position]);
			startActivity(intent);
		}
	}
	
	private void selectArea(Rinfo info){
		DataPreference.setContactAreaId(this, info.id);
		DataPreference.setContactAreaName(this, info.name);
		
		DataPreference.setIsAddressEffect(this, false);//选择地区，通知主页更新货架数据
		//存储历史记录地区，如果有登录，直接发送服务器
		if (DataPreference.isLogin(getBaseContext())) {
			addHistoryAreaPackage.setHid(info.id);
			addHistoryAreaPackage.setPageTime(strPageTime(PageStatistics.SHOPSEARCHACTIVITY,pageStatisticsTime));
			startConnet(addHistoryAreaPackage, false);
		} else {
			String historyArea = DataPreference.getHistoryArea(getBaseContext());
			// Local history entries have the form "(id,name)" joined by ";", for example
			// "(12,A);(34,B)"; the contains check skips an entry that is already stored.
			String currArea = "(" + info.id + "," + info.name + ")";
			if (!historyArea.contains(currArea)) {
				if (historyArea.equals("")) {
					historyArea = currArea;
				} else {
					historyArea = historyArea + ";" + currArea;
				}
				DataPreference.setHistoryArea(getBaseContext(), historyArea);
			} 
			// A user who is not logged in returns at once; a logged-in user waits for the
			// AddHistoryAreaPackage reply in OnReceived.
			goMainActivityGroup();
		}
	}
	
	
	private void goMainActivityGroup() {
		Intent intent = new Intent(ShopSearchActivity.this,MainActivityGroup.class);
		/**
		 * Intent.FLAG_ACTIVITY_CLEAR_TOP：如果一个task中的某个activity已经存在，
		 * 那么就把这个activity激活，同时，在这个activity顶部的其它activity，都会被结束
		 */
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// finish removes this search screen, so back from the main group does not return to it.
		finish();
	}
	
	/**
	 * Lists areaSearchPackage.v_Rinfo as it is when each method is called, showing each area's
	 * name.
	 */
	class ChooseAreaAdapter extends BaseAdapter{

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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = InflaterView(R.layout.shop_page_choose_area_item);
				holder = new ViewHolder();
				holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
				// The choose icon is hidden once, when the row is first inflated, and recycled
				// rows keep it hidden.
				convertView.findViewById(R.id.iv_choose).setVisibility(View.INVISIBLE);
				convertView.setTag(holder);
			} else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvArea.setText(areaSearchPackage.v_Rinfo.get(position).name);
			return convertView;
		}
	}
	
	/**
	 * Runs the same save, history and navigation steps as selectArea for the Rinfo it was built
	 * with.
	 */
	class OnChooseClickListener implements View.OnClickListener{
		private Rinfo info;
		public OnChooseClickListener(Rinfo mInfo) {
			this.info = mInfo;
		}
		@Override
		public void onClick(View v) {
			DataPreference.setContactAreaId(ShopSearchActivity.this, info.id);
			DataPreference.setContactAreaName(ShopSearchActivity.this, info.name);
			
			DataPreference.setIsAddressEffect(ShopSearchActivity.this, false);//选择地区，通知主页更新货架数据
			//存储历史记录地区，如果有登录，直接发送服务器
			if (DataPreference.isLogin(getBaseContext())) {
				addHistoryAreaPackage.setHid(info.id);
				addHistoryAreaPackage.setPageTime(strPageTime(PageStatistics.SHOPSEARCHACTIVITY,pageStatisticsTime));
				startConnet(addHistoryAreaPackage, false);
			} else {
				String historyArea = DataPreference.getHistoryArea(getBaseContext());
				String currArea = "(" + info.id + "," + info.name + ")";
				if (!historyArea.contains(currArea)) {
					if (historyArea.equals("")) {
						historyArea = currArea;
					} else {
						historyArea = historyArea + ";" + currArea;
					}
					DataPreference.setHistoryArea(getBaseContext(), historyArea);
				} 
				goMainActivityGroup();
			}
		}
		
	}
	
	/**
	 * Caches each row's text view in its tag, so recycled rows skip findViewById.
	 */
	final class ViewHolder{
		TextView tvArea;
	}
	
}
