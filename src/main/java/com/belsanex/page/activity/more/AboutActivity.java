/*
 * Shows an about screen with the app icon, a version label built from the installed package's
 * version name, and a customer service number that can be dialed. Both the back button and the
 * phone entry route through onClick. Tapping the phone entry opens a confirm dialog, and only that
 * dialog's confirm button starts the call intent.
 */
package com.belsanex.page.activity.more;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.view.CustomizeDialog;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private TextView mBackBtn;
	private TextView mTitleName;
	private ImageView logo;
	private TextView mTelCall;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_about);
		findView();
	}

	private void findView() {
		mBackBtn = (TextView) findViewById(R.id.tv_shop_left_btn);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		mTitleName.setVisibility(View.VISIBLE);
		mTitleName.setText(getResources().getString(R.string.title_name_linlinshop_about));
		// INVISIBLE rather than GONE keeps the right button's space in the title bar, so the
		// layout of the title does not shift.
		findViewById(R.id.tv_shop_right_btn).setVisibility(View.INVISIBLE);
		mTelCall = (TextView) findViewById(R.id.tel_call);
		mTelCall.setOnClickListener(this);
		
		logo = (ImageView) findViewById(R.id.app_icon);
        
        logo.setImageResource(R.drawable.ic_linlin_shop_icon);
        
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText(getVersion());

	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	private String getVersion() {
		// The label is the about_version prefix followed by either the installed version name or,
		// when the lookup of this app's own package throws NameNotFoundException, the
		// about_version_name resource.
		String version = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String versionName = info.versionName;
			version = getString(R.string.about_version) + versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = getString(R.string.about_version) + getString(R.string.about_version_name);
		}
		return version;
	}

	private void telCall() {
		// The number comes from a string resource prefixed with the tel: scheme, and ACTION_CALL
		// dials directly without the dialer step, which Android allows only when the CALL_PHONE
		// permission is held.
		Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+getString(R.string.about_customer_service_phone)));
		startActivity(it);
	}
	
	private void showDialog(String msg) {
		// A new dialog is built on each tap, so no listener or message carries over between taps.
		final CustomizeDialog dialog = new CustomizeDialog(AboutActivity.this, true);
		dialog.setMessage(msg);
		dialog.setRightButton(getResources().getString(R.string.btn_name_confirm), new View.OnClickListener() {
			public void onClick(View v) {
				telCall();
				dialog.dismiss();
			}
		});

		dialog.setLeftButton(getResources().getString(R.string.btn_name_cancel), new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.FullWithCostomizeShow();
	}

	@Override
	public void onClick(View v) {
		// Only the phone entry and the back button have this listener set, and any other id falls
		// to default and does nothing.
		switch (v.getId()) {
		case R.id.tel_call:
			showDialog(getString(R.string.dialog_msg_is_call));
			break;

		case R.id.tv_shop_left_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
