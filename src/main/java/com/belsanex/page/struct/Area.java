/*
 * Holds hid and hn; toString returns hn for display.
 */
package com.belsanex.page.struct;

public class Area {
	public long hid;
	public String hn;
	
	@Override
	public String toString(){
		return hn;
	}
}
