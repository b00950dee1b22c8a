/*
 * Registers a new account by phone number in three server round trips: request an SMS code, verify
 * the entered code, then submit the registration. getCheckCode sends the code request and starts a
 * countdown in task that keeps the get-code button disabled. registerAction validates every field
 * and prepares both the verification and registration packages, but sends only the verification.
 * OnReceived matches each reply by packageId and chains the steps: a verified code sends the
 * prepared registration, and a successful registration stores the login data in DataPreference and
 * opens the home screen. The run flag is shared by getCheckCode, OnReceived and task, and decides
 * whether the countdown continues.
 */
package com.belsanex.page.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.MainActivityGroup;
import com.belsanex.page.R;
import com.belsanex.page.packages.GetCodeForPhonePackage;
import com.belsanex.page.packages.more.PhoneRegisterPackage;
import com.belsanex.page.packages.more.VerifyCodePackage;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;

public class RegistActivity extends BaseActivity implements OnClickListener {
	
	private Context context;
	private EditText etUserName;
	private EditText etCheckCode;
	private EditText etNickName;
	private EditText etNewPwd;
	private EditText etConfirmPwd;
	
	private GetCodeForPhonePackage mGetCodePackage;
	private VerifyCodePackage checkCodePackage;
	/**
	 * Created only in registerAction, so it stays null until the first complete submit; OnReceived
	 * null-checks it for that reason.
	 */
	private PhoneRegisterPackage phonePackage;
	
	private boolean isFromLogin = false;
	private String inviteCode;
	
	private TextView getcode;
	/**
	 * Seconds left on the get-code countdown; task decrements it once per tick and puts it back to
	 * 60 when the countdown ends or is stopped.
	 */
	private int timer = 60;
	private Handler handler = new Handler();
	/**
	 * True while the countdown should keep ticking. A failed code request or a network error
	 * (packageId -1) clears it, and the next tick then restores the button.
	 */
	private boolean run = false;
	private TextView checkText;
	private CheckBox checkState;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// 是否从登录界面进入
		isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
		
		setContentView(R.layout.page_regist);
		initTitleBar();
		initContentView();
	}
	
	protected void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.tv_shop_title_name);
    	title.setText(R.string.title_name_register);
    	//left btn
    	TextView leftBtn = (TextView) findViewById(R.id.tv_shop_left_btn);
    	leftBtn.setVisibility(View.VISIBLE);
    	leftBtn.setOnClickListener(this);
    	//right btn
    	TextView rightBtn = (TextView) findViewById(R.id.tv_shop_right_btn);
    	rightBtn.setVisibility(View.INVISIBLE);
	}
	
	protected void initContentView() {
		etUserName = (EditText) findViewById(R.id.et_user_name);
		etCheckCode = (EditText) findViewById(R.id.et_check_code);
		getcode = (TextView) findViewById(R.id.tv_get_code);
		// Replies to these requests arrive in OnReceived, which tells them apart by each package's
		// packageId.
		mGetCodePackage = new GetCodeForPhonePackage(this, context);
		checkCodePackage = new VerifyCodePackage(this, context);
		//手机号码最多11位
		etUserName.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Together with the number input type, this caps the phone field at 11 digits; any extra
		// typed characters are dropped.
		InputFilter[] filter = { new InputFilter.LengthFilter(11) };
		etUserName.setFilters(filter);
		
		getcode.setOnClickListener(this);
		etNickName = (EditText) findViewById(R.id.et_nick_name);
		etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		etConfirmPwd = (EditText) findViewById(R.id.et_confirm_pwd);
		//注册协议
		checkState = (CheckBox) findViewById(R.id.check_agreement);
		checkText = (TextView) findViewById(R.id.agreement);
		String agreementText = context.getResources().getString(R.string.register_protocol_agree_before);
		String protocolText = context.getResources().getString(R.string.register_protocol_agree_after);
		// Only the protocol part is drawn in blue, but the click listener is on the whole
		// TextView. Tapping any of the text opens the agreement screen, while the CheckBox holds
		// the accepted state.
		checkText.setText(Html.fromHtml(agreementText + "<font color=#0000ff>" + protocolText + "</font>"));
        checkText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistActivity.this, RegisterTreatyActivity.class);
				startActivity(intent);
			}
		});
		//确定
		TextView btnRegist = (TextView) findViewById(R.id.btn_regist_action);
		btnRegist.setOnClickListener(this);
	}

	@Override
	public void OnReceived(int packageId) {
		//获取验证码
		if (mGetCodePackage != null && packageId == mGetCodePackage.packageId) {
			if (mGetCodePackage.r == 0) {
				String mobile = etUserName.getText().toString();
				String toastHead = "";
				String toastTail = "";
				toastHead  = context.getResources().getString(R.string.register_toast_your_mobile);
				toastTail  = context.getResources().getString(R.string.register_toast_send_msg_to_your_mobile);
				String showMsg = toastHead + mobile + "\n" + toastTail;
				ToolUtils.showToast(context, showMsg, false);
				
			} else {
				// Clearing run and posting task makes the next tick take its reset branch. That
				// branch puts the timer back to 60, restores the button text and enables the
				// button again.
				Toast.makeText(RegistActivity.this, mGetCodePackage.msg, Toast.LENGTH_LONG).show();
				run = false; 
				handler.postDelayed(task, 1000);
			}
		}
		//验证验证码
		else if (checkCodePackage != null && packageId == checkCodePackage.packageId) {
			if (checkCodePackage.r == 0) {
				// phonePackage is non-null here because registerAction builds it before it sends
				// the verification request.
				phonePackage.setPageTime(strPageTime(PageStatistics.REGISTACTIVITY, pageStatisticsTime));
				startConnet(phonePackage, true);
			} else {
				ToolUtils.showToast(context, checkCodePackage.msg, false);
			}
		}
		//注册登录
		else if (phonePackage != null && packageId == phonePackage.packageId) {
			if (phonePackage.r != null && phonePackage.r.equals("0")) {
				DataPreference.setIsLoginStatus(context, true);
				// The name and password are read from the fields when the reply arrives, not when
				// the user pressed submit.
				DataPreference.setUserName(context, etUserName.getText().toString());
				DataPreference.setUserPwd(context, etNewPwd.getText().toString());
				DataPreference.setSessionId(context, phonePackage.sid);
				DataPreference.setDeviceId(context, phonePackage.did);
				DataPreference.setContactAreaId(context, phonePackage.hid);
				DataPreference.setUserId(context, phonePackage.uid);
				if (phonePackage.msg != null && phonePackage.msg.length() > 0) {
	    			ToolUtils.showToast(context, phonePackage.msg,
							false);
	    		}
				// finish after starting the home screen takes the registration page off the back
				// stack.
				goShopHome();
				finish();
			} else {
				if (phonePackage != null && phonePackage.msg != null && phonePackage.msg.length() > 0) {
	    			ToolUtils.showToast(context,
	    					phonePackage.msg, false);
	    		}
				DataPreference.setIsLoginStatus(context, false);
			}
		}
		
		// 网络错误时停止倒计时
		if (packageId == -1){
			run = false; 
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_code:
			getCheckCode();
			break;
		case R.id.btn_regist_action:
			registerAction();
			break;
		case R.id.tv_shop_left_btn:
			finish();
			break;
		}
	}

	private void getCheckCode() {
		String num = etUserName.getText().toString();
		// The number is checked in two steps: an empty field first, then the format check by
		// ToolUtils.isMobileNumber. Each failure focuses the field and shows an inline error.
		if (num == null || num.length() == 0) {
			etUserName.requestFocus();
			etUserName.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.error_msg_mobile_is_not_null) + "</font>"));
		} else if (!ToolUtils.isMobileNumber(num)) {
			etUserName.requestFocus();
			etUserName.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.error_msg_mobile_format_error) + "</font>"));
		} else {
			// The same byte flag 1 is passed to the verification package in registerAction.
			mGetCodePackage.initalData(num, (byte) 1);
			mGetCodePackage.setPageTime(strPageTime(PageStatistics.REGISTACTIVITY, pageStatisticsTime));
			startConnet(mGetCodePackage, true);
			// run is set before the first tick is posted, so that tick counts down instead of
			// resetting. The button is disabled at once rather than one second later.
			run = true; 
			getcode.setEnabled(false);
			handler.postDelayed(task, 1000);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending tick so task does not update views after the activity is destroyed.
		handler.removeCallbacks(task);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	// 验证码倒计时，结束或停止后恢复按钮
	private Runnable task = new Runnable() {
		// Worked timing: starting at timer 60, tick 1 shows (59) and tick 60 shows (0). Tick 61
		// finds timer at 0, resets it to 60 and restores the button, about 61 seconds after the
		// request.
		public void run() {
			if (run && timer != 0) {
				handler.postDelayed(this, 1000);
				timer--;
				String s = context.getResources().getString(R.string.register_verification_code);
				getcode.setText(s + "(" + timer + ")");
				// run is true in this branch, so this keeps the button disabled during the
				// countdown.
				getcode.setEnabled(!run);
			} else {
				run = false;
				timer = 60;
				getcode.setText(R.string.register_get_erification_code);
				getcode.setEnabled(!run);
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
    	switch (keyCode) {
		// The Back key is consumed here: the screen finishes and true is returned. All other keys
		// go to the default handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
    	return ret;
	}
	
	private void goShopHome(){
		Intent intent = new Intent(this, MainActivityGroup.class);
		intent.putExtra("shopTabTagHome", true);
		// CLEAR_TOP: if MainActivityGroup is already in the task, the activities above it are
		// removed and that instance receives the intent with the shopTabTagHome extra.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * The checks run in field order and stop at the first failure, which gets focus and an inline
	 * error. Nothing is sent unless every check passes and the agreement box is ticked.
	 */
	private void registerAction(){
		if(TextUtils.isEmpty(etUserName.getText())){
			etUserName.requestFocus();
			etUserName.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.error_msg_mobile_is_not_null) + "</font>"));
			return;
		}
		if(!ToolUtils.isAllNum(etUserName.getText().toString())){
			etUserName.requestFocus();
			etUserName.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.error_msg_mobile_format_error) + "</font>"));
			return;
		}
		if(TextUtils.isEmpty(etCheckCode.getText())){
			etCheckCode.requestFocus();
			etCheckCode.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.error_msg_code_is_not_null) + "</font>"));
			return;
		}
		// The verification package is filled before the remaining checks. If a later check fails,
		// nothing is sent, and the package is simply filled again on the next attempt.
		checkCodePackage.initalData(etUserName.getText().toString(), etCheckCode.getText().toString(), (byte)1);
		
		if(TextUtils.isEmpty(etNickName.getText())){
			etNickName.requestFocus();
			etNickName.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.error_msg_nick_name_is_not_null) + "</font>"));
			return;
		}
		
		String strNewPwd = etNewPwd.getText().toString();
		String strConfirmPwd = etConfirmPwd.getText().toString();
		if(TextUtils.isEmpty(etNewPwd.getText())){
			etNewPwd.requestFocus();
			etNewPwd.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.error_msg_password_is_not_null) + "</font>"));
			return;
		}
		// This screen sets only a minimum length of 6 characters; there is no upper limit here.
		if (strNewPwd.length() < 6){
			etNewPwd.requestFocus();
			etNewPwd.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.error_msg_password_len_is_less_six) + "</font>"));
			return;
		}
		if(TextUtils.isEmpty(etConfirmPwd.getText())){
			etConfirmPwd.requestFocus();
			etConfirmPwd.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.error_msg_password_is_not_null) + "</font>"));
			return;
		}
		if (strConfirmPwd.length() < 6){
			etConfirmPwd.requestFocus();
			etConfirmPwd.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.error_msg_password_len_is_less_six) + "</font>"));
			return;
		}
		// A mismatch is reported on the confirm field, because both fields have already passed the
		// empty and length checks.
		if (!strNewPwd.equals(strConfirmPwd)){
			etConfirmPwd.requestFocus();
			etConfirmPwd.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.error_msg_password_is_not_same) + "</font>"));
			return;
		}
		if (!checkState.isChecked()) {
			ToolUtils.showToast(context, R.string.register_toast_read_protocol_msg, false);
			return;
		}
		
		//邀请码
		inviteCode = ToolUtils.formatString(etCheckCode.getText().toString());
		
		// A fresh package is created on each submit, so the registration reply matched in
		// OnReceived belongs to the latest attempt.
		phonePackage = new PhoneRegisterPackage(this, context);
		phonePackage.initalData(etUserName.getText().toString(),
				strNewPwd, etNickName.getText().toString(),"");
		checkCodePackage.setPageTime(strPageTime(PageStatistics.REGISTACTIVITY, pageStatisticsTime));
		// Only the verification goes out now; OnReceived sends phonePackage once the code has been
		// accepted.
		startConnet(checkCodePackage, true);
	}
}
