/*
 * Checked exception that carries its text in its own public message field, set by the constructor.
 */
package com.belsanex.page.exception;

/**
 * 网络请求出现异常时抛出数据解析异常过滤提示
 * @Package com.belsanex.page.exception
 */
public class FormatException extends Exception {

	private static final long serialVersionUID = 1L;

	public String message;

	public FormatException(String message) {
		this.message = message;
	}

}
