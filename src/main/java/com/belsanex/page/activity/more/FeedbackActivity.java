/*
 * Collects free-text feedback, shows how many of 140 characters remain, and sends the text with
 * the session id through FeedbackPackage. When the screen was opened with an orderNumber extra,
 * that number is put in front of the text, and both back and a successful submit leave through
 * goback; without it they call finish. OnReceived shows the server's msg whether the submit
 * succeeded or failed.
 */
package com.belsanex.page.activity.more;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanex.page.AbsSubActivity;
import com.belsanex.page.R;
import com.belsanex.page.packages.more.FeedbackPackage;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.CustomizeDialog;

/**
 * 意见反馈
 */
public class FeedbackActivity extends AbsSubActivity implements View.OnClickListener {

	private TextView mBackBtn;
	private TextView mTitleName;
	private TextView mSaveBtn;
	private Context mContext;
	private EditText editText;

	private TextView char_number;
	private FeedbackPackage fbackPackage;
	private String orderNumber;
	private static final String TAG = FeedbackActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// 订单号，提交时加在反馈内容前
		orderNumber = getIntent().getStringExtra("orderNumber");

		if (orderNumber != null) {
			AppLogger.d(TAG, "orderNumber = " + orderNumber);
		}
		setContentView(R.layout.page_feedback);
		findView();
		fbackPackage = new FeedbackPackage(this, mContext);
	}

	private void findView() {
		mBackBtn = ((TextView) findViewById(R.id.tv_shop_left_btn));
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);
		mTitleName = ((TextView) findViewById(R.id.tv_shop_title_name));
		mTitleName.setVisibility(View.VISIBLE);
		mTitleName.setText(R.string.title_name_feed_back);
		mSaveBtn = ((TextView) findViewById(R.id.tv_shop_right_btn));
		mSaveBtn.setText(R.string.btn_name_commit);
		mSaveBtn.setOnClickListener(this);

		char_number = (TextView) this.findViewById(R.id.char_number); // 剩余字数
		editText = (EditText) findViewById(R.id.feedback_input);// 意见反馈输入框
		editText.addTextChangedListener(textWatcher);

		// The remaining-count label doubles as a clear button; doCharNumber acts on it only when
		// the field has text.
		char_number.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.char_number: // 清空所有输入字符
			doCharNumber();
			break;
		case R.id.tv_shop_left_btn:

			// 有订单号时调用goback()，否则finish()
			if (orderNumber != null && orderNumber.length() > 0) {
				goback();
			} else {
				finish();
			}
			break;
		case R.id.tv_shop_right_btn:
			doSave();
			break;
		}
	}

	private void doSave() {
		String sends = editText.getText().toString();

		if (TextUtils.isEmpty(editText.getText())) {
			ToolUtils.showToast(mContext, R.string.toast_feed_back_content_is_null, false);
		} else {
            // 添加订单号
            if (orderNumber != null && orderNumber.length() > 0) {
                // For example, order A100 and the text "late" are sent as "A100 late".
                sends = orderNumber + " " + sends;
            }
			fbackPackage.initalData(DataPreference.getSessionId(mContext),
                    sends);
			fbackPackage
					.setPageTime(strPageTime(PageStatistics.FEEDBACKACTIVITY, pageStatisticsTime));
			startConnet(fbackPackage, true);
		}
	}

	/**
	 * The counter is reset to 140 without its clear icon before the dialog opens, whether or not
	 * the user then confirms. Confirming empties the field, which runs afterTextChanged and sets
	 * 140 again.
	 */
	private void doCharNumber() {
		String s = editText.getText().toString();
		if (s != null && s.length() > 0) {
			// 提示是否删除所有字符

			char_number.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);// 删除图标
			char_number.setText("140");

			// custom is captured by both button listeners, so it must stay effectively final.
			CustomizeDialog custom = new CustomizeDialog(this, true);
			custom.setMessage(mContext.getResources().getString(
					R.string.dlg_msg_feed_back_delete_content));
			custom.setRightButton(mContext.getResources().getString(
					R.string.btn_name_confirm), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					custom.dismiss();
					editText.setText("");
				}
			});
			custom.setLeftButton(mContext.getResources().getString(
					R.string.btn_name_cancel), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					custom.dismiss();
				}
			});
			custom.FullWithCostomizeShow();
		}
	}

	/**
	 * Keeps the counter and its clear icon in step with the text after every edit.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable se) {
			String s = se.toString();
			if (s != null && s.length() > 0) {
				// For example, 12 characters show 128; nothing here caps the length, so 150
				// characters would show -10.
				int len = 140 - s.length();
				char_number.setText("" + len);
				char_number.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.txt_search_clear, 0, 0, 0);
			} else {
				char_number.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);// 删除图标
				char_number.setText("140");
			}
		}
	};

	@Override
	public void OnReceived(int dataId) {
		if (dataId == fbackPackage.packageId) {
			// r is checked for null before it is compared with "0". On success the screen leaves
			// the same way the back button does; on failure it stays open so the text can be sent
			// again.
			if (fbackPackage.r != null && fbackPackage.r.equals("0")) {
				Toast.makeText(this, fbackPackage.msg, Toast.LENGTH_LONG).show();
				if (orderNumber != null && orderNumber.length() > 0) {
					goback();
				} else {
					finish();
				}
			} else {
				Toast.makeText(this, fbackPackage.msg, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

}
