package com.belsanex.page.struct;

/**
 * Cart entry. qt starts at 0 and bf at false until they are set.
 */
public class ProductInfo {
	// 服务号ID 用于推送服务
	public long pid;
	// 产品名称
	public String pn;
	// 产品单价
	public int pr;
	// 折扣价
	public int cp;
	// 产品URL
	public String purl;
	// 购物车数量
	public int qt;
	// 是否选中 false:未选中 true:选中
	public boolean bf;
	// 状态
	public int st;
	//添加SKU
	public String sc;
}
