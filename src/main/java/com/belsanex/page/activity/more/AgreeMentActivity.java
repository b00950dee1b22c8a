/*
 * Shows a fixed agreement page in a WebView, under a title bar whose left button closes the screen
 * and whose right button is hidden.
 */
package com.belsanex.page.activity.more;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;

public class AgreeMentActivity extends BaseActivity implements View.OnClickListener{
	private TextView mBackBtn,mTitleName;
	private WebView netView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_agreement);
		findView();
		
	}
	private void findView(){
		mBackBtn = (TextView) findViewById(R.id.tv_shop_left_btn);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);
		
		mTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		mTitleName.setVisibility(View.VISIBLE);
		mTitleName.setText(getResources().getString(R.string.title_name_agree));
		// INVISIBLE, unlike GONE, keeps the button's space in the title bar layout.
		findViewById(R.id.tv_shop_right_btn).setVisibility(View.INVISIBLE);
		netView  = (WebView) findViewById(R.id.wv_agree_ment);
		loadPage(netView);
		
	}
	/**
	 * Loads one hard-coded address, so the same page opens every time.
	 */
	private void loadPage(WebView netView) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://agreement.example/shenming.html");
		netView.loadUrl(builder.toString());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_left_btn:
			finish();
			break;
		}
	}

}
