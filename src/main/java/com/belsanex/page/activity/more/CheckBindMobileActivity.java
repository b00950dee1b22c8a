/*
 * Second step of binding a mobile number. It shows the number passed in the bindMobileNumber
 * extra, takes the verification code the user typed, and sends both to the server through
 * VerifyCodePackage. The reply arrives in OnReceived, which on success stores the number as the
 * bound mobile and closes the screen.
 */
package com.belsanex.page.activity.more;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.packages.more.VerifyCodePackage;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;

/**
 * 绑定手机号第二步,输入验证码
 */
public class CheckBindMobileActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private EditText etCheckCode;
	private TextView tvCurrentAccount; // 当前用户帐号
	private VerifyCodePackage checkCodePackage;

	private String mobileNumber;
	private TextView tvTips;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// mobileNumber and mContext are set before initContentView, which formats the number into
		// the tip text.
		mobileNumber = getIntent().getStringExtra("bindMobileNumber");
		setContentView(R.layout.page_input_pass);
		initalParams();
		initTitleBar();
		initContentView();
	}

	// 初始化参数
	private void initalParams() {
		// 验证码获取
		checkCodePackage = new VerifyCodePackage(this, mContext);
	}

	/** 界面控件初始化 */
	private void initContentView() {
		tvCurrentAccount = (TextView) findViewById(R.id.tv_bind_mobile_name); // 用户帐号
		String mobileTips = mContext.getResources().getString(
				R.string.bind_mobile_check_code_tips);
		mobileTips = String.format(mobileTips, mobileNumber);
		tvCurrentAccount.setText(mobileTips);
		etCheckCode = (EditText) findViewById(R.id.et_original_user_pwd); // 验证码
		// Phone input type brings up the numeric keypad for the code.
		etCheckCode.setInputType(InputType.TYPE_CLASS_PHONE);
		etCheckCode.setHint(R.string.login_input_verify_code_hint);
		// 验证码发送提示
		tvTips = (TextView) findViewById(R.id.tv_bind_mobile_tips);
		// The tip line is hidden on this step.
		tvTips.setVisibility(View.GONE);
	}

	/** 标题栏初始化 */
	private void initTitleBar() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_shop_title_name); // 标题
		tvTitle.setText(R.string.title_name_bind_mobile);
		TextView tvLeft = (TextView) findViewById(R.id.tv_shop_left_btn); // 返回
		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setOnClickListener(this);
		TextView tvRightBtn = (TextView) findViewById(R.id.tv_shop_right_btn); // 下一步
		tvRightBtn.setVisibility(View.VISIBLE);
		tvRightBtn.setText(R.string.btn_name_next_step);
		tvRightBtn.setOnClickListener(this);
	}

	@Override
	public void OnReceived(int dataId) {
		// 验证码校验接口
		if (dataId == checkCodePackage.packageId) {
			// On r == 0 the new number becomes the bound mobile. The stored user name is replaced
			// as well, but only when it is itself a mobile number, so a login name that is not a
			// number is kept.
			if (checkCodePackage.r == 0) {
				DataPreference.setBindMobile(mContext, mobileNumber); // 绑定
				if (ToolUtils.isMobileNumber(DataPreference
						.getUserName(mContext))) {
					DataPreference.setUserName(mContext, mobileNumber);
				}
				ToolUtils.showToast(mContext,
						R.string.toast_update_bind_mobile_succeed, false);
				finish();
			} else {
				ToolUtils.showToast(mContext,
						R.string.toast_update_bind_mobile_failed, false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_left_btn: // 返回
			this.finish();
			break;
		case R.id.tv_shop_right_btn: // 下一步
			nextStep();
			break;
		}
	}

	/** 下一步 */
	private void nextStep() {
		// An empty code is rejected locally with an error shown on the field, so no request is
		// sent.
		if (TextUtils.isEmpty(etCheckCode.getText())) {
			etCheckCode.requestFocus();
			etCheckCode.setError(Html.fromHtml("<font color=#272727>"
					+ getString(R.string.error_msg_please_input_code)
					+ "</font>"));
		} else {
			// 校验
			checkCodePackage.initalData(mobileNumber,
					etCheckCode.getText().toString(),
					(byte) 3);
			checkCodePackage.setPageTime(strPageTime(
					PageStatistics.CHECKBINDMOBILEACTIVITY, pageStatisticsTime));
			startConnet(checkCodePackage, true);
		}
	}
}
