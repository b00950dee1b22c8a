/*
 * A standalone Activity base with the same request handling, lifecycle timing and login prompt as
 * AbsSubActivity, but without routing through an activity group. One HttpConnect request is
 * tracked at a time; starting another or pausing the page cancels it. Subclasses receive responses
 * by overriding OnReceived, which is empty here.
 */
package com.belsanex.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.belsanex.page.http.HttpConnect;
import com.belsanex.page.http.utils.IOParser;
import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.view.CustomizeDialog;

/**
 * page all activity parent<br>
 * add some method<br>
 * 页面基类
 */
public class BaseActivity extends Activity implements IOReceive {
	/**
	 * The single tracked request; stopConnet cancels it and clears the field before any new one is
	 * created.
	 */
	public HttpConnect mThreadConnect = null;
	/**
	 * Request sent by the no-argument startConnet; when null, that call only cancels.
	 */
	public IOParser IPackage = null;
	private Context mContext;
	public boolean isShowProgressDialog = true;
	/**
	 * Refreshed in onCreate and onResume to mark when the page became visible.
	 */
	public long pageStatisticsTime;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 页面统计使用，page开始时间
		pageStatisticsTime = System.currentTimeMillis();
		mContext = this;
	}
	
	/**
	 * Cancels before starting, so a subclass calling this repeatedly keeps only the latest
	 * request.
	 */
	public final void startConnet(IOParser dataPackage,boolean isprogress) {
		stopConnet();
		this.httpConnect(dataPackage,isprogress);
	}
	private void httpConnect(IOParser dataPackage,boolean isprogress){
		mThreadConnect = new HttpConnect(dataPackage, this);
		mThreadConnect.setShowProgressDialog(isprogress);
		mThreadConnect.start();
	}
	public void stopConnet() {
		if( mThreadConnect != null )
			mThreadConnect.cancel();
		mThreadConnect = null;
	}
	public int GetWidth(){
		DisplayMetrics dm  = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		return dm.widthPixels;
	}
	public int GetHeight(){
		DisplayMetrics dm  = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		return dm.heightPixels;
	}
	public void startConnet(){
		stopConnet();
		if( IPackage != null )
			httpConnect();
	}
	//弹出对话框  提示并跳到登录页面
	private CustomizeDialog loginDialog = null ;
	/**
	 * The dialog is built once and reused; it is shown only while DataPreference reports no login.
	 */
	public final void loginDialog(){
		if(!DataPreference.isLogin(mContext)){
			if(loginDialog==null){
				loginDialog = new CustomizeDialog(BaseActivity.this,true);
				loginDialog.setTitle(mContext.getResources().getString(R.string.title_name_dlg_tips));
				loginDialog.setMessage(mContext.getResources().getString(R.string.login_dlg_msg_go_to_login));
				loginDialog.setRightButton(mContext.getResources().getString(R.string.btn_name_login),new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BaseActivity.this,LoginActivity.class);
						intent.putExtra("isGoHome", false);
						// Unlike AbsSubActivity, the login page is opened through ScreenManager
						// instead of startActivity.
						ScreenManager.getScreenManager().StartPage(BaseActivity.this, intent, true);
						loginDialog.dismiss();
					}
				});
				loginDialog.setLeftButton(mContext.getResources().getString(R.string.btn_name_cancel),new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loginDialog.dismiss();
					}
				});
				
			}
			loginDialog.FullWithCostomizeShow();
		}
	}
	protected void onResume() {
		pageStatisticsTime = System.currentTimeMillis();
		super.onResume();
	}
	private void httpConnect(){
		mThreadConnect = new HttpConnect(IPackage,this);
		mThreadConnect.setShowProgressDialog(isShowProgressDialog);
		mThreadConnect.m_bExit = false;
		AppLogger.v("BaseActivity", "开始启动 httpConnect ---" + mThreadConnect.m_bExit);
		mThreadConnect.start();
	}
	protected void onPause() {
		super.onPause();
		// Pausing cancels the running request, and nothing restarts it on resume.
		stopConnet();
	}
	private LayoutInflater inflater;
	/**
	 * The inflater is obtained lazily and kept, and layouts are inflated without a parent view.
	 */
	protected final View InflaterView(int id){
		if (inflater == null) {
			inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        }
		View view = inflater.inflate(id, null);
		return view;
	}
	
	@Override
	public void OnReceived(int dataId) {
	}
	/**
	 * For example, page id 5 and time 200 give "5(200)".
	 */
	public String strPageTime(int plId,long time){
		return plId+"("+time+")";
	}

}
