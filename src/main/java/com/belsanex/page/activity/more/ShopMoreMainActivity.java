/*
 * Builds the shop's "more" settings screen. findView binds each visible row to this activity's
 * onClick, which sends each tap to a login check, a confirm dialog or a new screen. Rows for
 * personal data, account settings, the points centre and feedback first check
 * DataPreference.isLogin and send a logged-out user to LoginActivity instead. The version check
 * runs an UpdateVersionPackage through a HttpConnect held in updatethread, and the reply comes
 * back through an IOReceive callback. stopApk cancels any earlier connection before a new one
 * starts, and again in onDestroy. Both the title back button and the device back key return to
 * MainActivityGroup and finish this page.
 */
package com.belsanex.page.activity.more;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.LoginActivity;
import com.belsanex.page.MainActivityGroup;
import com.belsanex.page.R;
import com.belsanex.page.ScreenManager;
import com.belsanex.page.constant.SnowConstants;
import com.belsanex.page.http.HttpConnect;
import com.belsanex.page.http.utils.IOParser;
import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.SDCardUtil;
import com.belsanex.page.packages.more.UpdateVersionPackage;
import com.belsanex.page.utils.ApkUpdate;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.CustomizeDialog;

import java.io.File;

public class ShopMoreMainActivity extends BaseActivity implements
		OnClickListener {

	private RelativeLayout infomangeBtn, accountsetBtn, rlPointCenter;
	private TextView adviceBtn, clearBufferBtn, commentBtn, apkUpdateBtn,
			helpBtn, aboutBtn, statementBtn;
	private CheckBox getImageBtn;
	private LinearLayout goLinlinBtn;
	private TextView mBackBtn, mTitleName;

	/**
	 * Created on the first call to showConfirmDlg and reused after that. The notice button's case
	 * in onClick dismisses it, and that button only exists once showConfirmDlg has set this field.
	 */
	private CustomizeDialog dlgConfirm;

	private Context mContext;
	/**
	 * Built on the first version check and reused on later checks. It keeps the IOReceive from
	 * that first call, so the receiver made on later calls goes unused.
	 */
	private UpdateVersionPackage updatePackage;
	/**
	 * Connection for the version check. ApkUpdate sets it, and stopApk sets it back to null.
	 */
	private HttpConnect updatethread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.shop_more);
		findView();
	}

	private void findView() {
		mBackBtn = (TextView) findViewById(R.id.tv_shop_left_btn);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);

		mTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		mTitleName.setVisibility(View.VISIBLE);
		mTitleName.setText(R.string.title_name_more);

		// INVISIBLE hides the right title button but keeps its space in the title bar.
		findViewById(R.id.tv_shop_right_btn).setVisibility(View.INVISIBLE);

		// The linked-app row and its divider are GONE, so they take no clicks while hidden, even
		// though a listener is attached below.
		goLinlinBtn = (LinearLayout) findViewById(R.id.ll_go_linlin);
		goLinlinBtn.setVisibility(View.GONE);
		findViewById(R.id.lt_div_line).setVisibility(View.GONE);

		infomangeBtn = (RelativeLayout) findViewById(R.id.layout_infomanage);
		accountsetBtn = (RelativeLayout) findViewById(R.id.layout_accoutset);
		rlPointCenter = (RelativeLayout) findViewById(R.id.rl_point_center);
		adviceBtn = (TextView) findViewById(R.id.tv_advice);
		clearBufferBtn = (TextView) findViewById(R.id.tv_clearbuffer);
		getImageBtn = (CheckBox) findViewById(R.id.cb_getimage);
		// The checkbox takes its state from the stored preference before its change listener is
		// attached below, so this first setChecked writes nothing back.
		boolean isAutoGetPic = DataPreference.getIsAutoGetPicture(mContext);
		getImageBtn.setChecked(isAutoGetPic);
		commentBtn = (TextView) findViewById(R.id.tv_comment);
		apkUpdateBtn = (TextView) findViewById(R.id.tv_versionupdate);
		helpBtn = (TextView) findViewById(R.id.tv_help);
		aboutBtn = (TextView) findViewById(R.id.tv_about);
		statementBtn = (TextView) findViewById(R.id.tv_statement);

		clearBufferBtn.setOnClickListener(this);
		getImageBtn.setOnCheckedChangeListener(onCheckedChangeListener);
		commentBtn.setOnClickListener(this);
		apkUpdateBtn.setOnClickListener(this);
		helpBtn.setOnClickListener(this);
		aboutBtn.setOnClickListener(this);
		statementBtn.setOnClickListener(this);
		adviceBtn.setOnClickListener(this);
		accountsetBtn.setOnClickListener(this);
		rlPointCenter.setOnClickListener(this);
		infomangeBtn.setOnClickListener(this);
		goLinlinBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every row is dispatched by view id. btn_know_lottery_notice belongs to the notice view
		// inflated in showConfirmDlg, which also uses this listener.
		switch (v.getId()) {
		case R.id.layout_infomanage:
			if (DataPreference.isLogin(mContext)) {
				inforManage();
			} else {
				goLogin();
			}
			break;
		case R.id.layout_accoutset:
			if (DataPreference.isLogin(mContext)) {
				accoutSet();
			} else {
				goLogin();
			}
			break;
		case R.id.rl_point_center:
			if (DataPreference.isLogin(mContext)) {
				// Only a logged-in user whose first-visit flag is still set sees the notice.
				// Otherwise the points centre opens directly.
				if (DataPreference.isFirstEnterPoint(mContext)) {
					showConfirmDlg();
				} else {
					goPointCenter();
				}
			} else {
				goLogin();
			}
			break;
		case R.id.tv_clearbuffer: // clear buffer data
			clearBuffer();
			break;
		case R.id.tv_advice:
			if (DataPreference.isLogin(mContext)) {
				goAdvice();
			} else {
				goLogin();
			}
			break;
		case R.id.tv_comment:
			goComment();
			break;
		case R.id.tv_versionupdate:
			versionUpdate();
			break;
		case R.id.tv_help:
			newerHelp();
			break;
		case R.id.tv_about:
			aboutApp();
			break;
		case R.id.ll_go_linlin:
			goLinlin();
			break;
		case R.id.tv_statement:
			lookStatement();
			break;
		case R.id.tv_shop_left_btn:
			goShopHomeActivity();
			break;
		// After the notice is dismissed, the flag is stored as false, so later taps on the points
		// row skip the notice and open PointCenterActivity.
		case R.id.btn_know_lottery_notice:
			dlgConfirm.dismiss();
			DataPreference.setIsFirstEnterPoint(mContext, false);
			goPointCenter();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation before deleting the shop cache folder. Cancel only closes the dialog.
	 */
	private void clearBuffer() {
		final CustomizeDialog dialog = new CustomizeDialog(this, true);
		dialog.setMessage(mContext.getResources().getString(
				R.string.setting_dlg_clear_buffer_data));
		dialog.setRightButton(
				mContext.getResources().getString(R.string.btn_name_confirm),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// run() is called directly rather than on a new Thread, so the folder is
						// deleted on the UI thread inside this click, before the toast shows.
						new ClearRunnable().run();

					}
				});
		dialog.setLeftButton(
				mContext.getResources().getString(R.string.btn_name_cancel),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.FullWithCostomizeShow();
	}

	private void goPointCenter() {
		Intent intent = new Intent(mContext, PointCenterActivity.class);
		startActivity(intent);
	}

	private void lookStatement() {
		Intent intent = new Intent(mContext, AgreeMentActivity.class);
		startActivity(intent);
	}

	private void aboutApp() {
		Intent intent = new Intent(mContext, AboutActivity.class);
		ScreenManager.getScreenManager().StartPage(this, intent, true);
	}

	private void newerHelp() {
		Intent intent = new Intent(mContext, UserHelpActivity.class);
		startActivity(intent);
	}

	private void versionUpdate() {
		// The shared progress dialog reference in SnowConstants is reset to null before each
		// manual check starts.
		SnowConstants.pd = null;
		VersionUpdate();
	}

	/**
	 * Opens this app's page in the phone's app market.
	 */
	private void goComment() {
		// getPackageName() returns this app's own id, so the market opens on this app's listing.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	private void goAdvice() {
		Intent intent = new Intent(ShopMoreMainActivity.this,
				FeedbackActivity.class);
		ScreenManager.getScreenManager()
				.StartPage(ShopMoreMainActivity.this, intent, true);
	}

	private void accoutSet() {
		Intent intent = new Intent(ShopMoreMainActivity.this,
				AccountSettingActivity.class);
		intent.putExtra("isFromShop", false);
		startActivity(intent);
	}

	private void inforManage() {
		startActivity(new Intent(ShopMoreMainActivity.this,
				UserInfoMangeActivity.class));
	}

	private void goLinlin() {
		// If checkApp finds the package installed, its named activity is launched in a new task.
		// Otherwise the user is offered the download page.
		String appPageName = "com.belsanex.page";
		if (checkApp(appPageName)) {
			Intent mIntent = new Intent();
			ComponentName comp = new ComponentName(appPageName,
					appPageName + ".BelsaNexSNSActivity");
			mIntent.setComponent(comp);
			mIntent.setAction("android.intent.action.VIEW");
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mIntent);
		} else {
			goDownloadLinLin();
		}
	}

	private void goDownloadLinLin() {
		final CustomizeDialog dialog = new CustomizeDialog(this, true);
		dialog.setMessage(mContext.getResources().getString(
				R.string.dlg_if_go_download_linlin));
		dialog.setRightButton(
				mContext.getResources().getString(R.string.btn_name_confirm),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						goLinLin();

					}
				});
		dialog.setLeftButton(
				mContext.getResources().getString(R.string.btn_name_cancel),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.FullWithCostomizeShow();
	}

	/**
	 * Opens the download page in whichever app handles ACTION_VIEW for web links.
	 */
	private void goLinLin() {
		Uri uri = Uri
				.parse("http://www.app-portal.example/download_android.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Update Version
	 */
	public void VersionUpdate() {
		// Replies for any other package id are ignored. An r of 1 passes msg and bf to
		// ApkUpdate.CheckUpdate, and any other r shows the version-update toast.
		IOReceive updateReceive = new IOReceive() {

			@Override
			public void OnReceived(int dataId) {
				if (dataId == updatePackage.packageId) {
					if (updatePackage.r == 1) {
						ApkUpdate apkUpdate = new ApkUpdate(mContext);
						apkUpdate.CheckUpdate(updatePackage.msg,
								updatePackage.bf);
					} else {
						ToolUtils.showToast(mContext,
								R.string.toast_version_update_success, false);
					}
				}
			}

		};
		if (updatePackage == null) {
			updatePackage = new UpdateVersionPackage(updateReceive, mContext);
		}
		// The second argument asks HttpConnect to show a progress dialog while the check runs.
		ApkUpdate(updatePackage, true);
	}

	/**
	 * apk更新连接初始化
	 */
	private void ApkUpdate(IOParser dataPackage, boolean isprogress) {
		// Cancelling the previous connection first means repeated taps on the update row leave at
		// most one check running.
		stopApk();
		updatethread = new HttpConnect(dataPackage, this);
		updatethread.setShowProgressDialog(isprogress);
		updatethread.start();
	}

	/**
	 * 关闭apk更新连接
	 */
	private void stopApk() {
		if (updatethread != null)
			updatethread.cancel();
		updatethread = null;
	}

	@Override
	protected void onDestroy() {
		// A check still running when the page goes must not call back into it.
		stopApk();
		super.onDestroy();
	}

	/**
	 * 检查是否安装某软件
	 */
	public boolean checkApp(String packageName) {
		// Returns false at once for a null or empty name.
		boolean found = false;
		if (packageName == null || "".equals(packageName))
			return found;
		try {
			// For an unknown package, getApplicationInfo throws NameNotFoundException, so found
			// stays false. With GET_UNINSTALLED_PACKAGES, packages that were uninstalled but kept
			// their data still count as found.
			getPackageManager().getApplicationInfo(
					packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			found = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return found;
	}

	@Override
	public void onBackPressed() {
		// The device back key behaves the same as the title back button.
		goShopHomeActivity();
	}

	/**
	 * 重新回到商城首页
	 */
	private void goShopHomeActivity() {
		Intent intent = new Intent(this, MainActivityGroup.class);
		intent.putExtra("shopTabTagHome", true);
		// 清空栈中更多Tab的其它页面
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing this page after starting the home screen means back never returns here.
		finish();
	}

	private void goLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("isFromMore", true);
		startActivity(intent);
	}

	OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// CompoundButton only notifies on a real change, so setting the same value again does
			// not call this listener a second time. The new value is then stored as the
			// auto-picture preference.
			buttonView.setChecked(isChecked);
			DataPreference.setIsAutoGetPicture(mContext, isChecked);
		}
	};

	private class ClearRunnable implements Runnable {

		@Override
		public void run() {
			// If the SD card path is null or empty, the deletion is skipped, and the toast below
			// still shows.
			String address = SDCardUtil.getSDCardPath();
			if (address != null && address.length() > 0) {
				// Only the shop subfolder under the SD card path is removed.
				address = address + "/belsanex/shop/";
				File file = new File(address);
				SDCardUtil.deleteDirectory(file);
			}
			ToolUtils.showToast(mContext,
					R.string.setting_toast_clear_buffer_data_success, false);
		}

	}

	private void showConfirmDlg() {
		// The dialog object is kept between calls, but a fresh notice view is inflated and set on
		// it each time.
		if (dlgConfirm == null) {
			dlgConfirm = new CustomizeDialog(this, true);
		}
		View noticeView = InflaterView(R.layout.dlg_point_center_lottery_notice);
		TextView tvLotteryNotice = (TextView) noticeView
				.findViewById(R.id.tv_lottery_notice);
		Button btnKnowNotice = (Button) noticeView
				.findViewById(R.id.btn_know_lottery_notice);
		// The notice button reports to this activity's onClick, which dismisses the dialog and
		// clears the first-visit flag.
		btnKnowNotice.setOnClickListener(this);

		String lotteryNoticeHelp = mContext.getResources().getString(
				R.string.point_center_lottery_notice);

		tvLotteryNotice.setText(lotteryNoticeHelp);

		dlgConfirm.setContentView(noticeView);
		dlgConfirm.showFullScreen();
	}
}
