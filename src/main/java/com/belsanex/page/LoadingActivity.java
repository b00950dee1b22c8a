/*
 * The launch screen: it stores the screen size, registers a receiver for the
 * "page.recommend.area.action" broadcast, and always starts a version check. On first run it also
 * requests a device token and shows a poster pager with indicator dots and an enter button. The
 * version response either forces an update, hides the loading view on first run so the guide pages
 * can be used, or calls goNextActivity. goNextActivity has the handler open MainActivityGroup when
 * an area is saved, or ChooseAreaActivity otherwise, after 2012 ms, and then sends the recommend
 * broadcast.
 */
package com.belsanex.page;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belsanex.page.activity.home.ChooseAreaActivity;
import com.belsanex.page.http.HttpConnect;
import com.belsanex.page.http.utils.IOParser;
import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.packages.TokenPackage;
import com.belsanex.page.packages.more.UpdateVersionPackage;
import com.belsanex.page.service.RecommendAreaReceiver;
import com.belsanex.page.utils.ApkUpdate;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.URLSafeBase64Codec;
import com.belsanex.page.view.PosterScrollView;

import java.io.UnsupportedEncodingException;

/**
 * 启动页面
 * 
 */
public class LoadingActivity extends BaseActivity implements
		PosterScrollView.OnViewChangeListener {
	/**
	 * Created only on first run; OnReceived checks it only under the same flag.
	 */
	private TokenPackage tokenPackage;
	private View mLoadingView;
	private UpdateVersionPackage updatePackage;
	/**
	 * 后台更新线程
	 */
	private HttpConnect updatethread;
	private ImageView[] imageViews;
	/**
	 * Index of the dot currently shown as selected (disabled); dot 0 starts selected.
	 */
	private int lastSelect = 0;

	private boolean isAppFirstRun = false;
	
	/**
	 * The first onResume follows onCreate; any later resume, such as coming back after the next
	 * page was opened, finishes this activity.
	 */
	private boolean isFirst = true;

	private void registerBroadcast(){
		RecommendAreaReceiver receiver = new RecommendAreaReceiver();
		IntentFilter intentFilter = new IntentFilter("page.recommend.area.action");
		// The receiver is registered on the application context, so it is not tied to this
		// activity's lifecycle.
		getApplicationContext().registerReceiver(receiver, intentFilter);
	}
	
	/**
	 * This no-argument overload sends the action the receiver above listens for, unlike the
	 * inherited sendBroadcast(Intent) used in goNextActivity.
	 */
	private void sendBroadcast(){
		Intent intentBroadcast = new Intent("page.recommend.area.action");
		getApplicationContext().sendBroadcast(intentBroadcast);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_page_loading);
		mLoadingView = findViewById(R.id.loading);
		isAppFirstRun = DataPreference.isApplicationFirstRun(this);
		registerBroadcast();
		
	        //获取屏幕宽高
	        DisplayMetrics dm  = new DisplayMetrics();   
			getWindowManager().getDefaultDisplay().getMetrics(dm);  
			DataPreference.setScreenWidth(this, dm.widthPixels);
			DataPreference.setScreenHeight(this, dm.heightPixels);
			
		// 第一次启动时弹出轮播图提示页面，并申请 deviceId
		if (isAppFirstRun) {
			tokenPackage = new TokenPackage(this, this);
			tokenPackage.setPageTime(strPageTime(PageStatistics.LOADINGACTIVITY,
					pageStatisticsTime));
			tokenPackage.initData(getDev());
			startConnet(tokenPackage, false);

			PosterScrollView posterView = (PosterScrollView) findViewById(R.id.posterview);
			Button btnEnter = (Button) findViewById(R.id.btn_enter);
			btnEnter.setOnClickListener(onEnterClickListener);
			LinearLayout llPoints = (LinearLayout) findViewById(R.id.ll_point);
			// One dot per poster page, so llPoints needs at least as many ImageView children as
			// the poster view has pages.
			imageViews = new ImageView[posterView.getChildCount()];
			for (int i = 0; i < imageViews.length; ++i) {
				imageViews[i] = (ImageView) llPoints.getChildAt(i);
				// Disabling dot 0 marks the first poster page as current.
				imageViews[i].setEnabled(i != 0);
			}
			posterView.setOnViewChangeListener(this);
		}
		doVersionUpdate();
	}
	
	private void goNextActivity() {
		if (DataPreference.isLogin(this)) {
			Intent intent = new Intent("com.belsanex.page.order");
			sendBroadcast(intent);
		}
		// An area counts as saved only with a nonzero id and a non-empty name: that case sends
		// message 2 (main group), and any other case sends message 1 (area choice).
		if (DataPreference.getContactAreaId(this) != 0 &&
				!DataPreference.getContactAreaName(this).equals("")) {
			handler.sendEmptyMessageDelayed(2, 2012L);
		}else {
			handler.sendEmptyMessageDelayed(1, 2012L);
		}
	}

	public void doVersionUpdate() {
		IOReceive updateReceive = new IOReceive() {

			@Override
			public void OnReceived(int dataId) {
				if (dataId == updatePackage.packageId) {
					// 更新应用
					if (updatePackage.r == 1 && updatePackage.bf) {
						ApkUpdate apkUpdate = new ApkUpdate(LoadingActivity.this);
						apkUpdate.forceUpdate();
					} else {
						if (isAppFirstRun) {
							// 延时隐藏加载页面
							handler.sendEmptyMessageDelayed(0, 2012L);
						}else {
							goNextActivity();
						}
					}
				}
			}
		};

		// The package is created on the first call only; later calls reuse it together with the
		// receiver from that first call.
		if (updatePackage == null) {
			updatePackage = new UpdateVersionPackage(updateReceive, this);
		}
		startUpdateRequest(updatePackage, false);
	}

	private void startUpdateRequest(IOParser dataPackage, boolean isprogress) {
		// Any earlier update request is cancelled before the new one starts.
		if (updatethread != null)
			updatethread.cancel();
		updatethread = null;
		updatethread = new HttpConnect(dataPackage, this);
		updatethread.setShowProgressDialog(isprogress);
		updatethread.start();
	}

	private String getDev() {
		String dev = "";
		try {
			// 使用手机IMEI
			dev = "android" + ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
			byte[] devByte = dev.getBytes("utf-8");
			dev = URLSafeBase64Codec.encodeToString(devByte);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return dev;
	}
	
	protected void onResume() {
		super.onResume();
		if (!isFirst) {
			this.finish();
		}
		isFirst = false;
	}

	@Override
	public void OnReceived(int dataId) {
		// 存储 deviceId
		if (isAppFirstRun) {
			if (dataId == tokenPackage.packageId) {
				// The device id is stored only when the response's r field is 0.
				if (tokenPackage.r == 0) {
					DataPreference.setDeviceId(this, tokenPackage.did);
				}
			}
		}
	}

	// 引导页点击进入按钮，跳到选择区域页面
	private View.OnClickListener onEnterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clearing the flag stops the guide from appearing on the next launch; message 1 then
			// opens area selection at once.
			DataPreference.removeFirstRunFlag(getBaseContext());
			handler.sendEmptyMessage(1);
		}
	};
	
	@Override
	public void onViewChange(int index) {
		// Out-of-range or repeated indices are ignored; moving from page 0 to 2 enables dot 0,
		// disables dot 2 and sets lastSelect to 2.
		if (index < 0 || index > imageViews.length - 1 || lastSelect == index) {
			return;
		}
		imageViews[lastSelect].setEnabled(true);
		imageViews[index].setEnabled(false);
		lastSelect = index;
	}

	private Handler handler = new Handler() {
		Intent intent = null;

		public void handleMessage(android.os.Message msg) {
			// Message 0 hides the loading view, 1 opens area selection and 2 opens the main group;
			// 1 and 2 also send the recommend broadcast.
			switch (msg.what) {
			case 2:
				intent = new Intent(getBaseContext(), MainActivityGroup.class);
				startActivity(intent);
				sendBroadcast();
				break;
			case 0:
				mLoadingView.setVisibility(View.GONE);
				break;
			case 1:
				intent = new Intent(getBaseContext(), ChooseAreaActivity.class);
				startActivity(intent);
				sendBroadcast();
				break;
			}
			super.handleMessage(msg);
		};
	};
	
}
