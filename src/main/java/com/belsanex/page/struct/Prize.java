/*
 * Plain holder for a prize entry: a title and an image string.
 */
package com.belsanex.page.struct;

/**
 * 奖池
 *
 */
public class Prize {
	public String title;
	public String img;
}
