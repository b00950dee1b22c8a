/*
 * Shows the order-submitted confirmation screen with two choices. Going home reopens
 * MainActivityGroup with the shopTabTagHome extra and FLAG_ACTIVITY_CLEAR_TOP, while going to the
 * cart just finishes this screen. The title bar's side buttons are hidden, so only these two
 * actions are offered.
 */
package com.belsanex.page.activity.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belsanex.page.MainActivityGroup;
import com.belsanex.page.R;

public class OrderCommitSuccessActivity extends Activity implements android.view.View.OnClickListener{

	private TextView tvGoHome;
	private TextView tvGoCart;
	private TextView tvTitleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordercommitsuccess);
		initTitleBar();
		this.tvGoHome = (TextView) findViewById(R.id.tv_gohome);
		this.tvGoHome.setOnClickListener(this);
		this.tvGoCart = (TextView) findViewById(R.id.tv_gocart);
		this.tvGoCart.setOnClickListener(this);
	}
	
	private void initTitleBar()
	{
		tvTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		tvTitleName.setText(R.string.order_commit_success_title);
		findViewById(R.id.tv_shop_left_btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.tv_shop_right_btn).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
	  switch (v.getId())
	  {
		case R.id.tv_gohome:
			Intent intent = new Intent(this, MainActivityGroup.class);
			intent.putExtra("shopTabTagHome", true);
			// If MainActivityGroup is already in the task, the activities above it, this one
			// included, are cleared instead of a copy being stacked on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

        case R.id.tv_gocart:
        	// Finishing returns to whatever screen lies below in the back stack.
        	finish();
        	break;
	  
	  }
	}
}
