/*
 * Shows one shop's page, identified by the shopId and shopName intent extras. onCreate reads the
 * extras before findView, which sets the title from the name, puts a ShopDisplayLayout in the
 * scroll view and requests base info for the id. Pull-to-refresh requests the same info again
 * after two seconds and updates the refresh-time label.
 */
package com.belsanex.page.activity.shelf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.belsanex.page.AbsSubActivity;
import com.belsanex.page.R;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.ShopDisplayLayout;
import com.belsanex.page.view.XScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 展示超市页面
 */

public class ShopDisplayActivity extends AbsSubActivity implements View.OnClickListener{
	private Context mContext = this;
	private ShopDisplayLayout mShopDisplayLayout ;
	private TextView mTitleName;
	private TextView mBackBtn;
	private AsyncImageLoader asyncImageLoader;
	private XScrollView mXScrollView;
	private Handler mHandler ;
	private String mShopName;
	private long mShopId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_shop_display);
		// If the extra is absent the id defaults to 0, and that value is passed on to the
		// base-info requests unchanged.
		mShopId = getIntent().getLongExtra("shopId", 0);
		mShopName = getIntent().getStringExtra("shopName");
		mHandler = new Handler();
		// findView must run after the extras are read, because initTitle uses the name and the
		// first request uses the id.
		findView();
	}
	
	private void initTitle(){
		mBackBtn = (TextView)findViewById(R.id.tv_shop_left_btn);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);
		mTitleName = (TextView)findViewById(R.id.tv_shop_title_name);
		mTitleName.setVisibility(View.VISIBLE);
		mTitleName.setText(mShopName);
		
		findViewById(R.id.tv_shop_right_btn).setVisibility(View.INVISIBLE);
	}

	private void findView() {
		initTitle();
		mShopDisplayLayout = new ShopDisplayLayout(this);
		mXScrollView = (XScrollView)findViewById(R.id.xs_content);
		mXScrollView.goneFooterView();
		mXScrollView.setPullLoadEnable(true);
		mXScrollView.setIXScrollViewListener(mIXScrollViewListener);
		mXScrollView.setContentView(mShopDisplayLayout);
		// The first load is started here, once the layout is already the scroll view's content.
		mShopDisplayLayout.requestShopBaseInfo(mShopId);
	}
	
	/**
	 * 上拉加载  下拉刷新
	 */
	XScrollView.IXScrollViewListener mIXScrollViewListener = new XScrollView.IXScrollViewListener() {

		@Override
		public void onRefresh() {
			// After 2000 ms the base info is requested again for the same id, and onLoad runs as
			// soon as that call returns.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mShopDisplayLayout.requestShopBaseInfo(mShopId);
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
		// The loader is stopped on pause and set to null, so a later pause does not stop it twice.
		if (null != asyncImageLoader) {
			asyncImageLoader.stopLoadDrawable();
			asyncImageLoader = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_left_btn:
			// The title bar's left button leaves through the inherited goback.
			goback();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private String getLastRefreshTime(){
		// Formats the current time, gets a message comparing it with the stored previous time,
		// then saves the current time; ShelfActivity shares this stored value.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String time = df.format(new Date());
		String oldTime = DataPreference.getOrderRefreshTime(mContext);
		String refreshMsg = ToolUtils.getRefreshTimeMsg(mContext, oldTime, time);
		DataPreference.setOrderRefreshTime(mContext, time);
		return refreshMsg;
	}
}
