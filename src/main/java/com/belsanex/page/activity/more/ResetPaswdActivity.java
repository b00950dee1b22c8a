/*
 * Sets a new password for the user name stored in DataPreference. The title bar's right button is
 * relabelled Save and runs resetPwd, which checks both password fields and sends a
 * ResetPaswdPackage. OnReceived then handles the reply: when r is 0 it closes the screen with a
 * success toast, and otherwise it shows a failure toast and keeps the screen open.
 */
package com.belsanex.page.activity.more;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.packages.more.ResetPaswdPackage;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;

public class ResetPaswdActivity extends BaseActivity implements OnClickListener {

private Context mContext;
	
	/**
	 * Created once in onCreate and reused; each save fills it again with the current input before
	 * sending.
	 */
	private ResetPaswdPackage restPswdPackage;
	
	private EditText etNewPwd;
	private EditText etConfirmPwd;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = ResetPaswdActivity.this;
		setContentView(R.layout.page_reset_pswd);
		initalParams();
		initTitleBar();
		initContentView();
	}

	private void initalParams() {
		// Must run first in onCreate, because OnReceived reads restPswdPackage.packageId without a
		// null check.
		restPswdPackage = new ResetPaswdPackage(this, mContext);
	}

	private void initTitleBar() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_shop_title_name);
    	tvTitle.setText(R.string.title_name_reset_pwd);
    	//left btn
    	TextView tvTitleLeft = (TextView) findViewById(R.id.tv_shop_left_btn);
    	tvTitleLeft.setOnClickListener(this);
    	//right btn
    	TextView tvTitleRight = (TextView) findViewById(R.id.tv_shop_right_btn);
    	tvTitleRight.setText(R.string.btn_name_save);
    	tvTitleRight.setOnClickListener(this);
	}

	protected void initContentView() {
		etNewPwd = (EditText) findViewById(R.id.pswd_input1);
		etConfirmPwd = (EditText) findViewById(R.id.pswd_input2);
	}

	@Override
	public void OnReceived(int packageId) {
		// Only this package's reply is handled; any other packageId is ignored.
		if (packageId == restPswdPackage.packageId) {
			if (restPswdPackage.r == 0) {
				finish();
				ToolUtils.showToast(mContext, 
						R.string.toast_pwd_reset_success, false);
			} else {
				ToolUtils.showToast(mContext, 
						R.string.toast_pwd_reset_failed, false);
			}
		}
	}
	
	
	private void resetPwd() {
		String newPwd = etNewPwd.getText().toString();
		String confirmPwd = etConfirmPwd.getText().toString();
		
		// The else-if chain reports only the first failing check. Lengths 6 to 18 are accepted: 5
		// characters is rejected, 18 passes and 19 is rejected.
		if (newPwd == null || newPwd.length() == 0) {
			etNewPwd.requestFocus();
			etNewPwd.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.error_msg_password_is_not_null) + "</font>"));
		} else if (newPwd.length() < 6 || newPwd.length() > 18) {
			etNewPwd.requestFocus();
			etNewPwd.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.error_msg_password_len_from_six_to_eighteen) + "</font>"));
		} else if (confirmPwd == null || confirmPwd.length() == 0) {
			etConfirmPwd.requestFocus();
			etConfirmPwd.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.error_msg_password_is_not_null) + "</font>"));
		} else if (confirmPwd.length() < 6 || confirmPwd.length() > 18) {
			etConfirmPwd.requestFocus();
			etConfirmPwd.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.error_msg_password_len_from_six_to_eighteen) + "</font>"));
		} else if (!newPwd.equals(confirmPwd)) {
			etConfirmPwd.requestFocus();
			etConfirmPwd.setError(Html.fromHtml("<font color=#272727>" + getString(R.string.error_msg_password_is_not_same) + "</font>"));
		} else  {
			// The account comes from the stored user name, not from any field on this screen.
			restPswdPackage.initalData(DataPreference.getUserName(mContext), newPwd);
			restPswdPackage.setPageTime(strPageTime(PageStatistics.RESETPASWDACTIVITY, pageStatisticsTime));
			startConnet(restPswdPackage, true);
		}
			
		
	}

	@Override
	public void onClick(View v) {
		// The left title button closes the screen; the right one runs the save.
		switch (v.getId()) {
			case R.id.tv_shop_left_btn:
				finish();
				break;
			case R.id.tv_shop_right_btn:
				resetPwd();
				break;
		}
	}
	
}
