/*
 * Shows the logged-in user's account name and points, and links to the address list. Each time the
 * screen resumes it checks the stored login state. When logged in it sends a fresh user-info
 * request, whose reply arrives in OnReceived and fills the points label; when not, it shows a
 * toast and closes.
 */
package com.belsanex.page.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.packages.more.ShopUserInfoPackage;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;

/**
 * 个人信息管理页面
 */
public class UserInfoMangeActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mBackBtn;
	private TextView mTitleName;

	private TextView tvAccount;
	private TextView tvPoint;

	private TextView btnAddressManage;

	private ShopUserInfoPackage userInfoPackage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_userinfo_manage);
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This check runs on every resume, not just on create, so returning to this screen after a
		// logout closes it.
		if (DataPreference.isLogin(UserInfoMangeActivity.this)) {
			requestUserInfo();
		} else {
			ToolUtils.showToast(this, R.string.toast_unlogin, false);
			finish();
		}
	}

	private void findView() {
		mBackBtn = (TextView) findViewById(R.id.tv_shop_left_btn);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		mTitleName.setVisibility(View.VISIBLE);
		mTitleName.setText(R.string.shop_more_person_info_manage);
		findViewById(R.id.tv_shop_right_btn)
				.setVisibility(View.INVISIBLE);

		tvAccount = (TextView) findViewById(R.id.et_account);
		// The account name comes from local preferences once, at creation; only the points come
		// from the server.
		tvAccount.setText(DataPreference.getUserName(this));
		tvPoint = (TextView) findViewById(R.id.et_point);
		btnAddressManage = (TextView) findViewById(R.id.tv_address_manage);
		btnAddressManage.setOnClickListener(this);
	}

	/**
	 * 请求个人信息
	 */
	private void requestUserInfo() {
		// A new package is built for each request, so OnReceived reads the fields of the most
		// recent one.
		userInfoPackage = new ShopUserInfoPackage(this, this);
		userInfoPackage.setPageTime(strPageTime(PageStatistics.USERINFOMANGEACTIVITY, pageStatisticsTime));
		startConnet(userInfoPackage, true);

	}

	/**
	 * 显示返回的积分
	 * 
	 * @param dataId
	 */
	@Override
	public void OnReceived(int dataId) {
		super.OnReceived(dataId);
		// An r of 0 is treated as success; for any other value the points label keeps whatever it
		// showed before.
		if (userInfoPackage.r == 0) {
			tvPoint.setText(new StringBuilder(String
					.valueOf(userInfoPackage.sc)).toString());

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_left_btn:
			finish();
			break;
		case R.id.tv_address_manage:
			startActivity(new Intent(UserInfoMangeActivity.this,
					AddressListActivity.class));
			break;
		default:
			break;
		}
	}

}
