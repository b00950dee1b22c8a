package com.belsanex.page.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belsanex.page.R;

/**
 * Full-screen translucent guide shown over a page the first time it opens; any tap closes it
 * 
 */
public class NewbieGuideDialog extends Dialog {
	/**
	 * @param context
	 * @param type 0 for the shop home guide, 1 for the shelf type guide
	 */
	public NewbieGuideDialog(Context context, int type) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		ImageView guide = new ImageView(context);
		// FIT_XY stretches the picture to the screen without keeping its proportions.
		guide.setScaleType(ImageView.ScaleType.FIT_XY);
		// Any type other than 1 gets the shop home guide.
		guide.setImageResource(type == 1 ? R.drawable.newbie_guide_shelftype : R.drawable.newbie_guide_shophome);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(guide);
	}
	/**
	 * Shows the guide; a page that cannot show a window yet shows none
	 */
	public void showGuideDialog() {
		try {
			show();
		} catch (Exception e) {
			// show() throws when the page's window is gone or not yet attached; dismissing leaves
			// the dialog closed.
			dismiss();
		}
	}
}
