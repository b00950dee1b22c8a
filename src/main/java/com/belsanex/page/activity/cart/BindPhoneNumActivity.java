/*
 * Collects a delivery contact and a phone number from a user who is not logged in, checks the
 * phone with a verification code, registers the user and saves the address through a chain of
 * network requests. A tap on get-code checks the number, sends mGetCodePackage and starts a
 * one-second countdown on the handler. A tap on confirm checks every field and sends
 * checkCodePackage. OnReceived drives the rest: a successful code check sends mAutoRegistPackage,
 * a successful registration stores the session and sends mNewContactPackage, and a successful save
 * caches the address and opens SendOrderActivity.
 */
package com.belsanex.page.activity.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.constant.SnowConstants;
import com.belsanex.page.packages.GetCodeForPhonePackage;
import com.belsanex.page.packages.NewContactPackage;
import com.belsanex.page.packages.cart.AutoRegistPackage;
import com.belsanex.page.packages.more.VerifyCodePackage;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.CustomizeDialog;

/**
 *
 * 绑定手机号
 */
public class BindPhoneNumActivity extends BaseActivity implements View.OnClickListener {
 
	/**
	 * The activity itself, used for strings and preferences and as the context handed to every
	 * package.
	 */
	private Context mContext = this;
	
	private TextView tvBack; // 返回按钮
	private TextView tvGoLogin; // 登录
	private TextView tvTitleName; // title名称
	private TextView tvMsg; // 提示消息
	private TextView tvOk; // 下一步确定
	private TextView tvGetCode; // 获取验证码

	
	private TextView tvReceiveArea; // 收件地区
	private EditText etReceiver; // 收件人
	private EditText etReceiveAddr; // 收件地址
	private EditText etTel; // 手机号
	private EditText etCode; // 验证码
	
	
	private VerifyCodePackage checkCodePackage;
	private GetCodeForPhonePackage mGetCodePackage;
	
	
	private Handler handler = new Handler();
	/**
	 * Seconds left in the get-code countdown; task counts it down and puts it back to 60 when the
	 * countdown ends.
	 */
	private int timer = 60;
	/**
	 * True while a countdown is running; task reads it to choose between ticking and resetting the
	 * button.
	 */
	private boolean run = false;
	private boolean isBind = false;
	private AutoRegistPackage mAutoRegistPackage; // 自动注册
	/**
	 * Created only in uploadlocalAddressInfo, so it stays null until registration succeeds;
	 * OnReceived checks for null before comparing its packageId.
	 */
	private NewContactPackage mNewContactPackage; // 添加购物车历史记录
	
	
	/**
	 * getFocus and checkTelCode fill these four fields; uploadlocalAddressInfo and
	 * cacheHistoryAddress read them later, so they hold the values checked at the last confirm
	 * tap.
	 */
	private String receiveArea; // 收件地区
	private String receiveName; // 收件人
	private String receiveAddress; // 收件地址
	private String receiveTel; // 手机号
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_check_contact);
		// Each package is built once here and reused for every request of its kind; OnReceived
		// tells the replies apart by packageId.
		mGetCodePackage = new GetCodeForPhonePackage(this, mContext);
		checkCodePackage = new VerifyCodePackage(this, mContext);
		mAutoRegistPackage = new AutoRegistPackage(this, mContext);
		
		findView();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// On each resume, focus moves to the first empty or invalid field.
		getFocus();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing task stops a running countdown from posting again once the activity is gone.
		handler.removeCallbacks(task);
	}
	
	
	
	
	/**
	 * 初始化View
	 */
	private void findView() {

		tvTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		tvTitleName.setText(R.string.title_shop_check_contact);

		tvBack = (TextView) findViewById(R.id.tv_shop_left_btn);
		tvBack.setOnClickListener(this);
		
		findViewById(R.id.tv_shop_right_btn).setVisibility(View.INVISIBLE);
		tvGoLogin = (TextView) findViewById(R.id.tv_shop_right_btn); // 登录
		tvGoLogin.setText(R.string.btn_name_login);
		tvGoLogin.setOnClickListener(this);
		
		tvOk = (TextView) findViewById(R.id.tv_ok);
		tvOk.setOnClickListener(this);
		
		etCode = (EditText) findViewById(R.id.et_code);
		tvGetCode = (TextView) findViewById(R.id.tv_getcode);
		tvGetCode.setOnClickListener(this);
		
		tvReceiveArea = (TextView) findViewById(R.id.tv_receive_area);
		etReceiver = (EditText) findViewById(R.id.et_receiver);
		etReceiveAddr = (EditText) findViewById(R.id.et_contact_address);
		etTel = (EditText) findViewById(R.id.et_tel);
		
		tvMsg = (TextView) findViewById(R.id.tv_msg);
		tvMsg.setText(R.string.msg_shopcart_bindphone_num);
		
		tvReceiveArea.setText(DataPreference.getContactAreaName(mContext)); // 收件地区
		
		// Receiver name and address are prefilled only when the saved address is flagged
		// effective; the area text is always filled from preferences.
		Boolean isEffect = DataPreference.isAddressEffect(mContext);
		
		if (isEffect) {
			etReceiver.setText(DataPreference.getContactName(mContext)); // 收件人
			etReceiveAddr.setText(DataPreference.getGoodSendAddress(mContext)); // 收件地址
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_shop_left_btn: // 返回
			onBack();
			break;
		case R.id.tv_getcode: // 获取验证码
			getCheckCode();
			break;
		case R.id.tv_ok: // 确定
			checkTelCode();
			break;
		case R.id.tv_shop_right_btn : // 登录
			goLogin();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 获取验证码
	 */
	private void getCheckCode() {
		
		String tel = etTel.getText().toString();// 手机号
		

		String prefix = null;
		// prefix is the first character, for example "13812345678" gives "1"; with 11 digits and a
		// leading 1 the request is sent.
		if (tel.length() > 1) {
			prefix = tel.substring(0, 1);
		}
		
		
		// 判断手机号是否正确
		if (tel != null && ToolUtils.isAllNum(tel) && tel.length() == 11 && prefix.equals("1")) {
			
			mGetCodePackage.initalData(tel, (byte) 3);
			mGetCodePackage.setPageTime(strPageTime(PageStatistics.BINDPHONENUMACTIVITY, pageStatisticsTime));
			startConnet(mGetCodePackage, true);
			
			// run is set before the first post, so the first tick counts down instead of
			// resetting.
			run = true;
			// The button is disabled at once, so a second tap can't start a parallel countdown.
			tvGetCode.setEnabled(false);
			handler.postDelayed(task, 1000);
			
		} else {
			// A rejected number only shows a dialog; no request is sent and no countdown starts.
			showDialog(mContext.getString(R.string.toast_phonenum_iswrong));
		}
		
	}
	
	
	/**
	 * 显示dialog提示框
	 */
	private void showDialog(String msg) {
		// A one-button dialog whose only action is to dismiss itself.
		final CustomizeDialog dialog = new CustomizeDialog(this, true);
		dialog.setMessage(msg);
		
		dialog.setCenterButton(mContext.getResources().getString(R.string.btn_name_confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.FullWithCostomizeShow();
	}
	
	
	
	/**
	 * 登录
	 */
	private void goLogin() {
		
		// Writes two static values in SnowConstants before calling loginDialog.
		SnowConstants.TYPE_LOGIN_PARM = "loginSuccessToCartActivity";
		SnowConstants.IS_FROM_CHECKADDREESS = true;
		
		loginDialog();
	}
	
	
	

	/**
	 * 获取焦点
	 */
	private void getFocus() {
		
		// Runs the same checks in the same order as checkTelCode but only moves focus, with no
		// dialog and no request; it still overwrites the receive* fields.
		receiveArea = tvReceiveArea.getText().toString().trim();
		if (receiveArea == null || receiveArea.equals("")) {
			tvReceiveArea.requestFocus();
			return;
		}
		
		
		// 收件人
		receiveName = etReceiver.getText().toString().trim();
		if (receiveName == null || receiveName.equals("")) {
			etReceiver.requestFocus();
			return;
		}
		
		// 收件地址
		receiveAddress = etReceiveAddr.getText().toString().trim();
		if (receiveAddress == null || receiveAddress.equals("")) {
			etReceiveAddr.requestFocus();
			return;
		}
		
		
		// 手机号
		receiveTel = etTel.getText().toString().trim();
		// Requires exactly 11 digits; unlike getCheckCode, the first digit is not checked.
		if (receiveTel == null || receiveTel.length() != 11 || !ToolUtils.isAllNum(receiveTel)) {
			etTel.requestFocus();
			return;
		}
		
		
		
		
		// 校验验证码 
		String verifyCode = etCode.getText().toString().trim();
		if (verifyCode == null || verifyCode.length() < 1) {
			etCode.requestFocus();
			return;
		}
		
		
		
	}

	
	
	// 检查手机号、验证码
	private boolean checkTelCode() {
		
		// Returns false at the first failing field after focusing it and showing its message;
		// returns true once the verify request is sent, before any reply arrives.
		boolean isOk = true;
		
		// 收件地区
		receiveArea = tvReceiveArea.getText().toString().trim();
		if (receiveArea == null || receiveArea.equals("")) {
			tvReceiveArea.requestFocus();
			showDialog(mContext.getString(R.string.toast_send_area_isnull));
			return false;
		}
		
		
		// 收件人
		receiveName = etReceiver.getText().toString().trim();
		if (receiveName == null || receiveName.equals("")) {
			etReceiver.requestFocus();
			showDialog(mContext.getString(R.string.toast_contracter_isnull));
			return false;
		}
		
		// 收件地址
		receiveAddress = etReceiveAddr.getText().toString().trim();
		if (receiveAddress == null || receiveAddress.equals("")) {
			etReceiveAddr.requestFocus();
			showDialog(mContext.getString(R.string.toast_sendaddress_isnull));
			return false;
		}
		
		// 手机号
		receiveTel = etTel.getText().toString().trim();
		if (receiveTel == null || receiveTel.length() != 11 || !ToolUtils.isAllNum(receiveTel)) {
			etTel.requestFocus();
			showDialog(mContext.getString(R.string.toast_phonenum_iswrong));
			return false;
		}
		
		// 校验验证码 
		String verifyCode = etCode.getText().toString().trim();
		if (verifyCode == null || verifyCode.length() < 1) {
			etCode.requestFocus();
			showDialog(mContext.getString(R.string.register_verification_code_isnull));
			return false;
		}
		
		
		// The code is verified against receiveTel as checked here, not against the number the code
		// was requested for.
		checkCodePackage.initalData(receiveTel, verifyCode, (byte) 3);
		checkCodePackage.setPageTime(strPageTime(PageStatistics.BINDPHONENUMACTIVITY, pageStatisticsTime));
		startConnet(checkCodePackage, false);
		
		
		return isOk;
	}
	
	

	@Override
	public void OnReceived(int dataId) {
		super.OnReceived(dataId);
		
		// Each branch handles the reply to one step of the chain; r == 0 means success in every
		// branch.
		if (checkCodePackage.packageId == dataId) { // 校验验证码
			
			// Only r == 1 shows the server message for a failed code check; other non-zero codes
			// show nothing.
			if (checkCodePackage.r == 0) { // 成功
				
				// 自动注册
				mAutoRegistPackage.init(etTel.getText().toString().trim());
				mAutoRegistPackage.setPageTime(strPageTime(PageStatistics.BINDPHONENUMACTIVITY, pageStatisticsTime));
				startConnet(mAutoRegistPackage, true);
				
			} else if(checkCodePackage.r == 1) {
				ToolUtils.showToast(mContext, checkCodePackage.msg, false);
			}
			
			
		} else if(mAutoRegistPackage.packageId == dataId) { // 自动注册
			if (mAutoRegistPackage.r == 0) { // 自动注册成功
				// After registration, the login flag, sid and uid are stored before the address
				// upload starts.
				DataPreference.setPayLogin(mContext, true);
				
				cacheLoginInfo();
				uploadlocalAddressInfo();
				
			} else {
				ToolUtils.showToast(mContext, mAutoRegistPackage.msg, false);
			}
			
			
		} else if(dataId == mGetCodePackage.packageId) { // 获取验证码
			if (mGetCodePackage.r == 0) {
				ToolUtils.showToast(mContext, R.string.register_get_erification_code_has_send, false);
			} else {
				ToolUtils.showToast(mContext, mGetCodePackage.msg, false);
			}
		} else if(mNewContactPackage != null && dataId == mNewContactPackage.packageId) { // 添加购物车历史数据
			// After the address is saved, SendOrderActivity opens with isPassPhoneBind false
			// (onBack sets it true), then connections stop and this screen closes.
			if (mNewContactPackage.r == 0) {
				isBind = true;
				ToolUtils.showToast(mContext, R.string.toast_historyorder_has_save_succeed, false);
				
				cacheHistoryAddress();
				
				SendOrderActivity.isRemsum = true;
				SendOrderActivity.isPassPhoneBind = false;
				startActivity(new Intent(this, SendOrderActivity.class));
				
				stopConnet();
				finish();
				
			}	else if(mNewContactPackage.r == 1) {
				ToolUtils.showToast(mContext, R.string.toast_upload_shopcart_start, false);
			}
		}
	}
	
	/**
	 * 缓存登录过程中的一些信息
	 */
	private void cacheLoginInfo() {
		// Stores the sid and uid returned by registration and marks the user as logged in.
		DataPreference.setSessionId(mContext, mAutoRegistPackage.sid); // 登录成功之后，保存SID的值
		DataPreference.setIsLoginStatus(mContext, true);
		DataPreference.setUserId(mContext, mAutoRegistPackage.uid); // 保存返回来的UID值
	}
	
	/**
	 * 缓存购物车历史数据
	 */
	private void cacheHistoryAddress() {
		
		// Must run only after a successful NewContactPackage reply, because the stored address id
		// aid comes from that reply.
		DataPreference.setIsAddressEffect(mContext, true);
		
		DataPreference.setContactAreaName(mContext, receiveArea); // 收货省市
		DataPreference.setGoodSendAddress(mContext, receiveAddress); // 收货地址
		DataPreference.setContactName(mContext, receiveName); // 收件人
		DataPreference.setContactPhoneNum(mContext, receiveTel); // 手机号码
		DataPreference.setAcceptAddressId(mContext, mNewContactPackage.aid);
	}
	
	
	/**
	 * 发送购物车历史记录
	 */
	private void uploadlocalAddressInfo() {
		
		// A new package is built for each upload; the area is sent as the contact area id from
		// preferences, not as the displayed area text.
		mNewContactPackage = new NewContactPackage(this, this);
		mNewContactPackage.initData(receiveAddress, receiveName, receiveTel, DataPreference.getContactAreaId(mContext));
		mNewContactPackage.setPageTime(strPageTime(PageStatistics.BINDPHONENUMACTIVITY, pageStatisticsTime));
		startConnet(mNewContactPackage, false);
		
	}
	
	
	/**
	 * 获取验证码 定时器
	 */
	private Runnable task = new Runnable() {
		
		// Each tick posts itself again before decrementing, so from 60 the button shows 59 down to
		// 0, and the tick after 0 resets timer to 60, restores the label and enables the button,
		// about 61 seconds in all.
		public void run() {
			
			if(run && timer != 0){
				handler.postDelayed(this, 1000);
				timer--;
				tvGetCode.setText(mContext.getString(R.string.register_verification_code)+"("+timer+")");
				tvGetCode.setEnabled(run ? false : true);
			}else{
				run = false;
				timer = 60;
				tvGetCode.setText(mContext.getString(R.string.register_get_erification_code));
				tvGetCode.setEnabled(run ? false : true);
			}
			
		}
	}; 
	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through onBack instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void onBack() {
		// Returns to CartActivity with isPassPhoneBind true, stops connections in flight and
		// closes this screen.
		SendOrderActivity.isRemsum = true;
		SendOrderActivity.isPassPhoneBind = true;
		startActivity(new Intent(this, CartActivity.class));
		
		stopConnet();
		finish();
	}
	
}
