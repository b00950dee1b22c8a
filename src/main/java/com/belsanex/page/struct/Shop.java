/*
 * Plain holder for a shop's id, name, address and level.
 */
package com.belsanex.page.struct;

public class Shop {
	public long id;
	public String name;
	public String addr;
	public int lv;
}
