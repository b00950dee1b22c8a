/*
 * Shows the registration agreement. onCreate sets up the title bar, where only the left button is
 * active and closes the screen. It then fills the content TextView with the treaty.txt asset, read
 * in full and decoded as UTF-8.
 */
package com.belsanex.page.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;

import java.io.IOException;
import java.io.InputStream;

public class RegisterTreatyActivity extends BaseActivity implements OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_register_protocol);
		initTitle();
		initContentView();
	}

	private void initContentView() {
		TextView tv = (TextView) findViewById(R.id.tv_protocol_content);
		tv.setText(getTextContent());
		// Adds 4 pixels of extra space between lines and keeps the height multiplier at 1.0.
		tv.setLineSpacing(4.0f, 1.0f);
	}
	
	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.tv_shop_title_name);
		title.setText(R.string.title_name_register_protocol);
		TextView leftBtn = (TextView) findViewById(R.id.tv_shop_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		TextView rightBtn = (TextView) findViewById(R.id.tv_shop_right_btn);
		rightBtn.setVisibility(View.INVISIBLE);
	}

	// 从 assets 读取协议文本
	private String getTextContent() {
		InputStream is;
		String content = null;
		try {
			is = getResources().getAssets().open("treaty.txt");
			// The buffer is sized from available() and filled by a single read.
			int length = is.available();  
	        byte[] buffer = new byte[length];  
	        is.read(buffer);  
	        is.close();
	        content = new String(buffer, "UTF-8"); 
	     
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If opening or reading the asset throws, the exception is only printed and null is
		// returned, so the TextView is left with no text.
		return content;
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
