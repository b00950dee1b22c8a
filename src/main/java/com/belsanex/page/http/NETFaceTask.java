/*
 * Shows HttpConnect's progress and error dialogs from a worker thread by posting each dialog
 * action to one static Handler. showProgress builds a single progress dialog on first use and
 * reuses it, while errorMsg and showNetEorrer build a new dialog on each call. IsCancelNetProgress
 * lets the caller learn whether the user has closed the progress dialog.
 */
package com.belsanex.page.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.belsanex.page.utils.IntentActionUtil;
import com.belsanex.page.view.CustomizeDialog;
import com.belsanex.page.view.ProgressCustomizeDialog;

/**
 * 类名称：NETFaceTask 类描述： 连接建立后界面信息的反馈
 * 
 * @Package com.belsanex.page.http
 * @Types NETFaceTask
 * 
 */
public class NETFaceTask
{
	private boolean isShowProgressDialog = true;
	/**
	 * new Handler() binds to the looper of the thread that first loads this class, so posted
	 * dialogs run there. That thread must have a looper, normally the main thread.
	 */
	public static Handler handler = new Handler();
	private ProgressCustomizeDialog progressDialog;
	private String progressMsg = "请稍候...";
	private Context context = null;

	/**
	 * 构建一个NETFaceTask
	 * 
	 * @param context
	 */
	public NETFaceTask(Context context)
	{
		this.context = context;
	}

	/**
	 * 方法描述：取消Http进度条的回调
	 */
	protected void onCancelled()
	{
		showProgress(false);
		showLog("net", "上一个请求被取消");
	}

	/**
	 * 设置是否需要进度条显示
	 * 
	 * @param isShow
	 */
	public void isShowProgress(boolean isShow)
	{
		// When false, showProgress does nothing at all, hiding included, and IsCancelNetProgress
		// always returns true.
		this.isShowProgressDialog = isShow;
	}

	/**
	 * 网络重连
	 * 
	 * @param isreconn
	 */
	public void isResetConnect(boolean isreconn)
	{
	}

	/**
	 * 执行单元任务错误信息显示（服务器处理该方法时抛出的异常）
	 * 
	 * @param message
	 */
	public void errorMsg(final String message)
	{
		if (context != null)
		{
			handler.post(new Runnable()
			{
				public void run()
				{
					final CustomizeDialog dlg = new CustomizeDialog(context);
					dlg.setMessage(message);
					dlg.setRightButton("确定", new View.OnClickListener()
					{
						public void onClick(View v)
						{
							dlg.dismiss();
						}
					});
					dlg.setLeftButton("取消", new View.OnClickListener()
					{
						public void onClick(View v)
						{
							dlg.dismiss();
						}
					});
					dlg.FullWithCostomizeShow();
				}
			});
		}
	}

	/**
	 * 网络异常信息提示
	 * 
	 * @param message
	 */
	public void showNetEorrer(final String message)
	{
		if (context != null)
		{
			// The dialog appears after a 500 ms delay. Its confirm button also starts the intent
			// from IntentActionUtil.getNetSetting().
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					final CustomizeDialog dlg = new CustomizeDialog(context);
					dlg.setTitle("系统提示！");
					dlg.setMessage(message);
					dlg.setRightButton("确定", new View.OnClickListener()
					{
						public void onClick(View v)
						{
							dlg.dismiss();
							context.startActivity(IntentActionUtil.getNetSetting());
						}
					});
					dlg.setLeftButton("取消", new View.OnClickListener()
					{
						public void onClick(View v)
						{
							dlg.dismiss();
						}
					});
					dlg.FullWithCostomizeShow();
				}
			}, 500);
		}
	}

	/**
	 * 方法描述：日志信息显示
	 * 
	 * @param message
	 *            日志信息
	 */
	public void showLog(String tag, String message)
	{
		if (message != null)
			Log.v(tag, message);
	}

	/**
	 * 是否显示提示框
	 * 
	 * @param show
	 */
	public void showProgress(final boolean show)
	{
		if (isShowProgressDialog)
		{
			handler.post(new Runnable()
			{
				public void run()
				{
					if (show)
					{
						// The dialog is created once with progressMsg and reused on every later
						// show.
						if (progressDialog == null)
						{
							progressDialog = ProgressCustomizeDialog.CreatProgressCustomize(context, progressMsg, true);
							progressDialog.setCancelable(true);
						}
						progressDialog.CustomizeShow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					} else if (progressDialog != null)
					{
						if (progressDialog.isShowing())
							progressDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * 是否取消网络进度条
	 * 
	 * @return
	 */
	public boolean IsCancelNetProgress()
	{
		// True while the dialog is showing or when dialogs are off. False if the dialog was never
		// created or has been dismissed, which HttpConnect reads as a cancel.
		boolean re = false;
		if (isShowProgressDialog)
		{
			if (progressDialog != null)
			{
				if (progressDialog.isShowing())
					re = true;
			}
		} else
		{
			re = true;
		}
		return re;
	}

}
