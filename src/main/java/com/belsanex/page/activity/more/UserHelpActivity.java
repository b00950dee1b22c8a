/*
 * Shows a help screen: the shared title bar gets a visible back button that closes the activity
 * and a hidden right button, and the content area is a WebView that loads a help page bundled in
 * the app's assets with JavaScript enabled.
 */
package com.belsanex.page.activity.more;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;

/**
 * 帮助页面
 */
public class UserHelpActivity extends BaseActivity implements View.OnClickListener{
	private TextView mBackBtn;
	private TextView mTitleName;
	
	private WebView newView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.page_user_help);
		findView();
	}
	
	private void findView() {
		mBackBtn = (TextView) findViewById(R.id.tv_shop_left_btn);
		mBackBtn.setVisibility(View.VISIBLE);
		//设置按钮
		mBackBtn.setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		mTitleName.setVisibility(View.VISIBLE);
		mTitleName.setText(getResources().getString(R.string.title_name_help));
		
		// INVISIBLE rather than GONE keeps the right button's space, so the title stays where the
		// layout puts it.
		findViewById(R.id.tv_shop_right_btn).setVisibility(View.INVISIBLE);
		newView = (WebView) findViewById(R.id.wv_help_content);
		setTextContent(newView);
	}
	
	/**
	 * 帮助页面文字显示
	 *
	 * @param newView
	 */
	private void setTextContent(WebView newView) {
		// 加载需要显示的网页
		newView.getSettings().setJavaScriptEnabled(true); // 设置使用够执行JS脚本
		// GBK is used only for pages that do not declare their own charset.
		newView.getSettings().setDefaultTextEncodingName("GBK"); // 设置编码格式
		newView.loadUrl("file:///android_asset/page_shop_more_help.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
