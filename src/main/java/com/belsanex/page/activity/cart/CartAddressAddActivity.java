/*
 * Form screen for adding a new delivery contact or, when the history_address_edit extra is
 * "address_update", editing or deleting an existing one. In edit mode, onCreate fills the fields
 * from a JSON extra. For a new address, the area comes from DataPreference and onResume refreshes
 * it. doSave checks the inputs in a fixed order and sends either a new or an update package.
 * OnReceived then handles the reply. A successful create asks for confirmation, caches the contact
 * in DataPreference and returns to SendOrderActivity, while a successful update or delete just
 * closes the screen. The fields hid and aid carry the area id and address id into these requests.
 */
package com.belsanex.page.activity.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.packages.DeleteContactPackage;
import com.belsanex.page.packages.NewContactPackage;
import com.belsanex.page.packages.UpdateContactPackage;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.CustomizeDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能 ： 新增、编辑地址
 */

public class CartAddressAddActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private TextView tvBack, tvTitle, tvSave, tvArea, tvDel;
	private EditText etContact, etAddress, etPhone;
	private String strArea, strContact, strAddress, strPhone;
	/**
	 * Area id sent with both new and update requests; it stays -1 until it is read from
	 * preferences or from the passed JSON.
	 */
	private long hid = -1;
	/**
	 * Hold the strings read under the same keys from the history_address JSON; they are copied
	 * into the area label and the three input fields in edit mode.
	 */
	private String hn, add, ctn, ctm;
	/**
	 * Stays -1 unless the passed JSON has an aid key; it is the id that update and delete send.
	 */
	private long aid = -1; // 保存其他地址id
	private NewContactPackage newPackage;
	private UpdateContactPackage updatePackage;
	private DeleteContactPackage deletePackage;
	private int mRequestCode = 0;
	private CustomizeDialog msgDialog;
	private String historyAddressEdit;
	/**
	 * Read from del_is_able, defaulting to true; it only decides whether the delete button shows
	 * in edit mode.
	 */
	private boolean isAble = true;
	private String goFromWhichActivity = "";
	private String CartHistroyAddressActivityName = CartHistroyAddressActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_more_add_address);
		mContext = this;
		findView();
		// Appending "" turns a missing extra into the text "null", so the later equals calls never
		// run on a null reference and a missing extra simply means add mode.
		historyAddressEdit = getIntent().getStringExtra("history_address_edit") + "";
		isAble = getIntent().getBooleanExtra("del_is_able", true);
		goFromWhichActivity = getIntent().getStringExtra("from_which_activity") + "";
		// 取出保存在用户信息中的默认地址
		tvArea.setText(DataPreference.getContactAreaName(CartAddressAddActivity.this));
		// Read before the edit branch, so an hid in the passed JSON overrides this stored value.
		hid = DataPreference.getContactAreaId(CartAddressAddActivity.this);
		if (historyAddressEdit.equals("address_update")) {
			String addressInfo = getIntent().getStringExtra("history_address");
			// Must run before the setText calls below, since they read the fields it fills.
			setAddressInfo(addressInfo);
			if (isAble) {
				tvDel.setVisibility(View.VISIBLE);
			} else {
				tvDel.setVisibility(View.INVISIBLE);
			}
			tvTitle.setText(R.string.title_address_detail);
			// Replaces the stored area name shown a few lines above with the one from the edited
			// address.
			tvArea.setText(hn);
			etContact.setText(ctn);
			etAddress.setText(add);
			etPhone.setText(ctm);
		} else {
			tvTitle.setText(R.string.title_add_new_address);

		}
		// Both packages are created up front so OnReceived can compare their ids; the delete
		// package is only created when delete is tapped.
		newPackage = new NewContactPackage(this, CartAddressAddActivity.this);
		updatePackage = new UpdateContactPackage(this, CartAddressAddActivity.this);
	}

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvSave = (TextView) findViewById(R.id.tv_save);
		tvSave.setOnClickListener(this);
		tvArea = (TextView) findViewById(R.id.tv_area);
		tvArea.setCompoundDrawables(null, null, null, null);
		etContact = (EditText) findViewById(R.id.et_contact);
		etAddress = (EditText) findViewById(R.id.et_address);
		etPhone = (EditText) findViewById(R.id.et_phone);
		tvDel = (TextView) findViewById(R.id.tv_del_address);
		tvDel.setOnClickListener(this);
	}

	/**
	 * Only keys that are present are read, so a missing hid keeps the preference value and a
	 * missing aid stays -1; if parsing throws, reading stops there and later keys keep their
	 * previous values.
	 */
	private void setAddressInfo(String addressInfo) {
		try {
			JSONObject jobject = new JSONObject(addressInfo);
			if (jobject.has("hn")) {
				this.hn = jobject.getString("hn");
			}
			if (jobject.has("add")) {
				this.add = jobject.getString("add");
			}
			if (jobject.has("ctn")) {
				this.ctn = jobject.getString("ctn");
			}
			if (jobject.has("ctm")) {
				this.ctm = jobject.getString("ctm");
			}
			if (jobject.has("hid")) {
				this.hid = jobject.getLong("hid");
			}
			if (jobject.has("aid")) {
				this.aid = jobject.getLong("aid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate too; a new address takes the stored area id and name, while
		// an edited one keeps the hid and hn read from the passed address.
		historyAddressEdit = getIntent().getStringExtra("history_address_edit") + "";
		goFromWhichActivity = getIntent().getStringExtra("from_which_activity") + "";
		if (!historyAddressEdit.equals("address_update")) {
			hid = DataPreference.getContactAreaId(CartAddressAddActivity.this);
			hn = DataPreference.getContactAreaName(CartAddressAddActivity.this);
			tvArea.setText(hn);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Writes the current mode strings back onto the intent so that onResume reads the same
		// values after the screen is paused and resumed.
		getIntent().putExtra("history_address_edit", historyAddressEdit);
		getIntent().putExtra("from_which_activity", goFromWhichActivity);

	}

	@Override
	public void OnReceived(int dataId) {
		// deletePackage is only created when delete is tapped, so it is checked for null before
		// its id is read.
		if (dataId == updatePackage.packageId) {
			// r of 0 is treated as success: the connection is stopped and the screen closed, and
			// the toast with the server message shows whatever the result.
			if (updatePackage.r == 0) {
				stopConnet();
				finish();
			}
			ToolUtils.showToast(CartAddressAddActivity.this, updatePackage.msg, false);
		} else if (dataId == newPackage.packageId) {
			if (newPackage.r == 0) {
				// Only a successful create opens the confirmation dialog; the follow-up work waits
				// for its confirm button.
				msgShow(getString(R.string.order_dlg_confirm_title), newPackage.msg, newPackage.aid);
			} else {
				ToolUtils.showToast(CartAddressAddActivity.this, newPackage.msg, false);
			}
		} else if (deletePackage != null && dataId == deletePackage.packageId) {
			if (deletePackage.r == 0) {
				stopConnet();
				finish();
			}
			ToolUtils.showToast(CartAddressAddActivity.this, deletePackage.msg, false);
		}
	}
	private void msgShow(String title, String msg, final long aid) {
		// The dialog is built once, so a later call reuses the title, message and button set on
		// the first call and only shows it again.
		if (msgDialog == null) {
			msgDialog = new CustomizeDialog(this, true);
			msgDialog.setTitle(title);
			msgDialog.setMessage(msg);
			msgDialog.setRightButton(mContext.getResources().getString(R.string.btn_name_confirm), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The contact is cached before navigating, so SendOrderActivity can read the
					// new address from DataPreference.
					cacheContractInfo();
					goSendOrderActivity();
					msgDialog.dismiss();

				}

			});

		}
		msgDialog.FullWithCostomizeShow();

	}

	private void goSendOrderActivity() {
		Intent intent = new Intent(mContext, SendOrderActivity.class);
		// With CLEAR_TOP, an existing SendOrderActivity in the task is brought forward and the
		// activities above it are removed; the static flag is set before the start.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		SendOrderActivity.isRemsum = true;
		stopConnet();
		startActivity(intent);
		finish();

	}

	private void cacheContractInfo() {
		DataPreference.setIsAddressEffect(mContext, true);// 设置地址有效
		// Stores the id returned by the create reply, together with the trimmed values captured in
		// doSave before the request was sent.
		DataPreference.setAcceptAddressId(CartAddressAddActivity.this, newPackage.aid);
		DataPreference.setGoodSendAddress(mContext, strAddress);
		DataPreference.setContactName(mContext, strContact);
		DataPreference.setContactPhoneNum(mContext, strPhone);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_save:
			doSave();
			break;

		case R.id.tv_del_address:
			doDel();
			break;
		}

	}
	private void doDel() {
		// A new package is made on each tap and kept in the field so OnReceived can match its id;
		// it sends aid, which is -1 if the JSON had none.
		deletePackage = new DeleteContactPackage(this, CartAddressAddActivity.this);
		deletePackage.initData(aid);
		deletePackage.setPageTime(strPageTime(PageStatistics.CARTADDRESSADDACTIVITY, pageStatisticsTime));
		startConnet(deletePackage, false);
	}
	private void doSave() {
		// Checks run in order and only the first failure is reported: an empty area gives a toast,
		// and for a field it focuses that field and sets an error, e.g. a 13-character name fails
		// the length check before the address is looked at.
		strArea = tvArea.getText().toString().trim();
		strContact = etContact.getText().toString().trim();
		strAddress = etAddress.getText().toString().trim();
		strPhone = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(strArea)) {
			ToolUtils.showToast(CartAddressAddActivity.this, R.string.more_area_isnull, false);
		} else if (TextUtils.isEmpty(strContact)) {
			etContact.requestFocus(); // 获取焦点
			etContact.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.text_remind_contact_cannot_null)
					+ "</font>"));
		} else if (strContact.length() > 12) {
			etContact.requestFocus(); // 获取焦点
			etContact.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.text_remind_contact_name_length)
					+ "</font>"));
		} else if (TextUtils.isEmpty(strAddress)) {
			etAddress.requestFocus(); // 获取焦点
			etAddress.setError(Html.fromHtml("<font color=#272727>"
					+ getString(R.string.text_remind_address_cannot_null) + "</font>"));
		} else if (strAddress.length() > 50) {
			etAddress.requestFocus(); // 获取焦点
			etAddress.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.text_remind_address_length)
					+ "</font>"));
		} else if (TextUtils.isEmpty(strPhone)) {
			etPhone.requestFocus(); // 获取焦点
			etPhone.setError(Html.fromHtml("<font color=#272727>"
					+ getString(R.string.text_remind_phonenum_cannot_null) + "</font>"));
		} else if (!isRightPhoneNum(strPhone)) {
			etPhone.requestFocus(); // 获取焦点
			etPhone.setError(Html.fromHtml("<font color=#272727>"
					+ getString(R.string.text_remind_phonenum_not_right) + "</font>"));
		} else if (!strPhone.startsWith("1")) {
			etPhone.requestFocus(); // 获取焦点
			etPhone.setError(Html.fromHtml("<font color=#272727>"
					+ getString(R.string.text_remind_phonenum_head_one) + "</font>"));
		} else if (historyAddressEdit.equals("address_update")) {
			updatePackage.setPageTime(strPageTime(PageStatistics.CARTADDRESSADDACTIVITY, pageStatisticsTime));
			updatePackage.initData(strAddress, strContact, strPhone, hid, aid);
			startConnet(updatePackage, true);
		} else {
			newPackage.initData(strAddress, strContact, strPhone, hid);
			newPackage.setPageTime(strPageTime(PageStatistics.CARTADDRESSADDACTIVITY, pageStatisticsTime));
			startConnet(newPackage, true);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key closes the form without saving anything.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 验证手机号码 */
	private boolean isRightPhoneNum(String phonenum) {
		// Matches the whole string: a prefix of 13, 15 or 18, a third character from the listed
		// class, then exactly eight digits.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(phonenum);
		return m.matches();
	}
}
