/*
 * Holds id, name, level and distance; toString yields name, empty by default.
 */
package com.belsanex.page.struct;

public class Rinfo {
	//融云ID
	public long id;
	public String name="";
	//等级
	public byte lv;
	//距离
	public int dis;
	
	@Override
	public String toString() {
		return name;
	}
}
