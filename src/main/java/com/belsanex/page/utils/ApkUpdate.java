/*
 * Shows an update prompt and, if the user accepts, downloads the new APK in 512 KB ranges and
 * opens the system installer. CheckUpdate picks a forced or optional dialog; accepting starts
 * CheckVersionTask on a new thread, which posts to MHandler, whose downLoadApk shows the shared
 * progress dialog and starts DownThread. DownThread calls getFileFromServer, which resumes from a
 * byte offset stored under the download URL or starts fresh, then checks the file size and
 * installs. State is shared through SnowConstants static fields, and the caller hears back only
 * through UpdateListener, always with false.
 */
package com.belsanex.page.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.belsanex.page.R;
import com.belsanex.page.constant.SnowConstants;
import com.belsanex.page.http.utils.SDCardUtil;
import com.belsanex.page.view.CustomizeDialog;
import com.belsanex.page.view.ProgressCustomizeDialog;

import java.io.File;
import java.net.URL;

/**
 * 更新管理类
 * 
 */
public class ApkUpdate {

	/**
	 * Size of one requested byte range, 524,288 bytes; a 1,200,000-byte file needs three ranges,
	 * the last of 151,424 bytes.
	 */
	private final int DOWN_UNIT = 512 * 1024;// 单位下载文件大小
	// 消息类型
	private static final int HANDLE_TYPE_UPDATA_CLIENT = 0;
	private static final int HANDLE_TYPE_UNDATAINFO_ERROR = 1;
	private static final int HANDLE_TYPE_DOWN_ERROR = 2;
	private static final int HANDLE_TYPE_UPDATA_CANCLE = 3;
	private static final int HANDLE_TYPE_NET_STOP = 4;

	private Context context;

	/**
	 * Created in the constructor on the calling thread, so handleMessage, and with it downLoadApk
	 * and the toasts, run on that thread's Looper.
	 */
	private Handler mhandler;

	private CustomizeDialog mUploadDialog;

	/**
	 * Set by getFileFromServer; DownThread reads its total size afterwards, so it is only valid
	 * once a download has begun.
	 */
	private ApkDownLoad mApkDownLoad;

	private UpdateListener mlistener;

	/**
	 * Callback for the prompt's outcome; every call in this class passes false, for cancel, exit
	 * or failure, and the return value is ignored.
	 */
	public interface UpdateListener {
		boolean updateResult(boolean isUpdate);
	};

	public ApkUpdate(Context cont) {
		context = cont;
		mhandler = new MHandler();
	}
	
	public void setUpdateListener(UpdateListener listener){
		mlistener = listener;
	}
	
	/**
	 * 弹出非强制更新
	 */
	public void noForceUpdate(){
		// Each call builds a new dialog and overwrites mUploadDialog, which the button handlers
		// then dismiss.
		mUploadDialog = new CustomizeDialog(context);
		mUploadDialog.setTitle(R.string.update_notify);
		mUploadDialog.setMessage(context
				.getString(R.string.text_apk_noforce_update));
		mUploadDialog.setRightButton(
				getString(context, R.string.btn_name_update_at_once),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mUploadDialog.dismiss();
						new Thread(new CheckVersionTask()).start();
					}
				});
		mUploadDialog.setLeftButton(
				getString(context, R.string.btn_name_cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mUploadDialog.dismiss();
						if (mlistener != null) {
							mlistener.updateResult(false);
						}
					}
				});
		// Cancelling the dialog is reported the same way as the cancel button.
		mUploadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				if (mlistener != null) {
					mlistener.updateResult(false);
				}
			}
		});
		mUploadDialog.FullWithCostomizeShow();
	}

	/**
	 * msg is not used; the flag alone picks the forced dialog, whose only alternative is quitting
	 * the app, or the optional one.
	 */
	public void CheckUpdate(String msg, boolean isForceUpdate) {
		if (isForceUpdate) {
			forceUpdate();
		} else {
			noForceUpdate();
		}
	}

	private class MHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Runs on the handler's thread, so the progress dialog is built there rather than on
			// the worker thread.
			case HANDLE_TYPE_UPDATA_CLIENT:
				downLoadApk();
				break;
			case HANDLE_TYPE_UNDATAINFO_ERROR:
				if(mlistener!=null){
					mlistener.updateResult(false);
				}
				break;
			// Besides the optional toast, clears the downloading flag and dismisses the shared
			// progress dialog before reporting false.
			case HANDLE_TYPE_DOWN_ERROR:
				// arg1为要提示的文字，0则不提示
				if (msg.arg1 != 0) {
					ToolUtils.showToast(context, msg.arg1, false);
				}
				SnowConstants.isDowningAPK = false;
				SnowConstants.pd.dismiss();
				if(mlistener!=null){
					mlistener.updateResult(false);
				}
				break;
			case HANDLE_TYPE_UPDATA_CANCLE:
				ToolUtils.showToast(context,
						R.string.toast_downapk_cancle, false);
				break;
			case HANDLE_TYPE_NET_STOP:
				ToolUtils.showToast(context,
						R.string.toast_newwork_no_useable, false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 弹出强制更新
	 */
	public void forceUpdate() {
		// Unlike the optional prompt, no cancel listener is set; the left button reports false and
		// then ends the process.
		mUploadDialog = new CustomizeDialog(context);
		mUploadDialog.setTitle(R.string.update_notify);
		mUploadDialog.setMessage(context
				.getString(R.string.text_apk_force_update));
		mUploadDialog.setRightButton(
				getString(context, R.string.btn_name_update_at_once),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mUploadDialog.dismiss();
						new Thread(new CheckVersionTask()).start();
					}
				});
		mUploadDialog.setLeftButton(
				getString(context, R.string.btn_name_exit_at_once),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mUploadDialog.dismiss();
						if (mlistener != null) {
							mlistener.updateResult(false);
						}
						exitApp();
					}
				});
		mUploadDialog.FullWithCostomizeShow();
	}

	/**
	 * Sends the user to the home screen, finishes the current activity and kills the process;
	 * context must be an Activity or the cast throws ClassCastException.
	 */
	private void exitApp() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		((Activity) context).finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Returns an empty string instead of throwing when the context or its resources are null.
	 */
	private String getString(Context context, int rid) {
		String str = "";
		try {
			str = context.getResources().getString(rid);
		} catch (NullPointerException e) {
		}
		return str;
	}
	
	/**
	 * The progress dialog lives in SnowConstants.pd and is reused across attempts; only its style,
	 * message and listeners are reset here.
	 */
	public void downLoadApk(){
		
		// 正在下载提示
		if (SnowConstants.pd == null) {
			SnowConstants.pd = new ProgressCustomizeDialog(context);
		}
		SnowConstants.pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		SnowConstants.pd.setMessage(context
				.getString(R.string.update_downing_newversion));
		
		SnowConstants.pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if(mlistener!=null){
					mlistener.updateResult(false);
				}
			}
		});
		SnowConstants.pd.setOnKeyListener(new DialogOnKeyListener());
		// Shows the dialog only when it is not already visible.
		if (!SnowConstants.pd.isShowing()) {
			SnowConstants.pd.FullWithCostomizeShow();
		}
		
		// The download itself runs on DownThread so this thread stays free to handle messages.
		new DownThread().start();
	}

	/**
	 * Posts the start message to MHandler from a background thread; the catch path reports failure
	 * through the listener.
	 */
	protected class CheckVersionTask implements Runnable {
		public void run() {
			try {
				sendDownLoadMsg(HANDLE_TYPE_UPDATA_CLIENT);
			} catch (Exception e) {
				sendDownLoadMsg(HANDLE_TYPE_UNDATAINFO_ERROR);
			}
		}
	}

	private class DownThread extends Thread {
		@Override
		public void run() {
			try {
				Looper.prepare();
				// Marks a download in progress and clears any earlier back-key exit request before
				// starting.
				SnowConstants.isDowningAPK = true;
				SnowConstants.isExit = false;
				if(!SnowConstants.NET_IS_ABLE){
					sendDownLoadMsg(HANDLE_TYPE_NET_STOP);
					return ;
				}
				long start = System.currentTimeMillis();
				// A null file means getFileFromServer already posted an SD card error, so nothing
				// more is reported here.
				File file = getFileFromServer(VersionUtils.Update_Url,SnowConstants.pd);
				if (file == null) {
					return;
				}
				long end = System.currentTimeMillis();
				AppLogger.e("APKDOWN","程序运行时间： " + (end - start) + "ms");
				// The total size reported by the current ApkDownLoad is the reference for the
				// completeness check below.
				SnowConstants.APK_FILE_SUM_LENGTH = mApkDownLoad
						.getDownFileSize();
				// A back-key press during the download wins over the size check and only shows a
				// cancel toast.
				if (SnowConstants.isExit) {
					sendDownLoadMsg(HANDLE_TYPE_UPDATA_CANCLE);
				} else if ((file.length() > SnowConstants.APK_FILE_SUM_LENGTH - 1024)
						&& (file.length() < SnowConstants.APK_FILE_SUM_LENGTH + 1024)) {
					// Reached only when the file length is strictly within 1024 bytes of the
					// reported size: for 1,200,000 bytes, lengths 1,198,977 to 1,201,023 pass.
					FileService fileService = new FileService(context);
					// Clearing the stored offset for this URL makes the next update start through
					// downFirst.
					fileService.save(SnowConstants.NET_APK_PATH, 0); // 重新改为0
					SnowConstants.isDowningAPK = false;
					AppLogger.e("APKDOWN",VersionUtils.Update_Url);
					sleep(1000);
					installApk(file);
					SnowConstants.pd.dismiss();
				} else {
					// Any other length posts an error carrying a string id, so the handler shows
					// that toast and reports false.
					mhandler.obtainMessage(HANDLE_TYPE_DOWN_ERROR,
							R.string.toast_downfile_is_error, 0).sendToTarget();
				}
			} catch (Exception e) {
				// Exceptions post the error with arg1 0, so no toast is shown but the listener
				// still gets false.
				sendDownLoadMsg(HANDLE_TYPE_DOWN_ERROR);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从更新站点下载.apk
	 * 
	 * @param path
	 * @param mProgressCustomizeDialog
	 * @return
	 * @throws Exception
	 */
	private File getFileFromServer(String path, ProgressCustomizeDialog mProgressCustomizeDialog) throws Exception {
		// Posts an SD card error and returns null when storage is missing or short of room; the
		// caller then stops.
		if (!SDCardUtil.isSDCardAble() || !SDCardUtil.haveAvailableSDCardRoom()) {
			mhandler.obtainMessage(HANDLE_TYPE_DOWN_ERROR,
					R.string.toast_sdcart_useable, 0).sendToTarget();
			return null;
		}
		// The URL is also the key under which FileService keeps the number of bytes already
		// written.
		SnowConstants.NET_APK_PATH = path;
		FileService mFileService = new FileService(context);
		int mDownedFileSize = mFileService.getData(SnowConstants.NET_APK_PATH);
		// 上一次已经下载到本地的文件长度
		AppLogger.e("DOWNAPK","上一次已经下载到本地的文件长度"+mDownedFileSize);
		File saveFile = new File(SnowConstants.SAVE_APK_PATH);
		mApkDownLoad = new ApkDownLoad(mFileService, new URL(path), saveFile);
		// A stored offset of 0 means no earlier partial download, so the file is rebuilt from the
		// first byte; any other value resumes.
		if (mDownedFileSize == 0) {
			AppLogger.e("DOWNAPK","------------------------downFirst--------------------------------");
			saveFile.delete(); // 旧文件比新的长时，不删除会留下多余的尾部
			downFirst(mApkDownLoad, mProgressCustomizeDialog, saveFile,mFileService);
		} else {
			AppLogger.e("DOWNAPK","------------------------downResum--------------------------------");
			downResum(mApkDownLoad, mProgressCustomizeDialog, saveFile,mFileService);
		}
		return saveFile;
	}

	/**
	 * Downloads the part after the stored offset in 512 KB ranges; isResum is cleared first so
	 * only a request raised during this pass restarts it.
	 */
	private void downResum(ApkDownLoad mApkDownLoad, ProgressCustomizeDialog pd, File saveFile, FileService mFileService) throws Exception {
		SnowConstants.isResum = false;
		int mDownedFileSize = mFileService.getData(SnowConstants.NET_APK_PATH);
		int downFileSize = mApkDownLoad.getDownFileSize();
		// Bytes still missing: with 1,200,000 total and 700,000 stored, 500,000 remain, which is
		// under one unit and takes the single-call branch.
		int unDownFileSize = downFileSize - mDownedFileSize ;
		AppLogger.e("resume", " downedFileSize ="+ mDownedFileSize + "downFileSize ="+downFileSize+ "  unDownFileSize =="+ unDownFileSize);
		// A size of -1 leaves the file untouched and the method returns without downloading.
		if (downFileSize != -1) {
			pd.setMax(downFileSize);
			if (unDownFileSize > DOWN_UNIT) {
				int m = unDownFileSize / DOWN_UNIT;
				int n = unDownFileSize % DOWN_UNIT;
				// Rounds up: 600,000 missing bytes give m = 1 and n = 75,712, so two ranges, the
				// last of 75,712 bytes.
				if (n > 0) {
					m++;
				}
				for (int i = 0; i < m; i++) {
					// Each pass re-reads the stored offset, so a range starts where the recorded
					// progress stands rather than at DOWN_UNIT * i.
					int downedFileSize = mFileService.getData(SnowConstants.NET_APK_PATH);
					AppLogger.e("downdedFile","downed File Size = "+downedFileSize);
					if (i == m - 1) {
						saveFile = mApkDownLoad.down(context, downedFileSize,downedFileSize+ n, downFileSize, pd,downedFileSize);
						AppLogger.d("im", "i= " + i);
						AppLogger.d("im", "m= " + m);
						AppLogger.d("im", "start == " + ( DOWN_UNIT * i) + "----" + mDownedFileSize);
						AppLogger.d("im", "end == " + ( DOWN_UNIT * i) + "----" + mDownedFileSize + "---- " + n);
					} else {
						AppLogger.d("im", "i= " + i);
						AppLogger.d("im", "m= " + m);
						AppLogger.d("im", "start == " + (DOWN_UNIT * i) + "----" + mDownedFileSize );
						AppLogger.d("im", "end == " + (DOWN_UNIT * i) + "----" + mDownedFileSize );
						saveFile = mApkDownLoad.down(context, downedFileSize,downedFileSize+ DOWN_UNIT, downFileSize, pd,downedFileSize);
						AppLogger.d("i<m-1", "i = " + i);
						AppLogger.d("i<m-1", "m = " + m);
						AppLogger.d("i<m-1", "start == " + (DOWN_UNIT * i) + "----" + mDownedFileSize);
					}
					// When isResum is set after a range, the rest is fetched by a fresh downResum
					// pass from the stored offset and this loop ends.
					if(SnowConstants.isResum){
						downResum(mApkDownLoad,pd,saveFile,mFileService);
						break;
					}
				}
			} else {
				AppLogger.d("mDownedFileSize", "mDownedFileSize == "+ mDownedFileSize);
				saveFile = mApkDownLoad.down(context, mDownedFileSize,downFileSize, downFileSize, pd, mDownedFileSize);
			}
		}
	}


	/**
	 * Downloads from byte 0 in 512 KB ranges, checking the network flag before each range and
	 * stopping on a null result from down.
	 */
	private void downFirst(ApkDownLoad mApkDownLoad, ProgressCustomizeDialog mProgressCustomizeDialog, File saveFile,FileService mFileService) throws Exception {
		int downFileSize = mApkDownLoad.getDownFileSize();
		int downedFileSize = 0;
		if (downFileSize != -1) {
			mProgressCustomizeDialog.setMax(downFileSize);
			if (downFileSize > DOWN_UNIT) {
				int m = downFileSize / DOWN_UNIT;
				int n = downFileSize % DOWN_UNIT;
				if (n > 0) {
					m++;
				}
				for (int i = 0; i < m; i++) {
					// Losing the network mid-download posts the no-network toast and returns
					// without finishing.
					if(!SnowConstants.NET_IS_ABLE){
						sendDownLoadMsg(HANDLE_TYPE_NET_STOP);
						return ;
					}
					downedFileSize = mFileService.getData(SnowConstants.NET_APK_PATH);
					AppLogger.e("DOWNAPK", "当前已经下载到本地的文件总长度为 downedFileSize ====  "+downedFileSize);
					if (i == m - 1) {
						saveFile = mApkDownLoad.down(context, downedFileSize,downedFileSize+ n, downFileSize,mProgressCustomizeDialog, downedFileSize);
						AppLogger.e("APKDOWN_PROGRESS", "段数索引     i= " + i+"总段数    m"+m+"   段数开始下载点 start"+(DOWN_UNIT)*i
											+"  段数结束下载点  end = "+DOWN_UNIT*i +n);
						// A null file from down is treated as a cancellation: the cancel toast is
						// posted and the method returns.
						if(saveFile==null){
							sendDownLoadMsg(HANDLE_TYPE_UPDATA_CANCLE);
							return;
						}
					} else {
						// A resume request is checked before each range except the last, handing
						// the rest to downResum.
						if(SnowConstants.isResum){
							downResum(mApkDownLoad,mProgressCustomizeDialog,saveFile,mFileService);
							break;
						}
						saveFile = mApkDownLoad.down(context, downedFileSize,downedFileSize+ DOWN_UNIT, downFileSize,mProgressCustomizeDialog, downedFileSize);
						if(saveFile==null){
							sendDownLoadMsg(HANDLE_TYPE_UPDATA_CANCLE);
							return;
						}
					}
				}
			} else {
				// Files no larger than one unit are fetched in a single call covering byte 0 up to
				// the full size.
				saveFile = mApkDownLoad.down(context, 0, downFileSize,downFileSize, mProgressCustomizeDialog, 0);
			}
			// Cleared after the first download so the static flag does not carry over.
			SnowConstants.isResum = false;
		}
	}

	/**
	 * Posts a bare message with arg1 0; for HANDLE_TYPE_DOWN_ERROR that means no toast.
	 */
	private void sendDownLoadMsg(int type) {
		Message msg = new Message();
		msg.what = type;
		mhandler.sendMessage(msg);
	}

	/**
	 * The back key sets isExit, which DownThread checks once getFileFromServer returns; returning
	 * false leaves the key to the dialog's default handling, which can cancel it and fire its
	 * cancel listener.
	 */
	class DialogOnKeyListener implements DialogInterface.OnKeyListener {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// 退出下载整个程序
				SnowConstants.isExit = true;
				AppLogger.e("APKDOWN","..................DialogOnKeyListener 程序执行退出..................");
			}
			return false;
		}
	}

	/**
	 * Opens the system package installer on the saved file through a file URI with the APK MIME
	 * type.
	 */
	private void installApk(File saveFile) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(saveFile),"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	

}
