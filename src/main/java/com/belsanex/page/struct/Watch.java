package com.belsanex.page.struct;

import android.widget.TextView;

import java.util.ArrayList;

/**
 * Ties the header view of one order group to the product ids of that group; getList() returns the
 * live list, so ids removed from it are gone from the watch.
 */
public class Watch {
	private TextView tv;
	private ArrayList<Long> list = new ArrayList<Long>();

	public void setTv(TextView tv) {
		this.tv = tv;
	}

	public TextView getTv() {
		return tv;
	}

	/**
	 * 追加一个商品id
	 * @param pid
	 */
	public void addPid(Long pid) {
		// No duplicate check: an id added twice is held twice.
		list.add(pid);
	}

	/**
	 * The live list, not a copy.
	 */
	public ArrayList<Long> getList() {
		return list;
	}
}
