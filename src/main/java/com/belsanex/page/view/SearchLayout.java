/*
 * A search strip that only looks like an input: touching its text field starts ShopSearchActivity
 * to search goods and passes the back-type marker as an extra. It also shows an area label, first
 * set from a fixed string resource and later by setSendArea.
 */
package com.belsanex.page.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.page.R;
import com.belsanex.page.activity.shelf.ShopSearchActivity;

public class SearchLayout extends LinearLayout implements View.OnTouchListener{

	private TextView etInput,tvSendArea,mAreaName ;
	private int mType;
	private String mAreaNameContent,backtype="";
 	private Context mContext;	
 	public SearchLayout(Context context,AttributeSet attrs)
 	{
		super(context,attrs);
		mContext = context;  
		findView(context);
	}

	public String getmAreaName() {
		// Always returns the fixed test_area string; the value stored by setmAreaName isn't read
		// here.
		return mContext.getResources().getString(R.string.test_area);
	}

	public void setmAreaName(String mAreaName) {
		this.mAreaNameContent = mAreaName; 
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}
	
	/**
	 * 设置点击跳转到搜索页面之后，回退到货架页面；
	 */
	public void setBackType(String type)
	{
		// Whatever type is passed, backtype becomes the same fixed marker, which onTouch sends as
		// the seach_back_type extra.
		backtype="back_shop_shelf";
	}
	
 	
	public void findView(Context context) {
		View convertView = View.inflate(context, R.layout.page_search_layout, null);
		etInput = (TextView) convertView.findViewById(R.id.et_search_input);
		etInput.setOnTouchListener(this);
		tvSendArea = (TextView) convertView.findViewById(R.id.tv_send_area);
		// Both fields refer to the same TextView, so setSendArea replaces the text written here.
		mAreaName = (TextView) convertView.findViewById(R.id.tv_send_area);
		mAreaName.setText(getmAreaName());
		LayoutParams parm = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(convertView, parm);

	}
	
	public void setSendArea(String areaName){
		// A null or empty name shows the no-area string instead.
		if(areaName==null || areaName.equals("")){
			tvSendArea.setText(R.string.text_no_area);
		}else{
			tvSendArea.setText(areaName);
		}
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
       Intent intent = new Intent(mContext,ShopSearchActivity.class); 
       intent.putExtra("shop_search_type", "search_goods");
       intent.putExtra("seach_back_type", backtype);
       mContext.startActivity(intent);
		// Returning false leaves the touch to the view's own handling.
		return false;
	}

}
