/*
 * Collects a contact phone number before the user enters the lottery. The point balance and
 * per-draw point limit arrive as intent extras and are passed unchanged to LotteryActivity.
 * Submitting sends the number through ModifyContactPackage via startConnet. When OnReceived gets
 * that package's reply with r equal to 0, it records that a contact exists, opens the lottery and
 * closes this screen. Otherwise it shows a failure toast and the user stays on the form.
 */
package com.belsanex.page.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.packages.more.ModifyContactPackage;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;

public class AddContactActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	private ModifyContactPackage contactPackage;

	/** 手机号码输入框 */
	private EditText etContact;
	/** 进入抽奖按钮 */
	private Button btnEnterLottery;

	/** 当前用户拥有的兑换积分 */
	private long mMyPointCount;
	/** 单次限制兑换的积分 */
	private int mPerExpandPoint;
	/** 页面恢复显示的时间 */
	private long time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Both extras default to 0 when the caller omits them, and those zeros are then forwarded
		// to the lottery as they are.
		mMyPointCount = getIntent().getLongExtra("myPointCount", 0L);
		mPerExpandPoint = getIntent().getIntExtra("perExpandPoint", 0);
		setContentView(R.layout.modify_contact_main);
		contactPackage = new ModifyContactPackage(this, mContext);
		initTitle();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		time = System.currentTimeMillis();
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		TextView tvLeft = (TextView) findViewById(R.id.tv_shop_left_btn);
		tvLeft.setOnClickListener(this);
		TextView tv_right = (TextView) findViewById(R.id.tv_shop_right_btn);
		tv_right.setVisibility(View.INVISIBLE);
		TextView tv_title = (TextView) findViewById(R.id.tv_shop_title_name);
		tv_title.setText(R.string.title_name_add_contact);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		etContact = (EditText) findViewById(R.id.et_contact_mobile);
		btnEnterLottery = (Button) findViewById(R.id.btn_enter_lottery);
		btnEnterLottery.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_enter_lottery:
			// Only emptiness is checked here, so any non-empty text, even a lone space, is sent as
			// typed.
			if (!TextUtils.isEmpty(etContact.getText())) {
				contactPackage.initalData(etContact.getText().toString());
				//设置统计时间
				contactPackage.setPageTime(strPageTime(PageStatistics.ADDCONTACTACTIVITY, pageStatisticsTime));
				startConnet(contactPackage, true);
			} else {
				ToolUtils.showToast(mContext, R.string.lottery_toast_contact_can_not_null, false);
			}
			break;
		case R.id.tv_shop_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnReceived(int dataId) {
		// Replies for other package ids are ignored. An r of 0 is the only value treated as
		// success.
		if (dataId == contactPackage.packageId) {
			if (contactPackage.r == 0) {
				ToolUtils.showToast(mContext, R.string.lottery_modify_contact_success, false);
				// The contact flag is stored before the lottery opens, so it is already set when
				// the next screen starts.
				DataPreference.setIsHaveContact(mContext, true);
				// The lottery is started and then this screen finishes, so Back from the lottery
				// does not return to the contact form.
				enterLottery();
				finish();
			} else {
				ToolUtils.showToast(mContext, R.string.lottery_modify_contact_failed, false);
			}
		}
	}

	private void enterLottery() {
		Intent intent = new Intent(AddContactActivity.this, LotteryActivity.class);
		intent.putExtra("myPointCount", mMyPointCount);
		intent.putExtra("perExpandPoint", mPerExpandPoint);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and falls through to return true, while every other key goes to
		// the base class.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
