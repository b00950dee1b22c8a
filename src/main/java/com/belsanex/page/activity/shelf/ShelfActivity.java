/*
 * Shows the shelf page for the contact area saved in DataPreference, or a cover view when the
 * shelf layout reports there is nothing to show. onCreate reads the area id and name, gives the
 * name to the search bar and asks ShelfLayout for the shelf list. ShelfLayout answers through
 * needCover, which swaps the scroll view's content between the shelf layout and the cover. The
 * cover's buttons either switch the saved area to the first hot area and reload, or send a
 * feedback package whose reply is handled in OnReceived. Pull-to-refresh reloads the list after a
 * two-second delay.
 */
package com.belsanex.page.activity.shelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.page.AbsSubActivity;
import com.belsanex.page.MainActivityGroup;
import com.belsanex.page.R;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.packages.home.NoShopFeedBackPackage;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.SearchLayout;
import com.belsanex.page.view.ShelfLayout;
import com.belsanex.page.view.XScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 货架页面，没有货架时展示封面。
 */

public class ShelfActivity extends AbsSubActivity implements View.OnClickListener,ShelfLayout.QuestCoverListener{
	private Context mContext = this;
	private NoShopFeedBackPackage feedBackPackage;
	private TextView mTitleName;
	private TextView mRoundBtn;
	/**
	 * Area id used for every shelf request and feedback package; read in onCreate and replaced
	 * when the around button is pressed.
	 */
	private long hid;
	/**
	 * Area name paired with hid; shown on the search bar and on the cover.
	 */
	private String hn;
	private String mShopName;
	private ShelfLayout mShelfLayout ;
	private SearchLayout mSearchBar ;
	private AsyncImageLoader asyncImageLoader;
	private XScrollView mXScrollView;
	/**
	 * Created in onCreate and used only to post the delayed refresh.
	 */
	private Handler mHandler ;
	private LinearLayout layoutShelf;
	//没有货架的封面
	private TextView tvAreaName;
	
	private LinearLayout llCover;
	private Button btnLinLin;
	private Button btnAround;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_shop_shelf);
		mHandler = new Handler();
		//初始化控件
		findView();
		// findView has already created mSearchBar and mShelfLayout at this point, so the area
		// values can be handed to them right away.
		hid = DataPreference.getContactAreaId(mContext);
		hn = DataPreference.getContactAreaName(mContext);
		mSearchBar.setSendArea(hn);
		mShelfLayout.requestShelfList(hid);
	}

	private void findView() {
		findViewById(R.id.tv_shop_left_btn).setVisibility(View.INVISIBLE);
		mTitleName = (TextView)findViewById(R.id.tv_shop_title_name);
		mTitleName.setVisibility(View.VISIBLE);
		mTitleName.setText(getResources().getString(R.string.title_name_shelf));
		mRoundBtn = (TextView)findViewById(R.id.tv_shop_right_btn);
		mRoundBtn.setText(R.string.title_shop_round);
		mRoundBtn.setVisibility(View.VISIBLE);
		mRoundBtn.setTextColor(getResources().getColor(R.color.white_color));
		mRoundBtn.setOnClickListener(this);
		
		mSearchBar = (SearchLayout)findViewById(R.id.seachbar_input);
		mSearchBar.setBackType("back_shop_shelf");
		layoutShelf = (LinearLayout)findViewById(R.id.layout_shelf);
	
		//没有货架的封面
		initCover();
		// The activity is passed both as context and as the cover listener, so ShelfLayout reports
		// its empty or non-empty state back through needCover.
		mShelfLayout = new ShelfLayout(this,this);
		
		mXScrollView = (XScrollView)findViewById(R.id.xs_content);
		mXScrollView.goneFooterView();
		mXScrollView.setPullLoadEnable(true);
		mXScrollView.setIXScrollViewListener(mIXScrollViewListener);
		// The shelf layout is the default content; needCover(true) may later replace it with
		// llCover.
		mXScrollView.setContentView(mShelfLayout);
	}
	
	
	private void initCover(){
		// The cover is inflated once and kept off screen until needCover(true) places it in the
		// scroll view.
		llCover = (LinearLayout)InflaterView(R.layout.shop_cover);
		tvAreaName = (TextView) llCover.findViewById(R.id.tv_hn);
		btnLinLin = (Button)llCover.findViewById(R.id.btn_linlin);
		btnLinLin.setOnClickListener(this);
		btnAround = (Button)llCover.findViewById(R.id.btn_around);
		btnAround.setOnClickListener(this);
	}
	/**
	 * 上拉加载  下拉刷新
	 */
	XScrollView.IXScrollViewListener mIXScrollViewListener = new XScrollView.IXScrollViewListener() {

		@Override
		public void onRefresh() {
			// After 2000 ms the list is requested again, and onLoad runs as soon as that call
			// returns to close the header and footer.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mShelfLayout.requestShelfList(hid);
					onLoad();
				}
			}, 2000);
		}
		@Override
		public void onLoadMore() {
		}
		
		private void onLoad() {
			mXScrollView.stopRefresh();
			mXScrollView.stopLoadMore();
			// getLastRefreshTime also saves the current time, so the next pull compares against
			// this refresh.
			mXScrollView.setRefreshTime(getLastRefreshTime());
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The loader is stopped on pause and set to null, so a later pause does not stop it a
		// second time.
		if (null != asyncImageLoader) {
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
		case R.id.btn_around:
			// The around button moves the saved contact area to the first hot area, marks the
			// address as changed and reloads the shelf for it.
			hid = DataPreference.getFristHotAreaId(this);
			hn = DataPreference.getFirstHotAreaName(this);
			//设置变更收货地址
			DataPreference.setContactAreaId(this, hid);
			DataPreference.setContactAreaName(this, hn);
			DataPreference.setIsAddressEffect(this, false);
			mShelfLayout.requestShelfList(hid);
			break;
		case R.id.btn_linlin:
			// A new package is built on each click, so OnReceived always compares against the most
			// recent request.
			feedBackPackage = new NoShopFeedBackPackage(this,this);
			feedBackPackage.initData(hid);
			feedBackPackage.setPageTime(strPageTime(PageStatistics.SHELFACTIVITY,pageStatisticsTime));
			startConnet(feedBackPackage, true);
			break;
		case R.id.tv_shop_right_btn:
			goShopRoundActivity();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void OnReceived(int dataId) {
		// Only a reply to the latest feedback request with r == 0 shows its message; every reply
		// is then passed on to the superclass.
		if(dataId == feedBackPackage.getDataId()){
			if(feedBackPackage.r == 0){//成功
				ToolUtils.showToast(ShelfActivity.this, feedBackPackage.msg, false);
			}
		}
		super.OnReceived(dataId);
	}

	private void goShopRoundActivity(){
		Intent mIntent = new Intent(this,RoundShopActivity.class);
		startActivity(mIntent);
	}
	@Override
	public void onBackPressed() {
		AppLogger.d("ON_BACK", "货架返回键");
		// This screen finishes first, then the main group is started with the home tab flag.
		finish();
		goShopHomeActivity();
	}
	/**
	 * 跳回到超市主页
	 */
	private void goShopHomeActivity(){
		Intent intent = new Intent(this,MainActivityGroup.class);
		intent.putExtra("shopTabTagHome", true);
		// CLEAR_TOP reuses a MainActivityGroup already in the task and finishes the activities
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	private String getLastRefreshTime(){
		// Formats the current time, asks ToolUtils for a message comparing it with the stored
		// previous time, then stores the current time. ShopDisplayActivity reads and writes the
		// same stored value.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String time = df.format(new Date());
		String oldTime = DataPreference.getOrderRefreshTime(mContext);
		String refreshMsg = ToolUtils.getRefreshTimeMsg(mContext, oldTime, time);
		DataPreference.setOrderRefreshTime(mContext, time);
		return refreshMsg;
	}

	@Override
	public void needCover(Boolean show) {
		// true hides the search bar, shows the area name on a cover that fills the parent and is
		// centred, and adds 40 px of top padding; false restores the shelf layout and removes the
		// padding.
		if(show){
			mSearchBar.setVisibility(View.GONE);
			tvAreaName.setText(hn);
			llCover.setLayoutParams(new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
			
			llCover.setGravity(Gravity.CENTER);
			mXScrollView.setContentView(llCover);
			mXScrollView.setPadding(0, 40, 0, 0);
		}else{
			mSearchBar.setVisibility(View.VISIBLE);
			mXScrollView.setContentView(mShelfLayout);
			mXScrollView.setPadding(0, 0, 0, 0);
		}	
	}
	
}
