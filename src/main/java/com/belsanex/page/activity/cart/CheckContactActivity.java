/*
 * Collects the receiver's name, address and phone for a cart order, checks the phone with an SMS
 * code and then registers the user automatically, with a button to log in instead. Submitting
 * chains requests through OnReceived: code check, auto-registration, creating the contact address,
 * uploading the locally stored cart, and finally opening SendOrderActivity. The receive* fields
 * captured in checkTelCode are reused by each later step, so that method must run first. A
 * one-second Handler countdown keeps the get-code button disabled while a code is pending.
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
import com.belsanex.page.LoginActivity;
import com.belsanex.page.R;
import com.belsanex.page.db.ShopCartInfo;
import com.belsanex.page.db.ShopCartItem;
import com.belsanex.page.db.ShopCartLocalData;
import com.belsanex.page.packages.GetCodeForPhonePackage;
import com.belsanex.page.packages.NewContactPackage;
import com.belsanex.page.packages.cart.AutoRegistPackage;
import com.belsanex.page.packages.cart.UploadShopCartDataPackage;
import com.belsanex.page.packages.more.VerifyCodePackage;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.CustomizeDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckContactActivity extends BaseActivity 
	implements View.OnClickListener {

	private Context mContext = this;
	private Handler handler = new Handler();

	private TextView tvBack;
	private TextView tvTitleName;
	private TextView tvGoLogin;
	
	//获取验证码
	private TextView tvGetCode;
	//获取验证码业务对象
	private GetCodeForPhonePackage mGetCodePackage;
	//确定业务对象
	private VerifyCodePackage checkCodePackage;
	//自动注册
	private AutoRegistPackage mAutoRegistPackage;
	//新建联系人
	private NewContactPackage mNewContactPackage;
	//批量上传购物车数据对象
	private UploadShopCartDataPackage mUploadShopCartDataPackage;
	
	private ShopCartLocalData mShopCartLocalData;
	
	/**
	 * Seconds left on the get-code countdown; set back to 60 when the countdown ends.
	 */
	private int timer = 60;  
	/**
	 * True while the countdown runs; the task stops counting once this is false or timer reaches
	 * 0.
	 */
	private boolean run = false;
	
	//提交
	private TextView tvOk;
	
	private EditText etTel;
	private EditText etCode;
	
	private EditText etReceiver;
	private EditText etReceiveAddr;
	
	private TextView tvReceiveArea;
	
	private String receiveTel;
	private String receiveName;
	private String receiveAddress;
	private String receiveArea;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_check_contact);
		mGetCodePackage = new GetCodeForPhonePackage(this,mContext);
		checkCodePackage =new VerifyCodePackage(this, mContext);
		mAutoRegistPackage = new AutoRegistPackage(this, mContext);
		findView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending countdown tick so the task does not post again or touch views after
		// the activity is destroyed.
		handler.removeCallbacks(task);
	}

	private void findView(){
		tvTitleName = (TextView)findViewById(R.id.tv_shop_title_name);
		tvTitleName.setText(mContext.getResources().getString(R.string.title_shop_check_contact));
		
		tvBack = (TextView)findViewById(R.id.tv_shop_left_btn);
		tvBack.setOnClickListener(this);
		
		tvGoLogin = (TextView)findViewById(R.id.tv_shop_right_btn);
		tvGoLogin.setText(mContext.getResources().getString(R.string.btn_name_login));
		tvGoLogin.setOnClickListener(this);

		// 确定
		tvOk = (TextView) findViewById(R.id.tv_ok);
		tvOk.setOnClickListener(this);
		etCode = (EditText) findViewById(R.id.et_code);
		
		tvGetCode = (TextView) findViewById(R.id.tv_getcode); 
		tvGetCode.setOnClickListener(this);
		
		tvReceiveArea = (TextView) findViewById(R.id.tv_receive_area);
		etReceiver = (EditText) findViewById(R.id.et_receiver);
		etReceiveAddr = (EditText) findViewById(R.id.et_contact_address);
		etTel = (EditText) findViewById(R.id.et_tel);
		
		//地址不可修改
		tvReceiveArea.setText(DataPreference.getContactAreaName(mContext));
		// The area name comes only from preferences and cannot be edited here; name and address
		// are prefilled only when the stored address is flagged valid.
		Boolean isEffect = DataPreference.isAddressEffect(mContext);
		if(isEffect){
			etReceiver.setText(DataPreference.getContactName(mContext));
			etReceiveAddr.setText(DataPreference.getGoodSendAddress(mContext));
			
		}	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_left_btn:
			onBack();
			break;
		case R.id.tv_shop_right_btn:
			goLogin();
			break;
		case R.id.tv_ok:
			checkTelCode();
			break;
		case R.id.tv_getcode:
			getCheckCode();
			break;
		}
	}
	/**
	 * 获取验证码
	 */
	private void getCheckCode(){
		String mobliePhoneNum;//手机号
		//判断手机号码是不是正确格式
		mobliePhoneNum = etTel.getText().toString();
		// first stays null for input of one character or fewer, but the length == 11 test comes
		// before first.equals in the && chain, so it is never dereferenced while null.
		String first = null;
		if(mobliePhoneNum.length()>1){
			first = mobliePhoneNum.substring(0,1);
		}
		if(mobliePhoneNum!=null && ToolUtils.isAllNum(mobliePhoneNum) && mobliePhoneNum.length() == 11 && first.equals("1")){//验证是不是11位
			mGetCodePackage.initalData(mobliePhoneNum,(byte) 4);//当登录方式为4：是购物车自动注册
			mGetCodePackage.setPageTime(strPageTime(PageStatistics.CHECKCONTACTACTIVITY, pageStatisticsTime));
			startConnet(mGetCodePackage, true);
			run = true;
			// The button is disabled at once, so a second tap can't start a parallel countdown.
			tvGetCode.setEnabled(false);
			// Example: the first tick after one second shows 59; after sixty ticks it shows 0, and
			// the next tick takes the else branch, restoring the text and re-enabling the button.
			handler.postDelayed(task, 1000L);//倒计时
		}else{
			showDialog(mContext.getString(R.string.toast_phonenum_iswrong));
		}
	}
	
	/*
	 * 对话框显示
	 */
	private void showDialog(String msg) {
		final CustomizeDialog dialog = new CustomizeDialog(this,true);
		dialog.setMessage(msg);
		dialog.setCenterButton(mContext.getResources().getString(R.string.btn_name_confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.FullWithCostomizeShow();
	}
	
	private void goLogin(){
		Intent intent = new Intent(CheckContactActivity.this,LoginActivity.class);
		intent.putExtra("isFromCheckContact", true);
		startActivity(intent);
		finish();
	}
	
	/*
	 * 校验收货信息和验证码
	 */
	private void checkTelCode(){
		// Fields are checked in screen order and checking stops at the first failure, which
		// focuses that field and shows a single dialog.
		receiveArea = tvReceiveArea.getText().toString();
		if(receiveArea==null || receiveArea.equals("")){
			tvReceiveArea.requestFocus();
			String errStr = mContext.getString(R.string.toast_send_area_isnull);
			showDialog(errStr);
			return;
		}		
		receiveName = etReceiver.getText().toString();
		if(receiveName==null || receiveName.equals("")){
			etReceiver.requestFocus();
			String errStr = mContext.getString(R.string.toast_contracter_isnull);
			showDialog(errStr);
			return;
		}
		
		receiveAddress = etReceiveAddr.getText().toString();
		if(receiveAddress==null || receiveAddress.equals("")){
			etReceiveAddr.requestFocus();
			String errStr = mContext.getString(R.string.toast_sendaddress_isnull);
			showDialog(errStr);
			return;
		}
		// Addresses longer than 50 characters are rejected.
		if(receiveAddress.length() > 50){
			etReceiveAddr.requestFocus();
			String errStr = mContext.getString(R.string.text_remind_address_length);
			showDialog(errStr);
			return;
		}
		
		receiveTel = etTel.getText().toString();
		// Same shape check as getCheckCode; the regex below then limits which prefixes pass.
		if(receiveTel == null || receiveTel.length()!=11 || !ToolUtils.isAllNum(receiveTel) || !receiveTel.startsWith("1")){
			etTel.requestFocus();
			showDialog(mContext.getString(R.string.toast_phonenum_iswrong));
			return;
		}
		if(isRightPhoneNum(receiveTel) == false){
			etTel.requestFocus();
			showDialog(mContext.getString(R.string.toast_phonenum_iswrong));
			return;
		}
		
		String code = etCode.getText().toString();
		if(code == null || code.length() < 1){
			etCode.requestFocus();
			showDialog(mContext.getString(R.string.register_verification_code_isnull));
			return;
		}
		
		// Only the code check is sent here; auto-registration and the address upload follow in
		// OnReceived after it succeeds. Type 4 matches the value used when the code was requested.
		checkCodePackage.initalData(receiveTel, code, (byte) 4);
		checkCodePackage.setPageTime(strPageTime(PageStatistics.CHECKCONTACTACTIVITY, pageStatisticsTime));
		startConnet(checkCodePackage, false);
	}
	
	// 固定对象：匹配手机号
	private boolean isRightPhoneNum(String phonenum) {
		// Accepts 13 plus any digit, 15 plus any digit except 4, or 18 plus 0 or 5 to 9, followed
		// by exactly eight digits. For example 15812345678 matches, while 15412345678 and
		// 17012345678 fail even though both pass the earlier checks.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(phonenum);
		return m.matches();
	}
	
	private Runnable task = new Runnable() {
		public void run() {
			// Each tick posts the next one before decrementing, so the chain keeps going until
			// timer reaches 0 or run is cleared.
			if(run && timer != 0){
				handler.postDelayed(this, 1000);
				timer--;
				tvGetCode.setText(mContext.getString(R.string.register_verification_code)+"("+timer+")");
				tvGetCode.setEnabled(!run);
			}else{
				// Resetting both values here lets the next getCheckCode start a fresh 60-second
				// countdown.
				run = false;
				timer = 60;
				tvGetCode.setText(mContext.getString(R.string.register_get_erification_code));
				tvGetCode.setEnabled(!run);
			}
		}
	};
	
	/**
	 * 根据事件ID分派处理
	 */
	@Override
	public void OnReceived(int dataId) {
		super.OnReceived(dataId);
		// Replies are matched by package id. The code, registration and get-code packages exist
		// from onCreate; the contact and upload packages are created later, hence their null
		// checks.
		if(checkCodePackage.packageId == dataId){
			if (checkCodePackage.r == 0) {
				//自动注册
				mAutoRegistPackage.init(etTel.getText().toString().trim());
				mAutoRegistPackage.setPageTime(strPageTime(PageStatistics.CHECKCONTACTACTIVITY, pageStatisticsTime));
				startConnet(mAutoRegistPackage, true);
			}else if(checkCodePackage.r == 1){
				ToolUtils.showToast(mContext, checkCodePackage.msg, false);
			}
		}else if(mAutoRegistPackage.packageId == dataId){
			if(mAutoRegistPackage.r == 0){
				//新建联系人信息上传
				DataPreference.setPayLogin(mContext, true);
				
				//缓存登陆信息
				cacheLoginInfo();				
			
				uploadlocalAddressInfo();
				
			}else{	
				// Even when registration fails the flow goes on to create the contact address and
				// only adds a toast; login data is cached only on success.
				uploadlocalAddressInfo();
				ToolUtils.showToast(mContext, mAutoRegistPackage.msg, false);
			}
		}else if(dataId == mGetCodePackage.packageId){
			if(mGetCodePackage.r == 0){
				ToolUtils.showToast(mContext, R.string.register_get_erification_code_has_send,false);
			}else{
				ToolUtils.showToast(mContext, mGetCodePackage.msg,false);
			}
		}else if(mNewContactPackage != null && dataId == mNewContactPackage.packageId){
			if(mNewContactPackage.r == 0){
				ToolUtils.showToast(mContext, R.string.toast_historyorder_has_save_succeed,false);
				//缓存新建的地址信息
				cacheHistoryAddress();
				// Storing the new address comes first, then the local cart upload begins.
				uploadShopLocalDataQuest();
			}else if(mNewContactPackage.r == 1){
				ToolUtils.showToast(mContext, R.string.toast_historyorder_has_save_fail,false);
			}
		}else if(mUploadShopCartDataPackage != null && dataId == mUploadShopCartDataPackage.packageId){
			if(mUploadShopCartDataPackage.r == 0){
				ToolUtils.showToast(mContext, R.string.toast_upload_shopcart_start,false);
				//移除sqlite数据库中的数据
				clearShopCartLocalDB();
				// The local cart is cleared only after the server accepted the upload.
				goActivity();
			}else{
				uploadShopCartNotifyDialog();
			}
		}
	}
	
	/*
	 * 自动注册成功后，把个人信息更新到原来注册的信息
	 */
	private void cacheLoginInfo(){
		//当前状态变为登陆状态
		DataPreference.setSessionId(mContext, mAutoRegistPackage.sid);
		// Marks the app as logged in with the session and user id returned by registration, using
		// the verified phone number as the user name.
		DataPreference.setIsLoginStatus(mContext, true);
		DataPreference.setUserId(mContext, mAutoRegistPackage.uid);
    	DataPreference.setUserName(mContext, receiveTel);
	}
	
	/*
	 * 保存客户新建的历史地址信息
	 */
	private void cacheHistoryAddress(){					
		// Reads aid from mNewContactPackage, so it is only meaningful after that request returned
		// r equal to 0; the area name stored is the one shown on screen.
		DataPreference.setIsAddressEffect(mContext, true);
		DataPreference.setContactAreaName(mContext, receiveArea);
	  	DataPreference.setGoodSendAddress(mContext, receiveAddress);
	  	DataPreference.setContactName(mContext, receiveName);
	  	DataPreference.setContactPhoneNum(mContext, receiveTel);
	  	DataPreference.setAcceptAddressId(mContext, mNewContactPackage.aid);
	}
	
	/**
	 * 自动注册后上传本地地址信息
	 */
	private void uploadlocalAddressInfo(){
		// A fresh package is made on each call; the area id is read from preferences, the same
		// source as the area name displayed.
		mNewContactPackage = new NewContactPackage(this, this);
		mNewContactPackage.initData(receiveAddress, receiveName, receiveTel, DataPreference.getContactAreaId(mContext));
		mNewContactPackage.setPageTime(strPageTime(PageStatistics.CHECKCONTACTACTIVITY, pageStatisticsTime));
		startConnet(mNewContactPackage, false);
	}
	/*
	 * 登陆成功页面跳转
	 */
	private void goActivity(){
		Intent intent = new Intent(mContext, SendOrderActivity.class);
		// Only the successful path through the chain, or cancelling a failed upload, reaches here;
		// back and login close this screen without opening the order screen.
		intent.putExtra("isAutoRegister", true);
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/*
	 * 返回购物车界面
	 */
	private void onBack(){
		// Used both by the title back button and by the hardware back key; pending requests are
		// dropped and nothing is saved.
		stopConnet();
		finish();
	}
	
	/**
	 * 上传购物车数据
	 */
	private void uploadShopLocalDataQuest(){
		// With no local cart rows the upload is skipped and the flow goes straight to the order
		// screen.
		if(isLocalHasCartGoods()){
			ArrayList<ShopCartItem> itemList = mShopCartLocalData.getShopCartData();
			ShopCartInfo info = mShopCartLocalData.getShopCartInfoData();
			mUploadShopCartDataPackage = new UploadShopCartDataPackage(CheckContactActivity.this,mContext);
			// Without a saved cart-info row, 0 and 0L are sent for the changed flag and the last
			// area id.
			if(info == null){
				mUploadShopCartDataPackage.init(0, 0L, itemList);
			}else{
				mUploadShopCartDataPackage.init(info.getmItemChanged(),info.getmLastAreaId(),itemList);
			}	
			mUploadShopCartDataPackage.setPageTime(strPageTime(PageStatistics.CHECKCONTACTACTIVITY, pageStatisticsTime));
			startConnet(mUploadShopCartDataPackage, false);
		}else{
			goActivity();
		}
	}
	
	/**
	 * 判断本地数据库中有没有购物车数据
	 * @return true 有  false 没有
	 */
	private boolean isLocalHasCartGoods(){
		// Also assigns mShopCartLocalData, which uploadShopLocalDataQuest reads as soon as this
		// returns true.
		mShopCartLocalData = ShopCartLocalData.getInstance(mContext);
		int goodNum = mShopCartLocalData.getShopCartDataCount(ShopCartItem.TABNAME_SHOPPING_CART_ITEM);
		if(goodNum > 0){
			return true;
		}
		return false;
	}
	
	/*
	 * 购物车数据上传失败，提示用户重新提交或者取消提交
	 */
	private void uploadShopCartNotifyDialog(){
		final CustomizeDialog loginDialog = new CustomizeDialog(this,true);
		loginDialog.setTitle(mContext.getResources().getString(R.string.title_name_dlg_tips));
		loginDialog.setMessage(mContext.getResources().getString(R.string.login_dlg_msg_go_to_login));
		String reuploadText = mContext.getResources().getString(R.string.btn_name_reupload);
		// Retry runs the whole upload step again, rereading the local database.
		loginDialog.setRightButton(reuploadText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
				uploadShopLocalDataQuest();
			}
		});
		String cancelText = mContext.getResources().getString(R.string.btn_name_cancel);
		// Cancel discards the local cart and still continues to the order screen.
		loginDialog.setLeftButton(cancelText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
				//清空数据库中的购物车数据
				clearShopCartLocalDB();
				goActivity();
			}
		});
		loginDialog.FullWithCostomizeShow();
	}
	
	/**
	 * 清空数据库中的购物车数据
	 */
	private void clearShopCartLocalDB(){
		if(mShopCartLocalData == null){
			mShopCartLocalData = ShopCartLocalData.getInstance(mContext);
		}
		mShopCartLocalData.clearTable(ShopCartItem.TABNAME_SHOPPING_CART_ITEM);
		// Both the item table and the info table are emptied before the database is closed.
		mShopCartLocalData.clearTable(ShopCartInfo.TABNAME_SHOPPING_CART_INFO);
		mShopCartLocalData.closeDataBase();
		
	}
}
