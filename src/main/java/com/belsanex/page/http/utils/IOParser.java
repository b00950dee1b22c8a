package com.belsanex.page.http.utils;

import com.belsanex.page.exception.FormatException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @brief 关于网络通讯接口
 */
public interface IOParser {

	/**
	 * 
	 * 用于标记发送数据，是字符类型
	 */
	public final static int STRING_TYPE = 0;
	/**
	 * 用于标记发送数据，是二进制类型
	 */
	public final static int STREAM_TYPE = 1;

	/**
	 * 请求的连接
	 * 
	 * @return 返回请求的客户的连接
	 */
	public String GetAdress();

	/**
	 * 字节数据流在本地的解析
	 * 
	 * @param DataId
	 * @param mInStream
	 * @param isError
	 *            判断失败或成功
	 * @throws FormatException
	 */
	public void IOReceiveParser(int DataId, InputStream mInStream, boolean isError) throws FormatException;

	/**
	 * 字符数据在本地的解析
	 * 
	 * @param DataId
	 * @param mInR
	 * @param isError
	 *            判断失败或成功
	 * @throws FormatException
	 */
	public void IOReceiveParser(int DataId, String mInR, boolean isError) throws FormatException;

	/**
	 * 主要用于实现该函数，用来设置发送的网络数据
	 */
	public void IORequestBody(OutputStream mOutStream) throws IOException;

	/**
	 * 主要设置接收的判断的解析类型
	 */
	public int ReceiveDataType();

	/**
	 * 主要设置加密式样
	 */
	public boolean isDecode();

	/**
	 * 判断是否选择
	 */
	public boolean isInOutWeb();

	/**
	 * 请求的长度
	 * 
	 * @return 请求的客户的长度
	 */
	public int getRequestLength();

	/**
	 * 判断是否执行封装数据
	 */
	public boolean isDataExist();

	/**
	 * 请求的封装的数据
	 * 
	 * @return 返回请求的客户的内容
	 */
	public String getRequestCon();

	/**
	 * 返回 请求的客户的ID
	 * 
	 * @return
	 */
	public int getDataId();

	public String getPageTime();
	
	public boolean isImageData();
}
