/*
 * Edits an existing delivery address or creates a new one. In update mode the intent carries the
 * address as a JSON string, whose fields fill the form and whose area id and name are written to
 * DataPreference. onResume reloads the area id and name from DataPreference every time the screen
 * returns, which is how an area chosen after tapping the area row appears. Saving validates the
 * fields, then sends either UpdateContactPackage or NewContactPackage. Deleting sends
 * DeleteContactPackage only after a confirm dialog, and OnReceived routes each reply by its
 * package id.
 */
package com.belsanex.page.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.CustomizeDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAddActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvBack;
	private TextView tvTitle;
	private TextView tvSave;
	private TextView tvArea;
	private EditText etContact;
	private EditText etAddress;
	private EditText etPhone;
	private TextView tvDel;

	private String strArea;
	private String strContact;
	private String strAddress;
	private String strPhone;

	private String historyAddressEdit;
	private String hn, add, ctn, ctm;

	/**
	 * -1 means no id has been parsed. In add mode aid stays -1, while hid is overwritten from
	 * DataPreference on every resume.
	 */
	private long hid = -1;
	private long aid = -1;

	private Context mContext;

	// 修改保存包
	private UpdateContactPackage updatePackage;
	// 新增保存包
	private NewContactPackage newPackage;
	// 删除包
	private DeleteContactPackage deletePackage;

	private CustomizeDialog msgDialog;

	private int mRequestCode = 0;

	// 是否能够删除
	private boolean isAble = true;

	private String goFromWhichActivity = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_more_add_address);
		mContext = this;
		findView();

		// Appending an empty string turns a missing extra into the text "null" instead of null, so
		// the equals calls that follow cannot throw.
		historyAddressEdit = getIntent().getStringExtra("history_address_edit") + "";
		isAble = getIntent().getBooleanExtra("del_is_able", true);
		goFromWhichActivity = getIntent().getStringExtra("from_which_activity") + "";

		if (historyAddressEdit.equals("address_update")) {
			String addressInfo = getIntent().getStringExtra("history_address");
			setAddressInfo(addressInfo);

			// The del_is_able extra, which defaults to true, decides whether the delete entry is
			// visible or only keeps its space.
			if (isAble) {
				tvDel.setVisibility(View.VISIBLE);
			} else {
				tvDel.setVisibility(View.INVISIBLE);
			}

			tvTitle.setText(R.string.title_address_detail);
			tvArea.setText(hn);
			etContact.setText(ctn);
			etAddress.setText(add);
			etPhone.setText(ctm);

			// Seeds the stored area with this address's own area, because onResume runs right
			// after onCreate and replaces hid and hn with the stored values; without this step a
			// previously chosen area would show instead.
			DataPreference.setShopMoreChoooseAreaId(AddressAddActivity.this, hid);
			DataPreference.setShopMoreChoooseAreaName(AddressAddActivity.this, hn);
		} else {
			tvTitle.setText(R.string.title_add_new_address);
		}

		// Only these two packages are built here, and deletePackage is created only when a delete
		// is confirmed, in doDel.
		newPackage = new NewContactPackage(this, this);
		updatePackage = new UpdateContactPackage(this, this);
	}

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvSave = (TextView) findViewById(R.id.tv_save);
		tvSave.setOnClickListener(this);
		tvArea = (TextView) findViewById(R.id.tv_area);
		tvArea.setOnClickListener(this);
		etContact = (EditText) findViewById(R.id.et_contact);
		etAddress = (EditText) findViewById(R.id.et_address);
		etPhone = (EditText) findViewById(R.id.et_phone);
		tvDel = (TextView) findViewById(R.id.tv_del_address);
		tvDel.setOnClickListener(this);
	}

	/**
	 * Each key is read only when it is present, so absent keys leave the field at its prior value:
	 * null for the strings and -1 for the ids. A JSONException is printed, and any fields set
	 * before the failing key keep their new values.
	 */
	private void setAddressInfo(String addressInfo) {

		try {
			JSONObject jobject = new JSONObject(addressInfo);
			if (jobject.has("hn")) {
				hn = jobject.getString("hn");
			}
			if (jobject.has("add")) {
				add = jobject.getString("add");
			}
			if (jobject.has("ctn")) {
				ctn = jobject.getString("ctn");
			}
			if (jobject.has("ctm")) {
				ctm = jobject.getString("ctm");
			}
			if (jobject.has("hid")) {
				hid = jobject.getLong("hid");
			}
			if (jobject.has("aid")) {
				aid = jobject.getLong("aid");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		historyAddressEdit = getIntent().getStringExtra("history_address_edit") + "";
		goFromWhichActivity = getIntent().getStringExtra("from_which_activity") + "";

		// Reading the area from DataPreference on every resume overrides whatever hid and hn were
		// parsed from the JSON.
		hid = DataPreference.getShopMoreChooseAreaId(AddressAddActivity.this);
		hn = DataPreference.getShopMoreChooseAreaName(AddressAddActivity.this);
		tvArea.setText(hn);
		

	}

	

	@Override
	protected void onPause() {

		super.onPause();
		// Writes the mode strings back into this activity's own intent so the next onResume reads
		// the same values, including the text "null" when the extra was missing at start.
		getIntent().putExtra("history_address_edit", historyAddressEdit);
		getIntent().putExtra("from_which_activity", goFromWhichActivity);
	}

	

	@Override
	public void OnReceived(int dataId) {
		// Update and delete finish the screen on r == 0 and show the server message either way. A
		// new address shows a confirm dialog on success and only a toast on failure.
		if (dataId == updatePackage.packageId) {
			if (updatePackage.r == 0) {
				stopConnet();
				finish();
			}
			ToolUtils.showToast(this, updatePackage.msg, false);
		} else if (dataId == newPackage.packageId) {
			if (newPackage.r == 0) {
				msgShow(getString(R.string.order_dlg_confirm_title), newPackage.msg, newPackage.aid);
			} else {
				ToolUtils.showToast(this, newPackage.msg, false);
			}
		} else if (dataId == deletePackage.packageId) {
			if (deletePackage.r == 0) {
				stopConnet();
				finish();
			}
			ToolUtils.showToast(this, deletePackage.msg, false);
		}
	}

	private void msgShow(String title, String msg, final long aid) {
		// The dialog is built once, so the title and message from the first call stay on any later
		// call because setTitle and setMessage run only on creation.
		if (msgDialog == null) {
			msgDialog = new CustomizeDialog(this, true);
			msgDialog.setTitle(title);
			msgDialog.setMessage(msg);
			msgDialog.setRightButton(mContext.getResources().getString(R.string.btn_name_confirm), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppLogger.e("goFromWhichActivity", "goFromWhichActivity == "+goFromWhichActivity);
					stopConnet();
					finish();
					msgDialog.dismiss();
				}
			});
		}
		msgDialog.FullWithCostomizeShow();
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
		case R.id.tv_area:
			// The area picker returns nothing through onActivityResult, and the new area is picked
			// up in onResume from DataPreference.
			Intent intent = new Intent(this, AreaSelectActivity.class);
			intent.putExtra("getHid", true);
			startActivity(intent);
			break;
		case R.id.tv_del_address:
			delDialog(getString(R.string.msg_is_del));
			break;
		}
	}

	private void doDel() {
		// A fresh delete package is built for each confirmed delete and keyed by aid, which is the
		// value parsed from the JSON or -1.
		deletePackage = new DeleteContactPackage(this, this);
		deletePackage.initData(aid);
		deletePackage.setPageTime(strPageTime(PageStatistics.ADDRESSADDACTIVITY, pageStatisticsTime));
		startConnet(deletePackage, true);
	}

	private void delDialog(String msg) {
		final CustomizeDialog dialog = new CustomizeDialog(this, true);
		dialog.setMessage(msg);
		dialog.setRightButton(getResources().getString(R.string.btn_name_confirm), new View.OnClickListener() {
			public void onClick(View v) {
				doDel();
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

	private void showDialog(String msg) {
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
	 * Checks run in order and stop at the first failure: area empty, contact empty, contact over
	 * 12 characters, address empty, address over 50, phone empty, phone pattern, and phone not
	 * starting with 1. For example "1391234567", which has ten digits, fails the pattern check. A
	 * missing area shows a toast, while every other failure focuses its field and shows a dialog.
	 */
	private void doSave() {
		strArea = tvArea.getText().toString().trim();
		strContact = etContact.getText().toString().trim();
		strAddress = etAddress.getText().toString().trim();
		strPhone = etPhone.getText().toString().trim();

		if (TextUtils.isEmpty(strArea)) {
			ToolUtils.showToast(this, R.string.more_area_isnull, false);
		} else if (TextUtils.isEmpty(strContact)) {// 联系人名不能为空
			etContact.requestFocus();
			showDialog(mContext.getString(R.string.text_remind_contact_cannot_null));
		} else if (strContact.length() > 12) {// 联系人名称不能字数超出12字，否则告警
			etContact.requestFocus();
			showDialog(mContext.getString(R.string.text_remind_contact_name_length));
		} else if (TextUtils.isEmpty(strAddress)) {// 地址不能为空
			etAddress.requestFocus();
			showDialog(mContext.getString(R.string.text_remind_address_cannot_null));
		} else if (strAddress.length() > 50) {// 地址长度限制50字，否则告警
			etAddress.requestFocus();
			showDialog(mContext.getString(R.string.text_remind_address_length));
		} else if (TextUtils.isEmpty(strPhone)) {// 联系人号码不能为空
			etPhone.requestFocus();
			showDialog(mContext.getString(R.string.text_remind_phonenum_cannot_null));
		} else if (!isRightPhoneNum(strPhone)) {// 联系人号码格式不对则告警
			etPhone.requestFocus();
			showDialog(mContext.getString(R.string.text_remind_phonenum_not_right));
		} else if (!strPhone.startsWith("1")) {// 联系人号码不是以1开头则告警
			etPhone.requestFocus();
			showDialog(mContext.getString(R.string.text_remind_phonenum_head_one));
		} else {

			// Update mode sends aid along with hid so the server knows which address to change,
			// while a new address is sent without an aid.
			if (historyAddressEdit.equals("address_update")) {
				updatePackage.setPageTime(strPageTime(PageStatistics.ADDRESSADDACTIVITY,pageStatisticsTime));
				updatePackage.initData(strAddress, strContact, strPhone, hid, aid);
				startConnet(updatePackage, true);
			} else {
				newPackage.initData(strAddress, strContact, strPhone, hid);
				newPackage.setPageTime(strPageTime(PageStatistics.ADDRESSADDACTIVITY,pageStatisticsTime));
				startConnet(newPackage, true);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen without saving, and returning true keeps the base class from
		// handling the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 判断电话号码是否符合格式
	 * 
	 * @param phonenum
	 * @return true为符合
	 */
	private boolean isRightPhoneNum(String phonenum) {
		// Accepts exactly 11 characters: 13 followed by any digit, 15 followed by a digit other
		// than 4, or 18 followed by 0 or 5 to 9, and then eight more digits. For example
		// "15812345678" matches, while "15412345678" and "18112345678" do not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(phonenum);
		return m.matches();
	}
}
