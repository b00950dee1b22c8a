/*
 * Plain data record of six public fields with no behavior.
 */
package com.belsanex.page.struct;

public class HistoryAddress {
	public long aid;
	public long hid;
	public String hn;
	public String add;
	public String ctn;
	public String ctm;
}
