package com.belsanex.page.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.belsanex.page.utils.DataPreference;

/**
 * Progress dialog with the show methods of CustomizeDialog: the "please wait" spinner of every
 * request, and the horizontal bar of the apk download
 * 
 */
public class ProgressCustomizeDialog extends ProgressDialog {
	/**
	 * Kept for the screen size lookup in FullWithCostomizeShow.
	 */
	private Context mContext;
	public ProgressCustomizeDialog(Context context) {
		super(context);
		mContext = context;
	}
	/**
	 * Creates a spinner dialog showing a message
	 * @param context
	 * @param msg
	 * @param cancelable
	 */
	public static ProgressCustomizeDialog CreatProgressCustomize(Context context, String msg, boolean cancelable) {
		ProgressCustomizeDialog dialog = new ProgressCustomizeDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(msg);
		// With false, the back key does not cancel the dialog either.
		dialog.setCancelable(cancelable);
		return dialog;
	}
	/**
	 * Shows the dialog with the given size
	 * @param width
	 * @param height
	 */
	public void CustomizeShow(int width, int height) {
		try {
			// The window size is set after show() so it applies to the shown window.
			show();
			Window wind = getWindow();
			// Width and height are in pixels, or a LayoutParams constant such as WRAP_CONTENT.
			wind.setLayout(width, height);
		} catch (Exception e) {
			// show() throws on a page without a live window; the dialog then stays closed.
			dismiss();
		}
	}
	/**
	 * Shows the dialog at three quarters of the screen width
	 */
	public void FullWithCostomizeShow() {
		try {
			// A 1080 px wide screen gives 810 px; the height wraps the content.
			CustomizeShow(DataPreference.getScreenWidth(mContext) * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		} catch (Exception e) {
			dismiss();
		}
	}
}
