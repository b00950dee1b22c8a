/*
 * Plain record of public fields for one goods entry, without methods.
 */
package com.belsanex.page.struct;

public class HomeGoods {
	public long id;
	public long spid;
	public long ssid;
	public String name;
	public String spec;
	public int sp;
	public int price;
	public String img;
}
