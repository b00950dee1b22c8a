/*
 * An Activity base for pages that can live inside an AbsActivityGroup parent. It keeps at most one
 * tracked HttpConnect request, which starting a new request or pausing the page cancels, and it
 * offers a reusable login prompt. When the parent is an AbsActivityGroup and the target is another
 * AbsSubActivity, starts are handed to the group instead of the system, and the caller's class
 * name is stored in the "fromSubActivity" extra. goback and gobackWithResult read that extra to
 * build an intent that returns to the previous page; gobackWithResult also calls onActivityResult
 * directly on requestSubActivity.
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

public abstract class AbsSubActivity extends Activity implements IOReceive {
	/**
	 * The request tracked by stopConnet; each start path replaces it, so a response from a
	 * replaced request is no longer referenced here.
	 */
	public HttpConnect mThreadConnect = null;
	/**
	 * Request used by the no-argument startConnet; while it is null that call only cancels the
	 * current request.
	 */
	public IOParser IPackage = null;
	private Context mContext;
	public boolean isShowProgressDialog = true;
	/**
	 * Reset in onCreate and onResume, so it holds the time the page last became visible;
	 * strPageTime formats it for request packages.
	 */
	public long pageStatisticsTime;
	
	/**
	 * Page that receives the result in gobackWithResult; only the setter assigns it, so it stays
	 * null unless a caller sets it.
	 */
	private AbsSubActivity requestSubActivity;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 页面统计使用，page开始时间
		pageStatisticsTime = System.currentTimeMillis();
		mContext = this;
	}
	
	/**
	 * Cancels any running request first, so only the newest request is tracked and cancelled later
	 * by onPause.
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
	public int getWidth(){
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


	//弹出对话框  提示登录
	private CustomizeDialog loginDialog = null ;
	/**
	 * Does nothing when DataPreference reports a login; otherwise it builds the dialog once and
	 * shows the same instance on later calls, so both listeners dismiss that one dialog.
	 */
	public final void loginDialog(){
		if(!DataPreference.isLogin(mContext)){
			if(loginDialog==null){
				loginDialog = new CustomizeDialog(AbsSubActivity.this,true);
				loginDialog.setTitle(mContext.getResources().getString(R.string.title_name_dlg_tips));
				loginDialog.setMessage(mContext.getResources().getString(R.string.login_dlg_msg_go_to_login));
				loginDialog.setRightButton(mContext.getResources().getString(R.string.btn_name_login),new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This goes through the overridden startActivity below, so it is sent to
						// the group only if LoginActivity is an AbsSubActivity running under one.
						Intent intent = new Intent(AbsSubActivity.this,LoginActivity.class);
						intent.putExtra("isGoHome", false);
						startActivity(intent);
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
		// A request still running when the page pauses is cancelled and not restarted by onResume;
		// callers must start it again.
		stopConnet();
	}
	private LayoutInflater inflater;
	/**
	 * The system inflater is fetched once and kept; views are inflated without a parent, so root
	 * layout params are not applied.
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
	 * Joins the page id and time, for example plId 3 and time 1000 give "3(1000)".
	 */
	public String strPageTime(int plId,long time){
		return plId+"("+time+")";
	}
	public void onBackPressed(){
		// The back key takes the group-aware path in goback instead of the default finish.
		goback();
	}
	
	public AbsSubActivity getRequestSubActivity() {
		return requestSubActivity;
	}
	
	public void setRequestSubActivity(AbsSubActivity requestSubActivity) {
		this.requestSubActivity = requestSubActivity;
	}

	/**
	 * Returns the class named by an explicit component, or null for an implicit intent or an
	 * unknown class name, whose exception is only printed.
	 */
	private Class getTargetClass(Intent intent) {
		Class targetClazz = null;
		try {
			if (intent.getComponent() != null) {
				targetClazz = Class.forName(intent.getComponent().getClassName());
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return targetClazz;
	}
	
	public void startActivity(Intent intent) {
		// Group routing applies only when the target extends AbsSubActivity and the parent is an
		// AbsActivityGroup; every other case is an ordinary system start.
		if (getTargetClass(intent) != null && AbsSubActivity.class.isAssignableFrom(getTargetClass(intent))) {
			AppLogger.d("tag", "getTargetClass(intent) = " + getTargetClass(intent));
			if (getParent() instanceof AbsActivityGroup) {
				// The caller's class name lets goback rebuild an intent to return here.
				intent.putExtra("fromSubActivity", this.getClass().getName());
				((AbsActivityGroup)getParent()).launchNewActivity(intent);
			}else {
				super.startActivity(intent);
			}
		}else {
			super.startActivity(intent);
		}
	}
	
	
	public void startActivityForResult(Intent intent, int requestCode) {
		if (getTargetClass(intent) != null && AbsSubActivity.class.isAssignableFrom(getTargetClass(intent))) {
			if (getParent() instanceof AbsActivityGroup) {
				intent.putExtra("fromSubActivity", this.getClass().getName());
				AbsActivityGroup rootGroup = (AbsActivityGroup) getParent();
				// Passes this page so the group knows which page requested the result.
				rootGroup.launchNewActivityForResult(this,intent,requestCode);
			}else {
				super.startActivityForResult(intent,requestCode);
			}
		}else {
			super.startActivityForResult(intent,requestCode);
		}
	}
	
	
	/**
	 * 从当前页面返回去时候的操作，如果是在容器中执行，则调用launchActivity返回上一个SubActivity，
	 * 否则结束当前页面
	 */
	public void goback() {
		//如果在子页面栈中，需要执行
		AbsActivityGroup absActivity = getParent() instanceof AbsActivityGroup ? (AbsActivityGroup) getParent() : null;
		// Inside a group, going back means relaunching the page named in "fromSubActivity" through
		// the group rather than finishing this one.
		if (absActivity != null) {
			Class backActivityClazz = null;
			try {
				backActivityClazz = Class.forName(getIntent().getStringExtra("fromSubActivity"));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this,backActivityClazz);
			absActivity.launchActivity(intent);
		}else{
			finish();
		}
	}
	
	/**
	 * 将一个带有返回值的intent传递给要返回的SubActivity
	 */
	public void gobackWithResult(int resultCode,Intent data) {
		// Outside a group this is an ordinary activity, so it finishes with the result.
		if (!(getParent() instanceof AbsActivityGroup)) {
			// Outside a group the result goes through the normal Activity result mechanism.
			setResult(resultCode, data);
			finish();
			return;
		}
		Class backActivityClazz = null;
		try {
			backActivityClazz = Class.forName(getIntent().getStringExtra("fromSubActivity"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// In the group case data must be non-null, because it is retargeted to the previous page's
		// class and then launched.
		data.setClass(this, backActivityClazz);
		if (requestSubActivity != null) {
			// The request code is read from the "requestCode" extra of data, defaulting to 0, and
			// the result is delivered before the group switches pages.
			requestSubActivity.onActivityResult(data.getIntExtra("requestCode", 0), resultCode, data);
		}
		((AbsActivityGroup)getParent()).launchActivity(data);
	}
}
