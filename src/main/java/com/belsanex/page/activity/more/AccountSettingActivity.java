/*
 * Offers three account actions: change the password, bind a mobile number, and log out. Logging
 * out goes through a confirm dialog that is built once and then reused. Confirming resets the
 * stored account fields in DataPreference and restarts MainActivityGroup with the isGoHome extra
 * and CLEAR_TOP. It then empties both local shopping cart tables and finishes this screen.
 */
package com.belsanex.page.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.MainActivityGroup;
import com.belsanex.page.R;
import com.belsanex.page.db.ShopCartInfo;
import com.belsanex.page.db.ShopCartItem;
import com.belsanex.page.db.ShopCartLocalData;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.view.CustomizeDialog;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private TextView tvTitleName;
	private TextView tvTitleLeft;
	private TextView tvTitleRight;

	private CustomizeDialog dlgContactLinlin = null;

	/** 默认为true */
	public boolean isFromShop = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holds the activity itself and is used for string lookups, preference writes and opening
		// the cart database.
		mContext = this;
		// Defaults to true when the caller passes no isFromShop extra.
		isFromShop = getIntent().getBooleanExtra("isFromShop", true);
		setContentView(R.layout.account_setting_list);
		initTitleBar();
		initContentView();
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		tvTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		tvTitleName.setText(R.string.title_name_account_setting);
		tvTitleLeft = (TextView) findViewById(R.id.tv_shop_left_btn);
		tvTitleLeft.setOnClickListener(this);
		tvTitleRight = (TextView) findViewById(R.id.tv_shop_right_btn);
		// GONE, unlike INVISIBLE, gives up the right button's space in the title bar entirely.
		tvTitleRight.setVisibility(View.GONE);
	}

	/**
	 * 初始化内容视图
	 */
	private void initContentView() {
		TextView tvModifyPwd = (TextView) findViewById(R.id.tv_more_account_modify_password);
		tvModifyPwd.setOnClickListener(this);
		TextView tvBindMobile = (TextView) findViewById(R.id.tv_more_account_bind_mobile);
		tvBindMobile.setOnClickListener(this);
		TextView tvAccountExit = (TextView) findViewById(R.id.tv_more_account_exits);
		tvAccountExit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more_account_modify_password:
			goModifyPwd();
			break;
		case R.id.tv_more_account_bind_mobile:
			goBindMobile();
			break;
		case R.id.tv_more_account_exits:
			showDlgComplain();
			break;
		case R.id.tv_shop_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转至修改密码界面
	 */
	private void goModifyPwd() {
		Intent intent = new Intent(AccountSettingActivity.this, UpdatePasswordActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转至绑定手机界面
	 */
	private void goBindMobile() {
		// Binding a mobile number starts at InputPassActivity rather than going straight to a
		// binding screen.
		Intent intent = new Intent(AccountSettingActivity.this, InputPassActivity.class);
		startActivity(intent);
	}

	/**
	 * 显示弹出框
	 */
	private void showDlgComplain() {
		// The dialog is created on first use and kept in the field, so later taps show the same
		// instance with the same title, message and listeners.
		if (dlgContactLinlin == null) {
			dlgContactLinlin = new CustomizeDialog(AccountSettingActivity.this, true);
			dlgContactLinlin.setTitle(mContext.getString(R.string.account_setting_exit_dlg_title));
			dlgContactLinlin.setMessage(mContext.getString(R.string.account_setting_exit_dlg_msg));
			dlgContactLinlin.setRightButton(mContext.getResources().getString(R.string.btn_name_confirm), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed first so it is not left showing when
					// exitCurrentAccount finishes this activity.
					dlgContactLinlin.dismiss();

					exitCurrentAccount();
				}
			});
			dlgContactLinlin.setLeftButton(mContext.getResources().getString(R.string.btn_name_cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlgContactLinlin.dismiss();
				}
			});
		}
		dlgContactLinlin.show();
	}

	/**
	 * 执行退出当前账户
	 */
	private void exitCurrentAccount() {
		// Resets every stored account field touched here: strings become empty, ids become 0L and
		// both flags become false, including the address-effect flag and the accepted address id.
		DataPreference.setSessionId(mContext, "");
		DataPreference.setUserId(mContext, 0L);
		DataPreference.setUserName(mContext, "");
		DataPreference.setUserPwd(mContext, "");
		DataPreference.setIsLoginStatus(mContext, false);
		DataPreference.setIsAddressEffect(mContext, false);
		DataPreference.setAcceptAddressId(AccountSettingActivity.this, 0L);
		
		Intent intent = new Intent(AccountSettingActivity.this, MainActivityGroup.class);
		intent.putExtra("isGoHome", true);
		// CLEAR_TOP finishes any activities above an existing MainActivityGroup in the task, so
		// the user lands on that container instead of returning through the settings screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		// 清空购物车本地数据库
		clearShopCartLocalDB();

		// startActivity only queues the launch, so the cart tables are already cleared by the time
		// this screen finishes.
		finish();
	}

	/**
	 * Empties the cart item table and then the cart info table through the shared
	 * ShopCartLocalData instance, then closes its database. All of this runs synchronously on the
	 * UI thread.
	 */
	private void clearShopCartLocalDB() {
		ShopCartLocalData mShopCartLocalData = ShopCartLocalData.getInstance(mContext);
		AppLogger.v("SHOP_CART", "执行清空本地数据库，进行登陆成功跳转");
		mShopCartLocalData.clearTable(ShopCartItem.TABNAME_SHOPPING_CART_ITEM);
		mShopCartLocalData.clearTable(ShopCartInfo.TABNAME_SHOPPING_CART_INFO);
		mShopCartLocalData.closeDataBase();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen just like the title back button does, and returning true keeps
		// the base class from handling the key as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
