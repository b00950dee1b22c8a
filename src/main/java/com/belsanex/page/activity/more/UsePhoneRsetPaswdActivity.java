/*
 * Runs the first step of a password reset by phone. The user asks for an SMS code, types it in,
 * and once the code is confirmed moves on to ResetPaswdActivity. getSmsCode and verifyCode each
 * check the number, fill their package with the byte value 2 and send it through startConnet. Both
 * replies arrive in OnReceived, because both packages take this activity as receiver. A
 * Handler-driven task counts the code button down once a second while run is true, keeping the
 * button disabled, and restores the button when the count reaches zero or run is cleared.
 * onDestroy removes the task so no tick runs after the page is gone.
 */
package com.belsanex.page.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.packages.GetCodeForPhonePackage;
import com.belsanex.page.packages.more.VerifyCodePackage;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;

public class UsePhoneRsetPaswdActivity extends BaseActivity implements
		OnClickListener {

	private EditText etMobile, etCheckCode;
	private GetCodeForPhonePackage mGetCodePackage;
	private VerifyCodePackage checkCodePackage;
	private Context mContext;
	private TextView getcode;
	/**
	 * Seconds left on the code button. Set back to 60 whenever the countdown ends.
	 */
	private int timer = 60;// 剩余秒数
	private Handler handler = new Handler();
	/**
	 * True while the countdown should keep going. Clearing it makes the next tick restore the
	 * button.
	 */
	private boolean run = false;// 是否正在倒计时

	/**
	 * Each tick with run set and timer above zero posts itself again one second later and shows
	 * the decremented count. The tick that finds timer at 0 or run false resets the state instead.
	 * Example: starting at 60, the button shows (59) down to (0) over sixty ticks, and the next
	 * tick re-enables it.
	 */
	private Runnable task = new Runnable() {

		@Override
		public void run() {
			if (run && timer != 0) {
				handler.postDelayed(this, 1000L);// 延迟
				timer--;
				String str = mContext.getResources().getString(
						R.string.register_verification_code);
				getcode.setText(str + "(" + timer + ")");
				// run is true in this branch, so the button stays disabled.
				getcode.setEnabled(!run);// 按钮是否可用
			} else {
				// Resets both the flag and the seconds so the next request starts a full
				// countdown.
				run = false;
				timer = 60;// 剩余秒数
				getcode.setText(R.string.register_get_erification_code);
				getcode.setEnabled(!run);// 按钮是否可用
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.page_phone_reset);
		initalParams();
		initTitleBar();
		initContentView();
	}

	private void initalParams() {
		mGetCodePackage = new GetCodeForPhonePackage(this, mContext);
		checkCodePackage = new VerifyCodePackage(this, mContext);
	}

	protected void initTitleBar() {
		TextView tvTiTleName = (TextView) findViewById(R.id.tv_shop_title_name);
		tvTiTleName.setText(R.string.title_name_get_pwd_by_mobile);

		TextView tvLeft = (TextView) findViewById(R.id.tv_shop_left_btn);
		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setOnClickListener(this);

		TextView tvRight = (TextView) findViewById(R.id.tv_shop_right_btn);
		tvRight.setVisibility(View.INVISIBLE);
	}

	protected void initContentView() {
		etMobile = (EditText) findViewById(R.id.et_mobile_number);
		getcode = (TextView) findViewById(R.id.tv_get_code);
		getcode.setOnClickListener(this);
		etCheckCode = (EditText) findViewById(R.id.et_check_code);

		TextView btnNext = (TextView) findViewById(R.id.next_butn);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void OnReceived(int dataId) {
		if (dataId == mGetCodePackage.packageId) {
			if (mGetCodePackage.r == 0) {
				String mobile = etMobile.getText().toString();
				String msg = mContext.getResources().getString(
						R.string.register_get_code_success_msg);
				// The success text's format placeholder is filled with the number currently in the
				// field.
				msg = String.format(msg, mobile);
				ToolUtils.showToast(mContext, msg, false);
			} else {
				Toast.makeText(this, mGetCodePackage.msg, Toast.LENGTH_LONG)
						.show();
				// Posting the task with run false makes it restore the button after one second. A
				// tick already queued also sees run false and ends the countdown.
				run = false;
				handler.postDelayed(task, 1000);
			}
		} else if (dataId == checkCodePackage.packageId) {
			if (checkCodePackage.r == 0) {
				// The number is stored as the user name before the next screen opens.
				DataPreference.setUserName(mContext, etMobile.getText()
						.toString());
				Intent intent = new Intent(this, ResetPaswdActivity.class);
				startActivity(intent);
			} else {
				ToolUtils.showToast(mContext, checkCodePackage.msg, false);
				run = false;
				handler.postDelayed(task, 1000);
			}
		}

		// A data id of -1 only clears run, so the next queued tick ends the countdown and
		// re-enables the button.
		if (dataId == -1) {
			run = false;
		}
	}

	private void verifyCode() {
		if (TextUtils.isEmpty(etMobile.getText())) {
			etMobile.requestFocus();
			etMobile.setError(Html.fromHtml("<font color=#272727>"
					+ getString(R.string.error_msg_mobile_is_not_null)
					+ "</font>"));
		} else if (!ToolUtils.isMobileNumber(etMobile.getText().toString())) {
			etMobile.requestFocus();
			etMobile.setError(Html.fromHtml("<font color=#272727>"
					+ getString(R.string.error_msg_mobile_format_error)
					+ "</font>"));
		} else if (TextUtils.isEmpty(etCheckCode.getText())) {
			etCheckCode.requestFocus();
			etCheckCode.setError(Html.fromHtml("<font color=#272727>"
					+ getString(R.string.error_msg_code_is_not_null)
					+ "</font>"));
		} else {
			// The check sends the number, the typed code and the same byte value 2 used when the
			// code was requested.
			checkCodePackage.initalData(etMobile.getText().toString(),
					etCheckCode.getText().toString(), (byte) 2);
			checkCodePackage.setPageTime(strPageTime(
					PageStatistics.USEPHONERSETPASWDACTIVITY, pageStatisticsTime));
			startConnet(checkCodePackage, true);
		}
	}

	/**
	 * 通过手机验证
	 */
	private void getSmsCode() {
		if (TextUtils.isEmpty(etMobile.getText())) {
			etMobile.requestFocus();
			etMobile.setError(Html.fromHtml("<font color=#272727>"
					+ getString(R.string.error_msg_mobile_is_not_null)
					+ "</font>"));
		} else if (!ToolUtils.isMobileNumber(etMobile.getText().toString())) {
			etMobile.requestFocus();
			etMobile.setError(Html.fromHtml("<font color=#272727>"
					+ getString(R.string.error_msg_mobile_format_error)
					+ "</font>"));
		} else {
			// The number is checked for emptiness and format before the request is filled.
			mGetCodePackage
					.initalData(etMobile.getText().toString(), (byte) 2);
			mGetCodePackage.setPageTime(strPageTime(
					PageStatistics.USEPHONERSETPASWDACTIVITY, pageStatisticsTime));
			startConnet(mGetCodePackage, true);
			// The countdown starts as soon as the request is sent, without waiting for the reply.
			// A failed reply clears run to end it early.
			run = true;
			getcode.setEnabled(false);
			handler.postDelayed(task, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending ticks stops the task from touching getcode after the page has been
		// destroyed.
		handler.removeCallbacks(task);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_code:
			getSmsCode();
			break;
		case R.id.next_butn:
			verifyCode();
			break;
		case R.id.tv_shop_left_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
