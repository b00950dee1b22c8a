/*
 * Plain record grouping a HomeGoods list under id and tt.
 */
package com.belsanex.page.struct;

import java.util.List;

public class HomeClassify {
	public String id;
	public String tt;
	public List<HomeGoods> list;
}
