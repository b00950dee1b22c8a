/*
 * Notified with a request's id after its reply has been parsed.
 */
package com.belsanex.page.http.utils;

/**
 * @brief 关于界面的加载情况的接口
 */
public interface IOReceive {
	public void OnReceived(int DataId);
}
