package com.belsanex.page.struct;

import java.util.ArrayList;

/**
 * 购物车 结算实体
 * 
 */
public class ShopPayResult {
	//收货人姓名
	public String name;
	//收货人地址
	public String addr;
	//收货人电话
	public String tel;
	//邮费单位:分
	public String fr;
	//融云支付标识 0:不能融云支付 1:能融云支付
	public int ps;
	//数量 
	public int num;
	//总金额
	public String price;
	//支付方式标识 0:只能年付 1:可以月付和年付的标识
	public int bf;
	//0:代表月付,1:代表年付
	public int pe;
	//备注
	public String r;
	//订单列表
	public ArrayList<OrderItem> list;

}
