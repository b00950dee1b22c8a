package com.belsanex.page.struct;

/**
 * One edited cart line: a product id and its new quantity. Equality is identity, since lists of
 * these are pruned by reference.
 */
public class ShopEditItem {
	/**
	 * No setters: the id and quantity are fixed when the item is made.
	 */
	private long pid;
	private int qt;

	public ShopEditItem(long pid, int qt) {
		this.pid = pid;
		this.qt = qt;
	}

	public long getPid() {
		return pid;
	}

	public int getQt() {
		return qt;
	}
}
