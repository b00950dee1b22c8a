package com.belsanex.page.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.page.R;
import com.belsanex.page.utils.DataPreference;

/**
 * Commonly used custom dialog
 * 
 */
public class CustomizeDialog extends Dialog {
	/**
	 * Kept for the screen size lookups in the show methods.
	 */
	private Context mContext;
	public CustomizeDialog(Context context) {
		super(context,R.style.AlertDialogStyle);
		mContext = context;
		setContentView(R.layout.alert_dialog);
		setTitle(context.getString(R.string.custom_dialog_title));
	}
	/**
	 *  Always uses the default theme
	 * @param context
	 */
	public CustomizeDialog(Context context, int theme) {
		// The theme argument is not used; this matches the one-argument constructor.
		super(context,R.style.AlertDialogStyle);
		mContext = context;
		setContentView(R.layout.alert_dialog);
		setTitle(context.getString(R.string.custom_dialog_title));
	}
	/**
	 * Default theme, optionally with the default title
	 * @param context
	 * @param haveTitle
	 */
	public CustomizeDialog(Context context,boolean haveTitle) {
		super(context,R.style.AlertDialogStyle);
		mContext = context;
		setContentView(R.layout.alert_dialog);
		// Without a title the title panel keeps whatever visibility the layout gives it.
		if(haveTitle){
			setTitle(context.getString(R.string.custom_dialog_title));
		}
	}
	
	/**
	 * Shows the title panel with the given title
	 */
	@Override
	public void setTitle(CharSequence title) {
		// The panel is made visible here, so any title call also shows the icon.
		View view = findViewById(R.id.title_panel);
		view.setVisibility(View.VISIBLE);
		TextView text = (TextView)view.findViewById(R.id.dialog_title_text);
		text.setText(title);
		ImageView icon = (ImageView)view.findViewById(R.id.dialog_icon);
		icon.setImageResource(R.drawable.s_alert_dialog_icon);
	}
	/**
	 * Makes the title bold
	 */
	public void setTitleBolder(){
		TextView title = (TextView)findViewById(R.id.title_panel).findViewById(R.id.dialog_title_text);
		title.getPaint().setFakeBoldText(true);
	}
	/**
	 * Shows a message
	 * @param mesage
	 */
	public void setMessage(CharSequence mesage) {
		View frame = findViewById(R.id.contentPanel);
		frame.setVisibility(View.VISIBLE);
		TextView text = (TextView)frame.findViewById(R.id.message);
		text.setText(mesage);
	}
	/**
	 * Adds a custom view
	 * @param view
	 */
	public void setCustomView( View view) {
		View frame = findViewById(R.id.customPanel);
		frame.setVisibility(View.VISIBLE);
		FrameLayout custom =(FrameLayout)frame.findViewById(R.id.custom);
		// Views are added, not replaced; ClearContent removes them.
		custom.addView(view);
	}
	/**
	 * Removes the custom views
	 */
	public void ClearContent(){
		// Only empties the custom frame; the panel itself stays visible.
		FrameLayout custom =(FrameLayout)findViewById(R.id.customPanel).findViewById(R.id.custom);
		custom.removeAllViews();
	}
	/**
	 * Sets the left button
	 * @param btnName
	 */
	public void setLeftButton(String btnName,View.OnClickListener listener){
		// Each button call also makes the whole button panel visible.
		View frame = findViewById(R.id.buttonPanel);
		frame.setVisibility(View.VISIBLE);
		Button btn = (Button)frame.findViewById(R.id.positiveButton);
		btn.setVisibility(View.VISIBLE);
		btn.setText(btnName);
		btn.setOnClickListener(listener);
	}
	/**
	 * Sets the center button
	 * @param btnName
	 */
	public void setCenterButton(String btnName,View.OnClickListener listener){
		View frame = findViewById(R.id.buttonPanel);
		frame.setVisibility(View.VISIBLE);
		Button btn = (Button)frame.findViewById(R.id.neutralButton);
		btn.setVisibility(View.VISIBLE);
		btn.setText(btnName);
		btn.setOnClickListener(listener);
	}
	/**
	 * Sets the right button
	 * @param btnName
	 */
	public void setRightButton(String btnName,View.OnClickListener listener){
		View frame = findViewById(R.id.buttonPanel);
		frame.setVisibility(View.VISIBLE);
		Button btn = (Button)frame.findViewById(R.id.negativeButton);
		btn.setVisibility(View.VISIBLE);
		btn.setText(btnName);
		btn.setOnClickListener(listener);
	}
	/**
	 * Shows the dialog with the given size
	 * @param width
	 * @param height
	 */
	public void CustomizeShow(int width,int height){
		try{
			// The window size is set after show() so it applies to the shown window.
			show();
			Window wind = getWindow();
			wind.setLayout(width, height);
		}catch(Exception e){
			dismiss();
		}
		
		
	}
	/**
	 * Shows the dialog at three quarters of the screen width
	 */
	public  void FullWithCostomizeShow(){
		try{
			// Example: a 1080 px screen gives an 810 px wide dialog with wrap-content height.
			CustomizeShow(DataPreference.getScreenWidth(mContext)*3/4,ViewGroup.LayoutParams.WRAP_CONTENT);
		}catch(Exception e){
			dismiss();
		}
	}
	/**
	 * Shows the dialog at the default confirm size
	 */
	public  void showConfirmSize(){
		try{
			// Example: a 1080 x 1920 screen gives 810 x 1152.
			CustomizeShow(DataPreference.getScreenWidth(mContext)*3/4,(DataPreference.getScreenHeight(mContext)*3/5));
		}catch(Exception e){
			dismiss();
		}
	}
	/**
	 * Shows the dialog full screen
	 */
	public void showFullScreen(){
		try{
			CustomizeShow(DataPreference.getScreenWidth(mContext),DataPreference.getScreenHeight(mContext));
		}catch(Exception e){
			dismiss();
		}
	}
	
}
