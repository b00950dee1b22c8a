/*
 * Lets the user edit the delivery contact (area, name, phone and street address) before an order
 * is sent. On creation the fields are filled from preferences, but name, phone and address are
 * restored only when the address-valid flag is set. Saving runs checkField, which validates the
 * fields in order, stops at the first failure with a dialog, and on success stores the values back
 * to preferences. The request package is then filled with those values and the cached area id, and
 * sent. Its reply arrives in OnReceived, which on success records the returned address id and
 * opens SendOrderActivity.
 */
package com.belsanex.page.activity.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.constant.SnowConstants;
import com.belsanex.page.packages.NewContactPackage;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.CustomizeDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditContactActiviy extends BaseActivity implements
		View.OnClickListener {
	private Context mContext = this;
	private NewContactPackage newPackage;
	private TextView tvTitleName;
	private TextView tvEdit;
	private TextView tvOk;
	private TextView tvAddressArea;
	private EditText etContactPhoneNum;
	private EditText etContactAddress;
	private EditText etContactName;
	private String areaName;
	/**
	 * Filled by checkField as each step passes, then read by doNewHistoryAddressRequest and
	 * cacheContractInfo, so checkField must run before either.
	 */
	private String contactName, address;
	private String phoneNum;
	private boolean isPass=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_edit_contact);
		findView();
		isPass=getIntent().getBooleanExtra("is_pay", false);
		newPackage = new NewContactPackage(this, this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void findView() {
		this.tvTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		this.tvTitleName.setText(R.string.title_shop_check_contact);
		this.tvEdit = (TextView) findViewById(R.id.tv_shop_left_btn);
		this.tvEdit.setOnClickListener(this);
		this.tvOk = (TextView) findViewById(R.id.tv_shop_right_btn);
		this.tvOk.setText(R.string.btn_name_save);
		this.tvOk.setOnClickListener(this);
		this.tvAddressArea = (TextView) findViewById(R.id.et_address_area);
		this.etContactPhoneNum = (EditText) findViewById(R.id.et_contact_phonenum);
		this.etContactAddress = (EditText) findViewById(R.id.et_contact_address);
		this.etContactName = (EditText) findViewById(R.id.et_contact_name);
		// Runs last because it writes into the views bound above.
		getCacheContractInfo();
	}

	private void goSendOrderActivity() {
		Intent intent = new Intent(mContext, SendOrderActivity.class);
		setResult(Activity.RESULT_OK, intent);
		cacheContractInfo();
		finish();
	}

	private void getCacheContractInfo() {
		String cacheAreaName = DataPreference.getContactAreaName(mContext);
		tvAddressArea.setText(cacheAreaName);
		AppLogger.e("ADDRESS_EFFECT", "getCacheContractInfo ==  " + DataPreference.isAddressEffect(mContext));
		if (DataPreference.isAddressEffect(mContext)) {
			String cacheAddress = DataPreference.getGoodSendAddress(mContext);
			String cacheName = DataPreference.getContactName(mContext);
			String cacheTel = DataPreference.getContactPhoneNum(mContext);
			this.etContactPhoneNum.setText(cacheTel);
			this.etContactAddress.setText(cacheAddress);
			this.etContactName.setText(cacheName);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_left_btn:
			// Marks the exit as a cancel in the shared back code before closing, the same as the
			// back key does.
			SnowConstants.TYPE_ONBACK_CODE = SnowConstants.TYPE_ONBACK_CODE_CANCLE;
			finish();
			break;

		case R.id.tv_shop_right_btn:
			doNewHistoryAddressRequest();
			break;

		default:
			break;
		}
	}

	@Override
	public void OnReceived(int dataId) {
		// Only replies whose id matches the package created in onCreate are handled; any other
		// dataId is ignored.
		if (dataId == newPackage.packageId) {
			// An r of 0 is treated as success; any other value only shows the failure toast and
			// keeps the screen open.
			if (newPackage.r == 0) {
				ToolUtils.showToast(this, R.string.text_checkinfo_response_succeed, false);
				DataPreference.setAcceptAddressId(this, newPackage.aid);
				// The flag is set before SendOrderActivity is started, so it is already in place
				// when that screen starts.
				SendOrderActivity.isRemsum = true;
				startActivity(new Intent(this, SendOrderActivity.class));
				finish();
			} else {
				ToolUtils.showToast(this, R.string.text_checkinfo_response_fail, false);
			}
		}
	}

	private void doNewHistoryAddressRequest() {
		if (checkField()) {
			// The area id comes from preferences, like the area text shown, because this screen
			// never edits the area.
			long hid = DataPreference.getContactAreaId(this);
			newPackage.initData(address, contactName, phoneNum, hid);
			newPackage.setPageTime(strPageTime(
					PageStatistics.EDITCONTACTACTIVITY,
					pageStatisticsTime));
			startConnet(newPackage, false);
		}
	}

	private void showDialog(String msg) {
		final CustomizeDialog dialog = new CustomizeDialog(EditContactActiviy.this, true);
		dialog.setMessage(msg);
		dialog.setCenterButton(mContext.getResources().getString(
				R.string.btn_name_confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.FullWithCostomizeShow();
	}

	/**
	 * 校验输入的字符串信息是否合法
	 * 
	 * @return true 校验合法性成功 false 输入字符串不合法
	 */
	private Boolean checkField() {
		areaName = tvAddressArea.getText().toString().trim();
		if (areaName == null || areaName.equals("")) {
			tvAddressArea.requestFocus();
			showDialog(getString(R.string.toast_location_area));
			return false;
		}

		contactName = etContactName.getText().toString().trim();
		if (contactName == null || contactName.equals("")) {
			etContactName.requestFocus();
			showDialog(mContext
					.getString(R.string.toast_contracter_isnull));
			return false;
		}
		
		phoneNum = etContactPhoneNum.getText().toString().trim();
		// Coarse check first. For example, "1381234567" (10 digits) fails here, while
		// "14712345678" passes here but fails isRightPhoneNum below, which shows a different
		// message.
		if (phoneNum == null
				|| phoneNum.equals("")
				|| phoneNum.length() != 11 || !phoneNum.startsWith("1")) {
			etContactPhoneNum.requestFocus();
			showDialog(mContext
					.getString(R.string.toast_phonenum_iswrong));
			return false;
		} else {
			if (!isRightPhoneNum(phoneNum)) {
				etContactPhoneNum.requestFocus();
				showDialog(getString(R.string.text_remind_phonenum_not_right));
				return false;
			}
		}

		address = etContactAddress.getText().toString().trim();
		if (address == null || address.equals("")) {
			etContactAddress.requestFocus();
			showDialog(mContext.getString(R.string.toast_sendaddress_isnull));
			return false;
		} else {
			// The length is measured after trimming, so 50 characters plus surrounding spaces is
			// still accepted.
			if (address.length() > 50) {
				etContactAddress.requestFocus();
				showDialog(mContext.getString(R.string.text_remind_address_length));
				return false;
			}
		}

		// Reached only after every check passes, so the values stored are the validated ones.
		cacheContractInfo();
		return true;
	}

	private boolean isRightPhoneNum(String phonenum) {
		// Requires 13 followed by any digit, 15 followed by a digit other than 4, or 18 followed
		// by 0 or 5–9, then exactly eight more digits. For example, "15812345678" matches and
		// "15412345678" does not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(phonenum);
		return m.matches();
	}

	
	/**
	 * 缓存地址信息
	 */
	private void cacheContractInfo() {
		// Setting the flag makes getCacheContractInfo restore name, phone and address next time.
		// The area name is not written here.
		DataPreference.setIsAddressEffect(mContext, true);
		DataPreference.setGoodSendAddress(mContext, address);
		DataPreference.setContactName(mContext, contactName);
		DataPreference.setContactPhoneNum(mContext, phoneNum);
	}
	
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen as a cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same cancel code and exit as the title-bar left button, and the event is consumed.
			SnowConstants.TYPE_ONBACK_CODE = SnowConstants.TYPE_ONBACK_CODE_CANCLE;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
