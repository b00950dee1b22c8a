/*
 * Second step of changing the bound mobile number. It reuses the password layout as a phone-number
 * form, hiding the account line and switching the field to phone input. The next-step button
 * checks the number and requests a verification code through mGetCodePackage. On an r of 0 the
 * typed number is handed to CheckBindMobileActivity and this screen closes; on any other r only
 * the server message is shown.
 */
package com.belsanex.page.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.packages.GetCodeForPhonePackage;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;

public class PhoneBindActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private TextView tvCurrentAccount;
	private EditText etMobileNumber;
	private TextView tvTips;
	// ------------包------------------
	private GetCodeForPhonePackage mGetCodePackage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Same layout as InputPassActivity; initContentView relabels its password field for the
		// phone number.
		this.setContentView(R.layout.page_input_pass);

		initalParams();
		initTitleBar();
		initContentView();
	}

	private void initalParams() {
		mGetCodePackage = new GetCodeForPhonePackage(this, mContext);
	}

	private void initContentView() {
		tvCurrentAccount = (TextView) findViewById(R.id.tv_bind_mobile_name);
		tvCurrentAccount.setVisibility(View.GONE);
		etMobileNumber = (EditText) findViewById(R.id.et_original_user_pwd);
		etMobileNumber.setInputType(InputType.TYPE_CLASS_PHONE);
		etMobileNumber.setHint(R.string.login_input_mobile_hint);
		tvTips = (TextView) findViewById(R.id.tv_bind_mobile_tips);
		tvTips.setText(R.string.bind_mobile_input_mobile_tips);

	}

	private void initTitleBar() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_shop_title_name);
		tvTitle.setText(R.string.title_name_bind_mobile);

		TextView tvLeft = (TextView) findViewById(R.id.tv_shop_left_btn);
		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setOnClickListener(this);

		TextView tvRightBtn = (TextView) findViewById(R.id.tv_shop_right_btn);
		tvRightBtn.setVisibility(View.VISIBLE);
		tvRightBtn.setText(R.string.btn_name_next_step);
		tvRightBtn.setOnClickListener(this);

	}

	@Override
	public void OnReceived(int dataId) {
		// Both outcomes show the server message as a toast; only r 0 moves on.
		if (dataId == mGetCodePackage.packageId) {
			if (mGetCodePackage.r == 0) {
				ToolUtils.showToast(mContext, mGetCodePackage.msg, false);
				goCheckCode();
			} else {
				// 返回码不为0
				ToolUtils.showToast(mContext, mGetCodePackage.msg, false);
			}
		}

	}

	private void goCheckCode() {
		// 跳转到验证码验证页面
		Intent intent = new Intent(PhoneBindActivity.this,
				CheckBindMobileActivity.class);
		// The number is read from the field when the answer arrives, not kept from the request, so
		// an edit made while waiting is what gets passed on.
		intent.putExtra("bindMobileNumber", etMobileNumber.getText().toString());
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_left_btn:
			finish();
			break;
		case R.id.tv_shop_right_btn:

			nextStep();

			break;

		}
	}

	private void nextStep() {
		// Empty input, or a number rejected by ToolUtils.isMobileNumber, focuses the field and
		// sets a dark-font error without sending anything.
		if (TextUtils.isEmpty(etMobileNumber.getText())) {
			etMobileNumber.requestFocus();
			etMobileNumber.setError(Html.fromHtml("<font color=#272727>"
					+ getString(R.string.error_msg_mobile_is_not_null)
					+ "</font>"));
		} else if (!ToolUtils
				.isMobileNumber(etMobileNumber.getText().toString())) {
			etMobileNumber.requestFocus();
			etMobileNumber.setError(Html.fromHtml("<font color=#272727>"
					+ getString(R.string.error_msg_mobile_format_error)
					+ "</font>"));
		} else {// 下一步动作 修改绑定手机
			// Only a number that passes both checks is sent, together with the byte value 3; the
			// answer arrives in OnReceived.
			mGetCodePackage.initalData(etMobileNumber.getText().toString(),
					(byte) 3);
			mGetCodePackage.setPageTime(strPageTime(
					PageStatistics.PHONEBINDACTIVITY, pageStatisticsTime));
			startConnet(mGetCodePackage, true);
		}

	}

}
