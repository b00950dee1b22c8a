/*
 * Changes the user's password. Save in the title bar checks the three fields in order and sends
 * the original and new password through an UpdatePasswordPackage on a HttpConnect. The package is
 * created in onCreate with this activity as its receiver, so the server's reply comes back to
 * OnReceived. startLoading cancels any running connection before it starts another. A result of 0
 * shows the success toast and closes the page; any other result shows the failure toast and keeps
 * what was typed.
 */
package com.belsanex.page.activity.more;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.http.HttpConnect;
import com.belsanex.page.http.utils.IOParser;
import com.belsanex.page.packages.more.UpdatePasswordPackage;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;

/**
 * 更新用户密码：原密码、新密码。
 */
public class UpdatePasswordActivity extends BaseActivity implements
		OnClickListener {

	private UpdatePasswordPackage updatePwdPackage;
	private Context mContext;
	private TextView tvTitleName, tvTitleLeft, tvTitleRight;
	private EditText etPwdOriginal;
	private EditText etPwdNew;
	private EditText etPwdNewConfirm;
	/**
	 * Current connection, replaced by startLoading and set to null by stopLoading.
	 */
	private HttpConnect downLoadthread;
	public boolean isFromShop = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.account_setting_modify_password);
		// The package must exist before any click, because OnReceived compares its packageId
		// against every reply.
		updatePwdPackage = new UpdatePasswordPackage(this, mContext);
		initTitleBar();
		initContentView();
	}

	private void initTitleBar() {
		tvTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		tvTitleName.setText(R.string.title_name_account_modify_password);

		tvTitleLeft = (TextView) findViewById(R.id.tv_shop_left_btn);
		tvTitleLeft.setOnClickListener(this);

		tvTitleRight = (TextView) findViewById(R.id.tv_shop_right_btn);
		tvTitleRight.setText(R.string.btn_name_save);
		tvTitleRight.setOnClickListener(this);
	}

	private void initContentView() {
		etPwdOriginal = (EditText) findViewById(R.id.et_account_pwd_original);
		etPwdNew = (EditText) findViewById(R.id.et_account_pwd_new);
		etPwdNewConfirm = (EditText) findViewById(R.id.et_account_pwd_new_confirm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_left_btn:
			finish();
			break;
		case R.id.tv_shop_right_btn:
			updateUserPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * The checks stop at the first problem, in this order: empty original, empty new, empty
	 * confirmation, then a mismatch. Each one focuses its field and sets an error on it. Example:
	 * new "abc1" with confirmation "abc2" passes the emptiness checks but fails the equals test,
	 * so nothing is sent.
	 */
	private void updateUserPassword() {
		if (TextUtils.isEmpty(etPwdOriginal.getText())) {
			etPwdOriginal.requestFocus();
			// The error text is wrapped in a font tag and passed through Html.fromHtml so the
			// popup shows it in dark grey.
			etPwdOriginal.setError(Html.fromHtml("<font color=#272727>"
					+ getString(R.string.account_password_original_hint)
					+ "</font>"));
		} else if (TextUtils.isEmpty(etPwdNew.getText())) {
			etPwdNew.requestFocus();
			etPwdNew.setError(Html.fromHtml("<font color=#272727>"
					+ getString(R.string.account_password_new_hint)
					+ "</font>"));
		} else if (TextUtils.isEmpty(etPwdNewConfirm.getText())) {
			etPwdNewConfirm.requestFocus();
			etPwdNewConfirm.setError(Html.fromHtml("<font color=#272727>"
					+ getString(R.string.account_password_new_confirm_hint)
					+ "</font>"));
		} else if (!etPwdNewConfirm.getText().toString()
				.equals(etPwdNew.getText().toString())) {
			etPwdNewConfirm.requestFocus();
			etPwdNewConfirm.setError(Html.fromHtml("<font color=#272727>"
					+ getString(R.string.account_password_not_same_hint)
					+ "</font>"));
		} else {
			updatePwdPackage.initData(etPwdOriginal.getText().toString(),
					etPwdNew.getText().toString());
			// The request carries a page time built from this screen's statistics constant and the
			// inherited pageStatisticsTime.
			updatePwdPackage.setPageTime(strPageTime(
					PageStatistics.UPDATEPASSWORDACTIVITY, pageStatisticsTime));
			// The second argument asks HttpConnect to show a progress dialog while waiting.
			startLoading(updatePwdPackage, true);
		}
	}

	private void startLoading(IOParser dataPackage, boolean isprogress) {
		// Any earlier request is cancelled first, so a quick second tap on save leaves only one
		// request running.
		stopLoading();
		downLoadthread = new HttpConnect(dataPackage, mContext);
		downLoadthread.setShowProgressDialog(isprogress);
		downLoadthread.start();
	}

	public void stopLoading() {
		if (downLoadthread != null)
			downLoadthread.cancel();
		downLoadthread = null;
	}

	@Override
	public void OnReceived(int dataId) {
		// The base class handles the reply first. After that, only replies whose id matches this
		// package are acted on here.
		super.OnReceived(dataId);
		if (dataId == updatePwdPackage.packageId) {
			if (updatePwdPackage.r == 0) {
				ToolUtils.showToast(mContext, R.string.update_password_succeed_msg, false);
				finish();
			} else {
				ToolUtils.showToast(mContext, R.string.update_password_failed_msg, false);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page and consumes the key. Every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
