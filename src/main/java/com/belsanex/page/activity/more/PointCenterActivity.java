/*
 * Runs a points screen with two swipeable pages: today's lottery (point balance, prize cover flow,
 * paged winners list) and a points introduction text. onResume requests the lottery data, and
 * OnReceived routes every response by comparing its id with each package's packageId. A successful
 * lottery response fills the point labels and prize placeholders. When automatic pictures are on
 * and prizes exist, prize images are fetched one at a time before the first winners page is
 * requested; otherwise that page is requested at once. Each winners page adds rows and then
 * fetches winner head images one by one. Both image chains share the bitmapPackage field, and
 * startLoading keeps only one download thread alive.
 */
package com.belsanex.page.activity.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.adapter.CoverFlowAdapter;
import com.belsanex.page.http.HttpConnect;
import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.packages.BitMapPackage;
import com.belsanex.page.packages.more.LotteryTodayPackage;
import com.belsanex.page.packages.more.PointRecommentPackage;
import com.belsanex.page.packages.more.WinnersPackage;
import com.belsanex.page.struct.Prize;
import com.belsanex.page.struct.Winners;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.DateUtils;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.CoverFlow;

import java.util.ArrayList;
import java.util.List;

public class PointCenterActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = PointCenterActivity.class.getSimpleName();

	private Context mContext;

	private TextView tvTitleLeft, tvTitleName, tvTitleRight;
	private ImageView ivTodayLottery, ivPointIntroduce;
	private TextView tvMoreOrNull;

	private LinearLayout llWinnerList;

	/**
	 * Wraps the lottery page; its touch listener detects a release at the scroll bottom to request
	 * the next winners page.
	 */
	public ScrollView svLottery;

	private Button btnStartLottery;

	/**
	 * Holds the two pager pages in tab order: index 0 is the lottery view, index 1 the
	 * introduction view.
	 */
	private List<View> mVpViewList = new ArrayList<View>();
	/**
	 * Index of the page last selected; the tab handlers compare against it to skip redundant
	 * switches and reloads.
	 */
	private int currentIndex = 0;
	private ViewPager vpPointCenter;

	/**
	 * Prize data from the latest successful lottery response; positions match bitmapList and the
	 * cover flow items.
	 */
	public ArrayList<Prize> mPrizeList;
	/**
	 * One 240x240 bitmap per prize, first filled with the default picture and replaced slot by
	 * slot as downloads arrive.
	 */
	private ArrayList<Bitmap> bitmapList;
	public TextView tvPrizeName;
	public CoverFlow mCoverFlow;
	private CoverFlowAdapter mCoverFlowAdapter;

	private View viewTodayLottery;

	private LotteryTodayPackage lotteryTodayPackage;

	private View viewPointIntroduce;
	private PointRecommentPackage pointRecommentPackage;
	private TextView tvPointIntroduce;

	private BitMapPackage bitmapPackage;
	/**
	 * The single in-flight request started by startLoading; starting another cancels this one
	 * first.
	 */
	private HttpConnect downLoadthread;
	private IOReceive headReceive;

	private TextView tvAllIntegral, tvPerExpandIntegral;

	/**
	 * Index of the prize whose image is being fetched in the sequential prize-image chain.
	 */
	private int downID = 0;
	/**
	 * Set when the prize-image chain starts and cleared by stopConnet; the chain checks it before
	 * each step so it halts once the activity stops connecting.
	 */
	private boolean isLoadingImage = false;

	/**
	 * Tab click handler bound to a fixed page index; clicking the already shown tab does nothing.
	 */
	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			if (index != currentIndex)
				vpPointCenter.setCurrentItem(index);
		}

	}

	/**
	 * Swaps the tab icons and reloads the data of the newly shown page, but only when coming from
	 * the other page.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				if (currentIndex == 1) {
					ivTodayLottery
							.setImageResource(R.drawable.ic_lottery_pressed);
					ivPointIntroduce
							.setImageResource(R.drawable.ic_point_intro_normal);
					startLoading(lotteryTodayPackage, true);
				}
				break;
			case 1:
				if (currentIndex == 0) {
					ivTodayLottery
							.setImageResource(R.drawable.ic_lottery_normal);
					ivPointIntroduce
							.setImageResource(R.drawable.ic_point_intro_pressed);
					startLoading(pointRecommentPackage, true);
				}
				break;
			default:
				break;
			}
			// Updated after the switch so the cases above still see the previous page.
			currentIndex = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * Serves the two prebuilt views from mVpViewList; each page's view is its own key object.
	 */
	class MyPageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mVpViewList.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mVpViewList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mVpViewList.get(position), 0);
			return mVpViewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	/**
	 * True while fewer winners are listed than the total the server reports in
	 * winnersPackage.size.
	 */
	private boolean hasMoreWinners;
	/**
	 * Offset for the next winners page request, kept equal to the number of winners already
	 * listed.
	 */
	private int sumPosition = 0;
	private static final int REQUEST_WINNER_COUNT_ONCE = 20;
	/**
	 * Scroll offset recorded at the previous finger release, used to see whether a release
	 * happened without further movement.
	 */
	private int scrollYNow = 0;
	private ArrayList<Winners> winnerList = new ArrayList<Winners>();
	WinnerAdapter winnerAdapter = new WinnerAdapter();

	/**
	 * Index into the current winners page of the winner whose head image is being fetched.
	 */
	private int downWinnerHeadId = 0;

	private boolean isHaveContact = false;
	private long pointCount = 0;
	private int perLotteryExpandPoint = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.more_point_center_main);
		initalPackages();
		initTitleBar();
		initVpTab();
		initViewPager();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so points and prizes are fetched again each time.
		startLoading(lotteryTodayPackage, true);
	}
    
    private void initTitleBar(){
    	tvTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		tvTitleName.setText(R.string.title_name_point_center);
		tvTitleLeft = (TextView) findViewById(R.id.tv_shop_left_btn);
		tvTitleLeft.setOnClickListener(this);
		tvTitleRight = (TextView) findViewById(R.id.tv_shop_right_btn);
		tvTitleRight.setVisibility(View.GONE);
    }
    
    private void initVpTab(){
    	ivTodayLottery = (ImageView) findViewById(R.id.iv_today_lottery);
		ivPointIntroduce = (ImageView) findViewById(R.id.iv_point_introduce);
		
		ivTodayLottery.setOnClickListener(new MyOnClickListener(0));
		ivPointIntroduce.setOnClickListener(new MyOnClickListener(1));
    }
    
    private void initViewPager(){
    	viewTodayLottery = getLayoutInflater().inflate(
				R.layout.more_point_center_today_lottery, null);
		viewPointIntroduce = getLayoutInflater().inflate(
				R.layout.more_point_center_introduce, null);
		mVpViewList.add(viewTodayLottery);
		mVpViewList.add(viewPointIntroduce);

		vpPointCenter = (ViewPager) findViewById(R.id.vp_point_center);

		// The adapter field is declared further down; a single page-change listener drives tab
		// icons and reloads.
		myPageAdapter = new MyPageAdapter();
		vpPointCenter.setAdapter(myPageAdapter);
		vpPointCenter.setCurrentItem(0);

		vpPointCenter.setOnPageChangeListener(new MyOnPageChangeListener());
		
		initTodayLotteryView();
		initPointIntroduceView();
    }
    
    private void initPointIntroduceView(){
    	tvPointIntroduce = (TextView) viewPointIntroduce
				.findViewById(R.id.tv_point_introduce);
    }

	private MyPageAdapter myPageAdapter;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
    	case R.id.tv_shop_left_btn:
    		finish();
    		break;
		}
	}
	
	private WinnersPackage winnersPackage;
	
	private void initalPackages(){
		lotteryTodayPackage = new LotteryTodayPackage(this, mContext);
		lotteryTodayPackage.initalData(DataPreference.getSessionId(mContext));
		
		winnersPackage = new WinnersPackage(this, mContext);
		// Prepares the first winners request from offset 0 with the page size of 20.
		winnersPackage.initalData(sumPosition, REQUEST_WINNER_COUNT_ONCE);
		
		pointRecommentPackage = new PointRecommentPackage(this, mContext);
	}

	protected void initTodayLotteryView() {
		tvPrizeName = (TextView) viewTodayLottery
				.findViewById(R.id.tv_prize_name);
		svLottery = (ScrollView) viewTodayLottery.findViewById(R.id.sv_lottery);
		svLottery.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					// Scroll position unchanged on release: the bottom was reached, load the next page of winners
					if (Math.abs(scrollYNow - v.getScrollY()) < 5
							&& (scrollYNow != 0)) {
						if (hasMoreWinners) {
							winnersPackage.initalData(sumPosition, REQUEST_WINNER_COUNT_ONCE);
							if (downWinnerHeadId > 0) {
								downWinnerHeadId = 0;
							}
							// Stamps the request with the current time before it is sent.
							winnersPackage.setPageTime(strPageTime(PageStatistics.USERPOINTACTIVITY,
									System.currentTimeMillis()));
							startConnet(winnersPackage, false);
						}
					} else {
						scrollYNow = v.getScrollY();
					}
				}
				return false;
			}
		});

		tvMoreOrNull = (TextView) viewTodayLottery.findViewById(R.id.tv_winner_can_more);

		mCoverFlow = (CoverFlow) viewTodayLottery
				.findViewById(R.id.cover_flow_product_list);
		// Gives the cover flow the pager, letting the custom view coordinate its own swipes with
		// page swipes.
		mCoverFlow.setViewPager(vpPointCenter);

		tvAllIntegral = (TextView) viewTodayLottery
				.findViewById(R.id.tv_my_all_integral);
		tvPerExpandIntegral = (TextView) viewTodayLottery
				.findViewById(R.id.tv_per_lottery_expand_integral);

		btnStartLottery = (Button) viewTodayLottery
				.findViewById(R.id.btn_start_lottery);

		llWinnerList = (LinearLayout) viewTodayLottery
				.findViewById(R.id.ll_winner_list);

		// The stored contact flag, written by each successful lottery response, decides whether
		// the user goes straight to the lottery or must first add contact details.
		btnStartLottery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(DataPreference.isHaveContact(mContext)){
					goLottery();
				}else{
					goAddContact();
				}
			}
		});

		
	}

	/**
	 * Passes the point balance and the cost per draw so the next screen can show them without a
	 * new request.
	 */
	private void goLottery(){
		Intent intent = new Intent(PointCenterActivity.this, LotteryActivity.class);
		intent.putExtra("myPointCount", pointCount);
		intent.putExtra("perExpandPoint", perLotteryExpandPoint);
		startActivity(intent);
	}
	
	private void goAddContact(){
		Intent intent = new Intent(PointCenterActivity.this, AddContactActivity.class);
		intent.putExtra("myPointCount", pointCount);
		intent.putExtra("perExpandPoint", perLotteryExpandPoint);
		startActivity(intent);
	}

	/**
	 * Reloads the lottery data with a progress dialog; it is public so other code can trigger a
	 * refresh.
	 */
	public void refreshPage() {
		lotteryTodayPackage.initalData(DataPreference.getSessionId(mContext));
		lotteryTodayPackage.setPageTime(strPageTime(PageStatistics.USERPOINTACTIVITY,
				System.currentTimeMillis()));
		startConnet(lotteryTodayPackage, true);
	}



	/**
	 * Binds the placeholder bitmaps to the cover flow and starts centred on the middle prize, e.g.
	 * 5 prizes select index 2. Selecting an item shows that prize's title.
	 */
	private void setPrizeCoverFlow() {
		mCoverFlowAdapter = new CoverFlowAdapter(mContext, bitmapList);
		if ((bitmapList != null) && (bitmapList.size() > 0)) {
			mCoverFlowAdapter.setBitamapList(bitmapList);
			mCoverFlow.setAdapter(mCoverFlowAdapter);
			mCoverFlow.setCallbackDuringFling(false);
			mCoverFlow.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					tvPrizeName.setText(mPrizeList.get(position).title);
					AppLogger.d(TAG, "position = " + position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			mCoverFlow.setSelection(bitmapList.size() / 2, true);
			mCoverFlow.setAnimationDuration(1000);
			tvPrizeName.setText(mPrizeList.get(bitmapList.size() / 2).title);
		}

	}

	/**
	 * Appends a page of winners but never beyond the server's total; e.g. total 25, 20 listed and
	 * a page of 20 adds only 5. Null or empty input changes nothing.
	 */
	private void addWinnerListItem(ArrayList<Winners> mWinnerList) {
		if ((mWinnerList == null) || (mWinnerList.size() == 0)) {
			return;
		}
		for (Winners mBean : mWinnerList) {
			if (winnerList.size() >= winnersPackage.size) {
				return;
			}
			winnerList.add(mBean);
		}
		return;
	}

	/**
	 * Entry point of the prize-image chain; marks the chain active and fetches the image at downID
	 * if that index is still within the prize list.
	 */
	private void startDownHeadImage() {
		this.isLoadingImage = true;
		if ((mPrizeList != null) && (mPrizeList.size() > 0)) {
			int size = mPrizeList.size();
			if ((downID < size) && isLoadingImage) {
				downOneHeadImage();
			}
		}
	}

	/**
	 * Fetches one prize image. An empty address is skipped by advancing downID. After the last
	 * prize the cover flow is refreshed and the winners list is reloaded.
	 */
	private void downOneHeadImage() {
		String url = mPrizeList.get(downID).img;
		if ((url == null) || (url.length() == 0)) {
			downID++;
			if ((downID < mPrizeList.size()) && isLoadingImage) {
				startDownHeadImage();
			} else {
				updatePrizeListAdapter();
				initWinnerList();
			}
			return;
		}
		// The prize callback is created once and reused for every prize in this and later chains.
		if (headReceive == null) {
			headReceive = new IOReceive() {

				@Override
				public void OnReceived(int dataId) {
					// Only the response of the newest bitmapPackage is accepted. A late reply
					// after stopConnet, or one beyond the prize list, is ignored.
					if ((dataId == bitmapPackage.packageId)
							&& isLoadingImage
							&& (mPrizeList.size() > downID)) {
						// Replaces the placeholder at the same index with the downloaded image
						// scaled to 240x240; a null image becomes the default picture.
						bitmapList.set(downID,
								getFormatBitmap(bitmapPackage.image));
						downID++;
						if ((downID < mPrizeList.size()) && isLoadingImage) {
							startDownHeadImage();
						} else {
							updatePrizeListAdapter();
							initWinnerList();
						}
					}
				}
			};
		}

		// The winner-head chain leaves its own package in the shared field, so each prize image
		// gets a package with the prize callback.
		bitmapPackage = new BitMapPackage(headReceive);
		bitmapPackage.setImageAddress(mPrizeList.get(downID).img,
				mContext);
		startLoading(bitmapPackage, false);
	}

	private void updatePrizeListAdapter() {
		mCoverFlowAdapter.notifyDataSetChanged();
	}

	/**
	 * Scales to exactly 240x240 without keeping aspect ratio; e.g. a 480x320 image uses factors
	 * 0.5 and 0.75. A null input yields the default prize picture.
	 */
	private Bitmap getFormatBitmap(Bitmap bitmapTemp) {
		Bitmap newBitmap = null;
		if (bitmapTemp != null) {
			int width = bitmapTemp.getWidth();
			int height = bitmapTemp.getHeight();
			int newWidth = 240;
			int newHeight = 240;
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			newBitmap = Bitmap.createBitmap(bitmapTemp, 0, 0, width, height,
					matrix, true);
		} else {
			newBitmap = getDefaultBitmap();
		}
		return newBitmap;
	}

	/**
	 * Decodes the bundled prize picture from raw resources and scales it to the same 240x240 size
	 * as downloaded images.
	 */
	private Bitmap getDefaultBitmap() {
		Bitmap bm = BitmapFactory.decodeStream(getResources()
				.openRawResource(R.drawable.ic_lottery_cover_flow_prize));
		int width = bm.getWidth();
		int height = bm.getHeight();
		int newWidth = 240;
		int newHeight = 240;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newBitmap;
	}

	/**
	 * Starts or continues the winner-head chain at downWinnerHeadId within the latest winners page
	 * only.
	 */
	private void startDownWinnerHeadImage() {
		if ((winnersPackage.arrWinners != null)
				&& (winnersPackage.arrWinners.size() > 0)) {
			int size = winnersPackage.arrWinners.size();
			if (downWinnerHeadId < size) {
				downWinnerHeadImage(winnersPackage.arrWinners.get(downWinnerHeadId));
			}
		}
	}

	/**
	 * Fetches one winner's head image. The callback keeps its winner so the bitmap is stored on
	 * that object and drawn into its row. An empty address just moves on to the next winner.
	 */
	private void downWinnerHeadImage(final Winners winner) {
			IOReceive ioReceive = new IOReceive() {

				@Override
				public void OnReceived(int dataId) {
					if ((dataId == bitmapPackage.packageId)) {
						winner.map = bitmapPackage.image;
						// Must run before the index is advanced, because refreshWinnerHead maps
						// this page index to the row id.
						refreshWinnerHead(downWinnerHeadId, winner.map);
						downWinnerHeadId += 1;
						if (downWinnerHeadId < winnersPackage.arrWinners.size()) {
							startDownWinnerHeadImage();
						}
					}
				}
			};
		bitmapPackage = new BitMapPackage(ioReceive);

		if ((winner.himg != null) && (winner.himg.length() > 0)) {
			bitmapPackage.setImageAddress(winner.himg, this);
			startLoading(bitmapPackage, false);
		} else {
			downWinnerHeadId++;
			if (downWinnerHeadId < winnersPackage.arrWinners.size()) {
				startDownWinnerHeadImage();
			}
		}
	}

	private void refreshWinnerHead(int index, Bitmap bitmap) {
		// Winner item views carry their list position as view id
		View convertView = llWinnerList.findViewById(winnerList.size()
				- winnersPackage.arrWinners.size() + index);
		if (convertView != null) {
			ImageView image = (ImageView) convertView
					.findViewById(R.id.iv_winner_head);
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Called when the prize chain ends or is skipped. It resets the list, its rows and the head
	 * index before requesting the first page.
	 */
	private void initWinnerList() {
		// Each lottery load lists the winners again from the first page.
		winnerList.clear();
		llWinnerList.removeAllViews();
		downWinnerHeadId = 0;
		winnersPackage.initalData(0, REQUEST_WINNER_COUNT_ONCE);
		winnersPackage.setPageTime(strPageTime(PageStatistics.USERPOINTACTIVITY,
				System.currentTimeMillis()));
		startConnet(winnersPackage, false);
	}

	/**
	 * Builds winner rows from winnerList; the activity calls getView itself to fill a LinearLayout
	 * inside the scroll view.
	 */
	class WinnerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return winnerList.size();
		}

		@Override
		public Object getItem(int position) {
			return winnerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = InflaterView(R.layout.winners_list_item);
				holder = new Holder();
				holder.headImage = (ImageView) convertView
						.findViewById(R.id.iv_winner_head);
				holder.nickName = (TextView) convertView
						.findViewById(R.id.tv_winner_nick_name);
				holder.mTime = (TextView) convertView
						.findViewById(R.id.tv_win_time);
				holder.mPrizeMsg = (TextView) convertView
						.findViewById(R.id.tv_prize_detail);
				convertView.setTag(holder);
				// The row id equals its list position, which refreshWinnerHead relies on to locate
				// a row later.
				convertView.setId(position);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (holder != null) {
				Winners msgWinner = winnerList.get(position);
				if (msgWinner.map != null) {
					holder.headImage.setImageBitmap(msgWinner.map);
				}
				holder.nickName.setText(msgWinner.nick);
				// The raw time value is converted to display text by DateUtils.
				String stime = DateUtils.WinnerTimeForamt(msgWinner.time);
				holder.mTime.setText(stime);
				holder.mPrizeMsg.setText(msgWinner.info);
			}
			return convertView;
		}

	}

	class Holder {
		public ImageView headImage;
		public TextView nickName;
		public TextView mTime;
		public TextView mPrizeMsg;
	}

	/**
	 * Cancels any running request before starting the next one, so at most one HttpConnect started
	 * here runs at a time. Every package is stamped with pageStatisticsTime.
	 */
	private void startLoading(IPackages dataPackage, boolean isprogress) {
		stopLoading();
		dataPackage.setPageTime(strPageTime(PageStatistics.USERPOINTACTIVITY, pageStatisticsTime));
		downLoadthread = new HttpConnect(dataPackage, mContext);
		downLoadthread.setShowProgressDialog(isprogress);
		downLoadthread.start();
	}
	private void stopLoading() {
		if (downLoadthread != null) {
			downLoadthread.cancel();
		}
		downLoadthread = null;
	}

	@Override
	public void stopConnet() {
		this.isLoadingImage = false;
		downID = 0;
		stopLoading();
		super.stopConnet();
	}
	
	@Override
	public void OnReceived(int dataId) {
		// Lottery response: the result code r is an int here, and 0 means success; other codes
		// leave the screen unchanged.
		if (dataId == lotteryTodayPackage.packageId) {
			if(lotteryTodayPackage.r == 0){
			isHaveContact = lotteryTodayPackage.ht;
			DataPreference.setIsHaveContact(this, isHaveContact);
			pointCount = lotteryTodayPackage.sc;
			perLotteryExpandPoint = lotteryTodayPackage.ps;
			
			String strAllPoint = String.format(mContext.getResources().getString(
					R.string.lottery_my_integral), pointCount);
			tvAllIntegral.setText(strAllPoint);
			String perPoint = String.format(mContext.getResources().getString(
					R.string.lottery_tv_per_lottery_expand_integral),
					perLotteryExpandPoint);
			tvPerExpandIntegral.setText(perPoint);
			btnStartLottery.setVisibility(View.VISIBLE);
			
			mPrizeList = lotteryTodayPackage.prizeList;
			if ((mPrizeList != null) && (mPrizeList.size() > 0)) {
				// The placeholders and cover flow are built on the first successful load and again
				// whenever the number of prizes changes. Other refreshes keep the bitmaps and adapter.
				if ((bitmapList == null) || (bitmapList.size() != mPrizeList.size())) {
					bitmapList = new ArrayList<Bitmap>();
					for (int i = 0; i < mPrizeList.size(); i++) {
						bitmapList.add(getDefaultBitmap());
					}
					if ((bitmapList != null) && (bitmapList.size() > 0)) {
						setPrizeCoverFlow();
					}
				}
			}
			// With automatic pictures off, or no prizes, the winners list is loaded at once.
			// Otherwise it loads after the last prize image.
			if (!DataPreference.getIsAutoGetPicture(mContext)) {
				initWinnerList();
			} else {
				if ((mPrizeList != null) && (mPrizeList.size() > 0)) {
					downID = 0;
					startDownHeadImage();
				} else {
					initWinnerList();
				}
			}
			}
		}else if (dataId == winnersPackage.packageId) {
			// Winners response: here r is a string, and only "0" counts as success.
			if ((winnersPackage.r != null)
					&& (winnersPackage.r
							.equals("0"))) {
				addWinnerListItem(winnersPackage.arrWinners);
				sumPosition = winnerList.size();
				// Example: 40 listed of 50 in total means more pages remain; 50 of 50 shows the
				// no-more text.
				if (sumPosition < winnersPackage.size) {
					hasMoreWinners = true;
				} else {
					hasMoreWinners = false;
				}
				// Inflates rows only for the newly added winners; e.g. 20 listed after a second
				// page of 20 gives sumPosition 40 and rows 20 to 39.
				for (int i = sumPosition - winnersPackage.arrWinners.size(); i < winnerAdapter
						.getCount(); i++) {
					View view = winnerAdapter.getView(i, null, null);
					llWinnerList.addView(view);
				}
				if (hasMoreWinners) {
					tvMoreOrNull.setText(R.string.text_more);
				} else {
					tvMoreOrNull.setText(R.string.text_null);
				}
				if ((winnersPackage.arrWinners != null)
						&& (winnersPackage.arrWinners.size() > 0)) {
					// Head downloads restart from the index reset when the page was requested,
					// walking the new page only.
					startDownWinnerHeadImage();
				}
			}
		}else if (dataId == pointRecommentPackage.packageId) {
			// Introduction response: an empty or null text keeps the current label, and a failure
			// code shows a toast.
			if(pointRecommentPackage.r == 0){
				if((pointRecommentPackage.info != null) && (pointRecommentPackage.info.length() > 0)){
					tvPointIntroduce.setText(pointRecommentPackage.info);
				}
			}else{
				ToolUtils.showToast(mContext, R.string.toast_point_center_info_get_failed, false);
			}
		}
		
	}

}
