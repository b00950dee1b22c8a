/*
 * Shows a fixed page telling the user where a password is recovered, with a title-bar back button
 * and a hotline text. Tapping the hotline opens a confirm dialog, and its confirm button places
 * the call.
 */
package com.belsanex.page.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.view.CustomizeDialog;

/**
 * 通过邮箱找回密码<br>
 * No request sends an e-mail address, so the page tells where the password is recovered and
 * offers the service hotline, dialled after a confirm.
 */
public class UseEmaiRestPaswdActivity extends BaseActivity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_email_reset);
		// The title bar and content are set up after setContentView, because findViewById only
		// finds views of the layout already inflated.
		initTitleBar();
		initContentView();
	}

	protected void initTitleBar() {
		TextView tvTiTleName = (TextView) findViewById(R.id.tv_shop_title_name);
		tvTiTleName.setText(R.string.title_name_get_pwd_by_email);

		TextView tvLeft = (TextView) findViewById(R.id.tv_shop_left_btn);
		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setOnClickListener(this);

		TextView tvRight = (TextView) findViewById(R.id.tv_shop_right_btn);
		// INVISIBLE rather than GONE hides the right button but keeps its space in the layout.
		tvRight.setVisibility(View.INVISIBLE);
	}

	protected void initContentView() {
		TextView tvGetPwd = (TextView) findViewById(R.id.tv_get_pwd_by_linlin);
		tvGetPwd.setText(R.string.get_back_pwd_by_linlin);

		TextView tvTelCall = (TextView) findViewById(R.id.tv_tel_call);
		tvTelCall.setText(R.string.service_mobile_display);
		tvTelCall.setOnClickListener(this);
	}

	private void telCall() {
		// ACTION_CALL places the call at once, with no dialer screen in between, so the confirm
		// dialog is the only step before it. The dialled number comes from a string resource, not
		// from the text shown on the page.
		Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.service_mobile_dial)));
		startActivity(it);
	}

	private void showCallDialog() {
		final CustomizeDialog dialog = new CustomizeDialog(UseEmaiRestPaswdActivity.this, true);
		dialog.setMessage(getString(R.string.dialog_msg_is_call));
		dialog.setRightButton(getString(R.string.btn_name_confirm), new View.OnClickListener() {
			public void onClick(View v) {
				telCall();
				// On confirm, the call is started first and the dialog is dismissed after it;
				// cancel only dismisses.
				dialog.dismiss();
			}
		});
		dialog.setLeftButton(getString(R.string.btn_name_cancel), new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.FullWithCostomizeShow();
	}

	@Override
	public void onClick(View v) {
		// Only the back button and the hotline register this listener, and any other id falls
		// through.
		switch (v.getId()) {
		case R.id.tv_shop_left_btn:
			finish();
			break;
		case R.id.tv_tel_call:
			showCallDialog();
			break;
		default:
			break;
		}
	}
}
