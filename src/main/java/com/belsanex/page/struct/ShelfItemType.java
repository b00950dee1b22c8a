package com.belsanex.page.struct;

import java.util.ArrayList;

public class ShelfItemType {
	public long id;// 商品id
	public String name;// 商品名称
	public String img="";// 图URL
	public int lv;// 层级
	public int type;// 商品类型 0为无子类型, 1为有子类型
	/**
	 * Child types. Per the type field, 1 means this list holds sub-types and 0 means none.
	 */
	public ArrayList<ShelfItemType> list;

}
