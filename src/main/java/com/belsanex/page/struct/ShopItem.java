package com.belsanex.page.struct;

/**
 * 购物车 商品体 
 * 
 */
public class ShopItem {
	//服务号pid
	public long pid;
	//店铺pid
	public long spid;
	//店铺id
	public long ssid;
	//商品名
	public String pn;
	//SKU Code
	public String sc;
	//商品数量
	public int qt;
	//是否checked
	public boolean bf = false;
	//商品图片
	public String purl;
	//库存类型 1.购买规定库存  2:2小时锁定库存
	public int lck;
	//商品状态  0:正常  1:商品下架
	public int st;
	//商品价格  单位:分
	public String pr;

}
