/*
 * Configures the five-tab main screen for AbsActivityGroup: the layout, the tab button ids, icons,
 * labels and the activity class behind each tab, all listed in the same tab order. Back presses
 * and touch events go to the activity of the current tab, and a tab click selects the matching tab
 * index.
 */
package com.belsanex.page;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.belsanex.page.activity.cart.CartActivity;
import com.belsanex.page.activity.home.ShopHomeActivity;
import com.belsanex.page.activity.more.ShopMoreMainActivity;
import com.belsanex.page.activity.order.OrderListActivity;
import com.belsanex.page.activity.shelf.ShelfActivity;

/**
 * 说明:重写AbsActivityGroup类
 */
public class MainActivityGroup extends AbsActivityGroup {
	@Override
	protected int getLayoutResourceId() {
		return R.layout.tab_bar_main;
	}

	@Override
	protected int[] getRadioButtonIds() {
		// The id, image, text and class arrays must keep the same length and order, since index i
		// of each describes the same tab.
		return new int[] {R.id.tv_tab_item_home, R.id.tv_tab_item_shelf,
				R.id.tv_tab_item_cart,	R.id.tv_tab_item_order, R.id.tv_tab_item_more};
	}

	@Override
	protected  int[] getRadioButtonImageIds() {
		return new int[] {R.drawable.bg_tab_item_shop_home, R.drawable.bg_tab_item_shop_shelf,
				R.drawable.bg_tab_item_shop_cart, R.drawable.bg_tab_item_shop_person,
				R.drawable.bg_tab_item_shop_more};
	}
	
	@Override
	protected String[] getRadioButtonTexts() {
		return new String[] {"A", "B", "C", "D", "E"};
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends Activity>[] getClasses() {
		Class<? extends Activity>[] classes = new Class[] {
				ShopHomeActivity.class, ShelfActivity.class, CartActivity.class,
				OrderListActivity.class, ShopMoreMainActivity.class};
		return classes;
	}

	@Override
	public void onBackPressed() {
		// The current tab's activity decides what back does, including whether anything is left.
		getCurrentActivity().onBackPressed();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return getCurrentActivity().onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tv_tab_item_home:
				setTabItemBg(INDEX_TAB_TAG_HOME);
				break;
				
			case R.id.tv_tab_item_shelf:
				setTabItemBg(INDEX_TAB_TAG_SHELF);
				break;
				
			case R.id.tv_tab_item_cart:
				setTabItemBg(INDEX_TAB_TAG_CART);
				break;
				
			// The order tab button maps to INDEX_TAB_TAG_PERSON.
			case R.id.tv_tab_item_order:
				setTabItemBg(INDEX_TAB_TAG_PERSON);
				break;
				
			case R.id.tv_tab_item_more:
				setTabItemBg(INDEX_TAB_TAG_MORE);
				break;
		}// end switch
	}//end onClick
	
}
