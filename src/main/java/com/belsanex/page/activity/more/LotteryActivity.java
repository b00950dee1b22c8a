/*
 * Runs the shake-to-draw screen, watching the accelerometer while the screen is resumed. A hard
 * enough shake sends one lottery request if the user's points cover the per-draw cost passed in
 * the intent. The answer shows either a miss or a win inside a sliding drawer, and a win's prize
 * image is fetched on a separate HttpConnect thread. canShake gates the cycle: it drops to false
 * when a request is sent and comes back only when the drawer is opened. Shaking is also ignored
 * while the drawer stays open, so each new draw needs the drawer opened and closed first.
 */
package com.belsanex.page.activity.more;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.http.HttpConnect;
import com.belsanex.page.packages.BitMapPackage;
import com.belsanex.page.packages.more.LotteryPackage;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;

/**
 * 摇一摇界面
 */

public class LotteryActivity extends BaseActivity implements
		SensorEventListener, View.OnClickListener {

	private static final String TAG = LotteryActivity.class.getSimpleName();

	/** 检测的时间间隔 */
	private static final long INTERVAL_TIME = 100;
	private long lastTime = 0;
	private float lastX;
	private float lastY;
	private float lastZ;
	private SensorManager sensorManager;
	private Sensor sensor;
	/** 移动速度基数 */
	private static final double BASE_SPEED = 2500.0;
	private LotteryPackage lotteryPackage;
	private long myScore;
	private int costScore;

	private ImageView ivShake;
	private ImageView ivLottery;
	private ImageView ivBack;
	private ImageView ivHandle;
	private ImageView ivUnLucky;
	private ImageView ivCheckResult;
	private TextView tvLessScore;
	private TextView tvLottery;
	private BitMapPackage bitMapPackage;
	private SlidingDrawer drawer;
	private LinearLayout llLucky;
	private Animation rotateDownAnimation;
	private Animation rotateUpAnimation;
	private Animation shakeAnimation;
	/**
	 * False while a draw is pending or points are short; set back to true only in onDrawerOpened.
	 */
	private boolean canShake = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_lottery);
		// Both default to 0 when the extras are missing, which lets shaking proceed since 0 < 0 is
		// false.
		myScore = getIntent().getLongExtra("myPointCount", 0);
		costScore = getIntent().getIntExtra("perExpandPoint", 0);
		bitMapPackage = new BitMapPackage(this);
		initTitleBar();
		initContent();
	}

	/** 初始化标题栏 */
	private void initTitleBar() {
		TextView tvLeftBtn = (TextView) findViewById(R.id.tv_shop_left_btn);
		tvLeftBtn.setOnClickListener(this);
		TextView tvRightBtn = (TextView) findViewById(R.id.tv_shop_right_btn);
		tvRightBtn.setVisibility(View.INVISIBLE);
		TextView tvTitle = (TextView) findViewById(R.id.tv_shop_title_name);
		tvTitle.setText(R.string.lottery_title);
	}

	/** 初始化内容 */
	private void initContent() {
		// 摇的动画
		ivShake = (ImageView) findViewById(R.id.iv_shake);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.lottery_shake);
		// Restarting the animation from its own end callback makes the shake icon loop for as long
		// as the screen lives.
		shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ivShake.startAnimation(animation);
			}
		});
		ivShake.startAnimation(shakeAnimation);

		tvLessScore = (TextView) findViewById(R.id.tv_lessscore);
		// With too few points at start, the warning shows and shaking stays off until the drawer
		// is opened.
		if (myScore < costScore) {
			tvLessScore.setVisibility(View.VISIBLE);
			canShake = false;
		}
		// 拉幕
		ivCheckResult = (ImageView) findViewById(R.id.iv_checkresult);
		ivHandle = (ImageView) findViewById(R.id.iv_handle);
		// The handle turns 180 degrees about its center in 500 ms on open and back on close;
		// fillAfter holds it at the end angle between moves.
		rotateDownAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(500);
		rotateDownAnimation.setFillAfter(true);
		rotateDownAnimation.setRepeatCount(0);

		rotateUpAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setDuration(500);
		rotateUpAnimation.setFillAfter(true);
		rotateUpAnimation.setRepeatCount(0);

		drawer = (SlidingDrawer) findViewById(R.id.sd_drawer);
		drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				ivHandle.setAnimation(rotateDownAnimation);
				rotateDownAnimation.start();
				// Opening the drawer is what re-arms shaking after a draw and hides the
				// check-result hint.
				canShake = true;
				if(ivCheckResult.getVisibility() == View.VISIBLE){
					ivCheckResult.setVisibility(View.INVISIBLE);
				}
			}
		});
		drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				ivHandle.setAnimation(rotateUpAnimation);
				rotateUpAnimation.start();
			}
		});
		drawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {

			@Override
			public void onScrollStarted() {

			}

			@Override
			public void onScrollEnded() {

			}
		});
		// 奖品
		ivUnLucky = (ImageView) findViewById(R.id.iv_unlucky);
		ivLottery = (ImageView) findViewById(R.id.iv_lottery);
		ivLottery.setAdjustViewBounds(true);
		ivLottery.setMaxWidth(200);
		ivLottery.setMaxHeight(150);
		tvLottery = (TextView) findViewById(R.id.tv_lottery);
		llLucky = (LinearLayout) findViewById(R.id.ll_lucky);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sensorManager == null) {
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		}
		// The manager is cached across resumes, while the accelerometer is looked up each time.
		// Without an accelerometer nothing registers and no shake is detected.
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			// Callbacks go through a Handler made here on the UI thread, so onSensorChanged can
			// touch views directly.
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST,
					new Handler());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (canShake && !drawer.isOpened()) {
			// Checked on every sample because myScore is replaced by the server's count after each
			// draw. Once it falls below costScore, the hint and drawer hide and shaking stops.
			if (myScore < costScore) {
				tvLessScore.setVisibility(View.VISIBLE);
				ivCheckResult.setVisibility(View.INVISIBLE);
				drawer.setVisibility(View.INVISIBLE);
				canShake = false;
			} else {
				long currentTime = System.currentTimeMillis();
				// Because lastTime starts at 0, the first interval is the whole current epoch
				// time, which shrinks that first speed far below BASE_SPEED.
				long intervalTime = currentTime - lastTime;
				// Samples at most once every 100 ms. The first sample compares against the initial
				// zeros, each later one against the sample before it.
				if (intervalTime >= INTERVAL_TIME) {
					lastTime = currentTime;
					float x = event.values[0];
					float y = event.values[1];
					float z = event.values[2];

					float xSpeed = x - lastX;
					float ySpeed = y - lastY;
					float zSpeed = z - lastZ;
					// Speed is the change in acceleration per millisecond times 10000. For
					// example, a change of 30 over 100 ms gives 30 / 100 * 10000 = 3000, above
					// 2500; at 100 ms, any change under 25 stays below the threshold.
					double speed = Math.sqrt(xSpeed * xSpeed + ySpeed * ySpeed + zSpeed * zSpeed)
							/ intervalTime * 10000;
					/** 达到摇晃速度则加载数据 */
					if (speed > BASE_SPEED) {
						
						// Shaking turns off right after the request is sent, so later samples are
						// skipped until the drawer is opened.
						sendLottery();
						canShake = false;
					}
					lastX = x;
					lastY = y;
					lastZ = z;
				}
			}
		}
	}

	/** 发送抽奖请求 */
	private void sendLottery() {
		if (lotteryPackage == null) {
			lotteryPackage = new LotteryPackage(this, this);
		}
		lotteryPackage.setPageTime(strPageTime(PageStatistics.LOTTERYACTIVITY, pageStatisticsTime));
		startConnet(lotteryPackage, true);
	}

	@Override
	public void OnReceived(int dataId) {
		// Runs for both the lottery answer and the image answer, making the result hint and drawer
		// visible again after a shortage hid them.
		ivCheckResult.setVisibility(View.VISIBLE);
		drawer.setVisibility(View.VISIBLE);
		if (dataId == lotteryPackage.packageId) {
			// The server's point count replaces the local one before the result branches, so the
			// next shake's cost check uses it.
			myScore = lotteryPackage.sc;
			AppLogger.d(TAG, "lotteryPackage.sc = " + lotteryPackage.sc);
			AppLogger.d(TAG, "costSCores = " + costScore);
			// An r of 0 is a win with message and prize image, 4 is a miss, and any other code
			// only shows the server message as a toast.
			if (lotteryPackage.r == 0) {
				ivUnLucky.setVisibility(View.GONE);
				llLucky.setVisibility(View.VISIBLE);
				tvLottery.setText(lotteryPackage.msg);
				startDownLoadImage(lotteryPackage.img);
			} else if (lotteryPackage.r == 4) {
				llLucky.setVisibility(View.GONE);
				ivUnLucky.setVisibility(View.VISIBLE);
			} else {
				ToolUtils.showToast(this, lotteryPackage.msg, true);
			}

		} else if (dataId == bitMapPackage.packageId) {
			if (bitMapPackage.image != null) {
				ivLottery.setImageBitmap(bitMapPackage.image);
			}
		}
	}

	/** 开启下载线程 */
	private void startDownLoadImage(String img) {
		if (bitMapPackage == null) {
			bitMapPackage = new BitMapPackage(this);
		}
		bitMapPackage.setImageAddress(img, this);
		bitMapPackage.setPageTime(strPageTime(PageStatistics.LOTTERYACTIVITY, pageStatisticsTime));
		// The image is fetched on its own thread with a progress dialog; its result returns
		// through OnReceived under bitMapPackage.packageId.
		HttpConnect downloadthread = new HttpConnect(bitMapPackage, this);
		downloadthread.setShowProgressDialog(true);
		downloadthread.start();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onClick(View v) {
		// Only the left title button is registered with this listener, so a click on it leaves the
		// screen.
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back first closes an open drawer and leaves the screen only when the drawer is
				// already closed.
				if(drawer.isOpened()){
					drawer.animateClose();
				}else {
					finish();
				}
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
