/*
 * Plain order record; besides the commented fields it carries es, fr, ts and a ShopItem list.
 */
package com.belsanex.page.struct;

import java.util.ArrayList;

public class Order {
	public long id;
	// 订单号
	public String oid;
	// 金额
	public String pr;
	// 购买个数
	public int num;
	// 状态文字
	public String st;
	// 订单状态 
	public int ost;
	
	public int es;
	
	public String fr;
	public ArrayList<ShopItem> list;
	public long ts;
}
