/*
 * Plain record of id, ts, tt and ctt; no behavior.
 */
package com.belsanex.page.struct;

public class MessageInfo {
	public long id;
	public long ts;
	public String tt;
	public String ctt;
}
