package com.belsanex.page.struct;

import java.util.ArrayList;

/**
 * 订单体
 * 
 */
public class OrderItem {
	// 类型 0:融云 1:本地
	public int tp;
	// 店铺ID
	public long sid;
	// 店铺名
	public String sn;
	// 融云ID
	public int rg;
	//商品的类目名称
	public String pcn;
	// 交易类型 0:本地物流 1:异地物流 2:门店自取
	public int de;
	// 有效期 -1:表示无效
	public int itr;
	// 有效状态 0:不需要预付 1:有效的预付 2:无效的预付
	public int efs;
	//需要判断是否有效预付 不为-1时,需要判断时间
	public int eff;
	// 总额 单位:分
	public int ptotal;
	// 预付款 0:表示无需预付 订单属性为无效时，也为0。
	public int ppa;
	// 应付款 单位:分
	public int pa;
	// 状态 0:待支付 1:已支付
	public int ode;
	
	/**
	 * Goods in this order. It has no initializer, so it stays null until assigned.
	 */
	public ArrayList<ShopItem> list;
}
