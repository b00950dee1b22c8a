/*
 * Asks the signed-in user to re-enter their password before the bound mobile number can be
 * changed. On creation it requests the user's info with the session id, then shows either the
 * current bound number or a no-number tip. The next-step button checks the typed password and
 * sends it with the stored user name through loginPackage. Both requests go out via startConnet,
 * and their answers come back to OnReceived, told apart by each package's packageId. A login
 * result of "0" opens PhoneBindActivity and closes this screen.
 */
package com.belsanex.page.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.packages.LoginPackage;
import com.belsanex.page.packages.more.UserInfoPackage;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;

/**
 * 填写原始密码
 */
public class InputPassActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private TextView tvCurrentAccount, tvTips;
	private EditText etPassword;
	private LoginPackage loginPackage;
	private UserInfoPackage userPackage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.page_input_pass);
		initTitleBar();
		initContentView();
		// Runs after the views are bound, so tvCurrentAccount is already set when the user-info
		// answer is handled in OnReceived.
		initalParams();
	}

	private void initalParams() {
		loginPackage = new LoginPackage(this, mContext);
		userPackage = new UserInfoPackage(this, mContext);
		userPackage.initalData(DataPreference.getSessionId(mContext));
		userPackage.setPageTime(strPageTime(PageStatistics.INPUTPASSACTIVITY,
				pageStatisticsTime));
		startConnet(userPackage, true);
	}

	protected void initContentView() {
		tvCurrentAccount = (TextView) findViewById(R.id.tv_bind_mobile_name);
		etPassword = (EditText) findViewById(R.id.et_original_user_pwd);
		tvTips = (TextView) findViewById(R.id.tv_bind_mobile_tips);
		tvTips.setText(R.string.bind_mobile_input_password_tips);

	}

	protected void initTitleBar() {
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
		if (dataId == loginPackage.packageId) {
			// The login result r is a string here, unlike the int r of the user-info package; a
			// null r counts as failure and shows the password-error toast.
			if ((loginPackage.r != null) && loginPackage.r.equals("0")) {
				// 密码验证成功，进入绑定手机页面
				etPassword.setText("");
				Intent intent = new Intent(InputPassActivity.this,
						PhoneBindActivity.class);

				startActivity(intent);
				finish();
			} else {
				ToolUtils.showToast(mContext,
						R.string.toast_password_input_error, false);
			}

		} else if (dataId == userPackage.packageId) {
			// Any non-zero r leaves the account line as laid out, with no message.
			if (userPackage.r == 0) {
				String tips;
				// An empty bound number shows the no-mobile tip and stores nothing. Otherwise the
				// number is saved locally and String.format puts it into the current-mobile tip.
				if (ToolUtils.isStringNull(userPackage.pa)) {
					tips = mContext.getResources().getString(
							R.string.bind_mobile_no_mobile_tips);
					tvCurrentAccount.setText(tips);
				} else {
					// 将用户绑定手机保存
					DataPreference.setBindMobile(mContext, userPackage.pa);
					tips = mContext.getResources().getString(
							R.string.bind_mobile_current_mobile_tips);
					tips = String.format(tips, userPackage.pa);
					tvCurrentAccount.setText(tips);
				}

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
		// The checks run in order, so an empty field reports only the not-empty error. For example
		// "abc12" passes the first check and fails the second, since 5 < 6 characters. Each error
		// is wrapped in a dark font tag before setError.
		if (TextUtils.isEmpty(etPassword.getText())) {
			etPassword.requestFocus();
			String strValue = mContext.getResources().getString(
					R.string.error_msg_password_is_not_null);
			AppLogger.d("tag", "strValue = " + strValue);
			etPassword.setError(Html
					.fromHtml("<font color=#272727>" + strValue + "</font>"));
		} else if (etPassword.getText().toString().length() < 6) {
			etPassword.requestFocus();
			String strValue = mContext.getResources().getString(
					R.string.error_msg_password_len_less_six);
			etPassword.setError(Html
					.fromHtml("<font color=#272727>" + strValue + "</font>"));
		} else {
			// Only a password of six or more characters reaches the server, paired with the user
			// name kept in DataPreference; the answer is handled in OnReceived.
			loginPackage.initalData(DataPreference.getUserName(mContext),
					etPassword.getText().toString());
			loginPackage.setPageTime(strPageTime(
					PageStatistics.INPUTPASSACTIVITY, pageStatisticsTime));
			startConnet(loginPackage, true);
		}

	}

}
