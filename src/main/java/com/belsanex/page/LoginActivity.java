/*
 * Logs a user in and then carries any locally stored cart into the account. goLogin checks the
 * name and password and sends them with a LoginPackage through startConnet. Each reply comes back
 * in OnReceived and is told apart by its packageId. A "0" login result caches the account details;
 * then, if the local cart table has rows, an UploadShopCartDataPackage is sent, and its reply
 * either clears the local tables and leaves the screen or opens a retry-or-discard dialog. The two
 * intent flags read in onCreate decide where the screen goes on success and on back.
 */
package com.belsanex.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.page.activity.cart.SendOrderActivity;
import com.belsanex.page.activity.more.RegistActivity;
import com.belsanex.page.activity.more.UseEmaiRestPaswdActivity;
import com.belsanex.page.activity.more.UsePhoneRsetPaswdActivity;
import com.belsanex.page.db.ShopCartInfo;
import com.belsanex.page.db.ShopCartItem;
import com.belsanex.page.db.ShopCartLocalData;
import com.belsanex.page.packages.LoginPackage;
import com.belsanex.page.packages.cart.UploadShopCartDataPackage;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.CustomizeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:登陆
 */
public class LoginActivity extends AbsSubActivity implements View.OnClickListener {
	private final static String TAG = LoginActivity.class.getSimpleName();

	private Context mContext;

	private LoginPackage loginPackage;
	/**
	 * Read from the launching intent. When true, a successful login opens SendOrderActivity
	 * instead of the home tabs, the register button is hidden, and the back key does not open the
	 * home tabs.
	 */
	private boolean isFromCheckContact;
	/**
	 * Read from the launching intent. When true and isFromCheckContact is false, a successful
	 * login only finishes this screen, returning to its caller; the register button is also
	 * hidden.
	 */
	private boolean isFromMore;
	
	private EditText etUserName;
	private EditText etUserPwd;
	/**
	 * Built on the first tap of the reset link and reused afterwards, so the list and its listener
	 * are created once.
	 */
	private CustomizeDialog dialogType;
	
	private ShopCartLocalData mShopCartLocalData;	//本地数据库工具类
	/**
	 * Stays null until a cart upload starts; OnReceived checks for null before comparing its
	 * packageId.
	 */
	private UploadShopCartDataPackage mUploadShopCartDataPackage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Both flags must be read before initTitle, which uses them to decide whether to show the
		// register button.
		isFromCheckContact = this.getIntent().getBooleanExtra("isFromCheckContact", false);
		isFromMore = this.getIntent().getBooleanExtra("isFromMore", false);
		setContentView(R.layout.page_login);
		mShopCartLocalData = ShopCartLocalData.getInstance(mContext);
		
		// One package serves every attempt; goLogin re-initialises it with the current credentials
		// before each send.
		loginPackage = new LoginPackage(this, mContext);
		initTitle();
		initView();
	}

	protected void initView() {
		etUserName = (EditText) findViewById(R.id.et_user_name);
		etUserPwd = (EditText) findViewById(R.id.pswd_input);
		TextView tvLogin = (TextView) findViewById(R.id.tv_user_login);
		tvLogin.setOnClickListener(this);
		final TextView tvRegetPwd = (TextView) findViewById(R.id.tv_reget_password);
		String titleString = "<u>" + mContext.getResources().getString(R.string.login_forget_password) + "</u>";
		tvRegetPwd.setText(Html.fromHtml(titleString));
		tvRegetPwd.setOnClickListener(this);
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.tv_shop_title_name);
		title.setText(R.string.title_name_login);
		TextView tvLeftBtn = (TextView) findViewById(R.id.tv_shop_left_btn);
		// INVISIBLE keeps the left button's space in the title bar while hiding it.
		tvLeftBtn.setVisibility(View.INVISIBLE);

		TextView tvRightBtn = (TextView) findViewById(R.id.tv_shop_right_btn);
    	if(isFromCheckContact || isFromMore) {
    		tvRightBtn.setVisibility(View.GONE);
    	} else {
    		tvRightBtn.setVisibility(View.VISIBLE);
        	tvRightBtn.setText(R.string.btn_name_register);
        	tvRightBtn.setOnClickListener(this);
    	}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes this screen and, only when it was opened from neither the contact check
		// nor the more page, also brings up the home tabs; back is reported as handled, other keys
		// go to the superclass.
		case KeyEvent.KEYCODE_BACK:
			finish();
			if(!isFromCheckContact && !isFromMore) goShopHome();
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}// end switch
		return true;
	}//end keydown

	public void seletResearchType(){
		// Built only on the first call; later calls just show the same dialog again.
		if(dialogType == null){
			dialogType= new CustomizeDialog(this,true);
			dialogType.setTitle(mContext.getResources().getString(R.string.login_dlg_title_get_pwd_type));
			
			ListView listView = new ListView(this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
			listView.setLayoutParams(params);
			listView.setDividerHeight(1);
			Drawable divider = getResources().getDrawable(R.drawable.litt);
			listView.setDivider(divider);
			
			String[] typeNames = mContext.getResources().getStringArray(R.array.login_get_pwd_type_arr);
			List<String> data = new ArrayList<String>();
			for(int i = 0; i < typeNames.length; i++){
				data.add(typeNames[i]);
			}
			ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,R.layout.simple_list_item, data);
			listView.setAdapter(mAdapter);
			listView.setCacheColorHint(0xfff1f1f1);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions follow the order of login_get_pwd_type_arr: 0 opens the
					// phone-based reset, 1 the email-based one, and any other position only
					// dismisses. The password field is cleared after either reset screen starts.
					switch(position){
					case 0://手机
						Intent intent = new Intent(LoginActivity.this,UsePhoneRsetPaswdActivity.class);
						startActivity(intent);
						etUserPwd.setText("");
						break;
					case 1://邮箱
						Intent intent2 = new Intent(LoginActivity.this,UseEmaiRestPaswdActivity.class);
						startActivity(intent2);
						etUserPwd.setText("");
						break;
					}
					dialogType.dismiss();
				}
			});
			dialogType.setCustomView(listView);
		}
		dialogType.FullWithCostomizeShow();
	}
	
	/**
	 * 登陆成功后跳转
	 */
	private void loginSuccedgoActivity() {
		// finish runs in every branch, so with isFromMore set and isFromCheckContact not, the
		// screen simply closes back to its caller.
		if(isFromCheckContact) {
			Intent intent = new Intent(LoginActivity.this, SendOrderActivity.class);
			startActivity(intent);
		} else if(!isFromMore) {
			goShopHome();
		}
		finish();
	}
	
	/**
	 * 上传本地数据请求
	 */
	private void uploadShopLocalDataQuest() {
		if(isLocalHasCartGoods()) {	//如果购物车有数据, 执行重新上传数据操作
			ArrayList<ShopCartItem>  itemList = mShopCartLocalData.getShopCartData();
			ShopCartInfo info = mShopCartLocalData.getShopCartInfoData();
			mUploadShopCartDataPackage = new UploadShopCartDataPackage(this, mContext);
			// With no cart info row, the upload is initialised with zero for both the changed
			// value and the area id.
			if(info == null) {
				mUploadShopCartDataPackage.init(0, 0L, itemList);
			} else {
				mUploadShopCartDataPackage.init(info.getmItemChanged(), info.getmLastAreaId(), itemList);
			}
			mUploadShopCartDataPackage.setPageTime(strPageTime(PageStatistics.LOGINACTIVITY,
					super.pageStatisticsTime));
			// The reply is delivered to OnReceived under this package's packageId.
			startConnet(mUploadShopCartDataPackage, false);
		} else {//如果没有数据, 则执行正常的登录成功的业务流程操作
			loginSuccedgoActivity();
		}
	}
	
	/**
	 * 判断本地购物车数据是否为空
	 * @return	true: 有, false:为空
	 */
	private boolean isLocalHasCartGoods() {
		// Only the cart item table is counted; the cart info table does not decide whether an
		// upload happens.
		mShopCartLocalData = ShopCartLocalData.getInstance(mContext);
		int goodNum = mShopCartLocalData.getShopCartDataCount(ShopCartItem.TABNAME_SHOPPING_CART_ITEM);
		return (goodNum > 0);
	}
	
	/**
	 * 显示询问是否重新上传购物车数据对话框
	 */
	private void uploadShopCartNotifyDialog() {
		// A new dialog is built on each failed upload. Retry and cancel both dismiss it before
		// acting.
		final CustomizeDialog loginDialog = new CustomizeDialog(this, true);
		loginDialog.setTitle(mContext.getResources().getString(R.string.title_name_dlg_tips));
		loginDialog.setMessage(mContext.getResources().getString(R.string.login_dlg_msg_go_to_login));
		String reuploadText = mContext.getResources().getString(R.string.btn_name_reupload);
		loginDialog.setRightButton(reuploadText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLogger.v("SHOP_CART", "执行重新上传本地数据");
				loginDialog.dismiss();
				// Retrying re-reads the local cart and sends a fresh upload if it still has items,
				// so each further failure brings this dialog back.
				uploadShopLocalDataQuest();
			}
		});
		String cancelText = mContext.getResources().getString(R.string.btn_name_cancel);
		loginDialog.setLeftButton(cancelText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
				// Cancel discards the local cart and then continues as after a successful upload.
				clearShopCartLocalDB();	//执行清空购物车本地数据操作
				loginSuccedgoActivity();
			}
		});
			
		loginDialog.FullWithCostomizeShow();
	}

	/**
	 * 执行清空本地数据库表操作
	 */
	private void clearShopCartLocalDB() {
		// Both cart tables are emptied and the database is closed afterwards.
		if(mShopCartLocalData == null) mShopCartLocalData = ShopCartLocalData.getInstance(mContext);
		AppLogger.v("SHOP_CART", "执行清空本地数据库，进行登陆成功跳转");
		mShopCartLocalData.clearTable(ShopCartItem.TABNAME_SHOPPING_CART_ITEM);
		mShopCartLocalData.clearTable(ShopCartInfo.TABNAME_SHOPPING_CART_INFO);
		mShopCartLocalData.closeDataBase();
	}
	
	/**
	 * 进入主界面
	 */
	private void goShopHome() {
		Intent intent = new Intent(this, MainActivityGroup.class);
		intent.putExtra("shopTabTagHome", true);
		// CLEAR_TOP finishes activities above an existing MainActivityGroup in the task rather
		// than stacking another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public void OnReceived(int dataId) {
		if (dataId == loginPackage.packageId) {
			// The login result code is a string where "0" means success; a null code is treated as
			// failure. On success the order broadcast is sent first, then the details are cached,
			// and the cart step picks the next screen.
			if (loginPackage.r != null && loginPackage.r.equals("0")) {
				Intent intent = new Intent("com.belsanex.page.order");
				this.sendBroadcast(intent);
				cacheLoginInfo();
				uploadShopLocalDataQuest();
			} else {
				ToolUtils.showToast(mContext,loginPackage.msg, false);
				// On failure the server message is shown and the stored login status is set to
				// false.
				DataPreference.setIsLoginStatus(mContext, false);
			}
		} else if(mUploadShopCartDataPackage != null && dataId == mUploadShopCartDataPackage.packageId) {	//购物车上传数据
			// Here the result is an int, 0 meaning success; the local tables are cleared so the
			// uploaded items are not sent again.
			if(mUploadShopCartDataPackage.r == 0) {
				ToolUtils.showToast(mContext, R.string.toast_upload_shopcart_start, false);
				clearShopCartLocalDB();
				loginSuccedgoActivity();
			} else {
				uploadShopCartNotifyDialog();	//显示重新上传数据的对话框
			}
		}
	}

	private void cacheLoginInfo() {
		DataPreference.setIsLoginStatus(mContext,true);
		// Name and password are read from the fields when the reply arrives, not taken from what
		// goLogin sent.
		DataPreference.setUserName(mContext, etUserName.getText().toString());
		DataPreference.setUserPwd(mContext, etUserPwd.getText().toString());
		DataPreference.setSessionId(mContext, loginPackage.sid);
		DataPreference.setDeviceId(mContext, loginPackage.did);
		DataPreference.setUserAreaId(mContext, loginPackage.hid);
		DataPreference.setUserAreaName(mContext, loginPackage.hn);
		DataPreference.setUserId(mContext, loginPackage.uid);
		ToolUtils.showToast(mContext, R.string.login_toast_login_success, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reget_password:
			seletResearchType();
			break;
		case R.id.tv_user_login:
			goLogin();
			break;
		case R.id.tv_shop_right_btn:
			goRegister();
			break;
		}
	}

	/**
	 * 去注册
	 */
	private void goRegister() {
		Intent intent = new Intent(this, RegistActivity.class);
		startActivity(intent);
	}

	/**
	 * 去登陆
	 */
	private void goLogin() {
		String userName = etUserName.getText().toString();
		String userPwd = etUserPwd.getText().toString();
		// Checks run in order and stop at the first failure, each focusing its field and showing
		// an error: empty name, a name that is neither all digits nor a valid email, empty
		// password, then a password shorter than 6. For example a valid name with password "12345"
		// (length 5) is rejected by the last check.
		if(TextUtils.isEmpty(etUserName.getText())) {
			etUserName.requestFocus();
			// Each error text is wrapped in a font tag that colours it #272727.
			etUserName.setError(Html.fromHtml("<" + "font color=#272727>"
					+ mContext.getResources().getString(R.string.error_msg_user_name_is_not_null) + "</font>"));
		} else if ( !ToolUtils.isAllNum(userName)&&!ToolUtils.isValidEmail(userName)) {
			etUserName.requestFocus();
			etUserName.setError(Html.fromHtml("<" + "font color=#272727>"
					+ mContext.getResources().getString(R.string.error_msg_user_name_format_error) + "</font>"));
		} else if (TextUtils.isEmpty(etUserPwd.getText())) {
			etUserPwd.requestFocus();
			etUserPwd.setError(Html.fromHtml("<" + "font color=#272727>"
					+ mContext.getResources().getString(R.string.error_msg_password_is_not_null) + "</font>"));
		} else if (userPwd.length() < 6) {
			etUserPwd.requestFocus();
			etUserPwd.setError(Html.fromHtml("<" + "font color=#272727>"
					+ mContext.getResources().getString(R.string.error_msg_password_len_less_six) + "</font>"));
		} else {
			// Only input that passed every check reaches the request; its reply is handled in
			// OnReceived.
			loginPackage.initalData(userName, userPwd);
			loginPackage.setPageTime(strPageTime(PageStatistics.LOGINACTIVITY,
					super.pageStatisticsTime));
			startConnet(loginPackage,true);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Unlike the back key in onKeyDown, only isFromCheckContact is checked here, so a screen
		// opened from the more page still opens the home tabs on this path.
		finish();
		if(!isFromCheckContact) goShopHome();
	}
}
