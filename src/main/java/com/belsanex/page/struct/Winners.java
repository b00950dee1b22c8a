package com.belsanex.page.struct;

import android.graphics.Bitmap;

/**
 * 大商户榜
 * 
 */
public class Winners {
	//信息
	public String info;
	//昵称
	public String nick;
	//头像URL
	public String himg;
	//时间
	public long time;
	//ID
	public long id;
	
	/**
	 * Avatar image held in memory. It is null until assigned.
	 */
	public Bitmap map;
}
