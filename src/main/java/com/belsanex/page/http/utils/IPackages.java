/*
 * Base class for request packages: subclasses set address and packageId, override PrudceSendJson
 * to build the request body and JsonParser to handle the reply text. IORequestBody writes that
 * JSON as UTF-8 to the connection's stream. IOReceiveParser passes the reply to Parser, which
 * calls JsonParser only when the id matches this package, then refreshUI posts
 * IOReceive.OnReceived to the Handler's thread. addJson adds client fields from stored preferences
 * to an outgoing JSON object.
 */
package com.belsanex.page.http.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.belsanex.page.exception.FormatException;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.VersionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Description：解析的抽象：功能要求，把通信参数进行封装，把本地需要解析的数据进行操作，并设置的回调接口的形式，通知界面的刷新<br/>
 * 
 *
 */
public class IPackages implements IOParser {

	/**
	 * 请求的地址
	 */
	public String address;

	/**
	 * 
	 * 用于标记当前请求的唯一ID的标记
	 */
	public int packageId = 0;

	private IOReceive ioReceive;
	
	/**
	 * Created in the constructor, so it posts to the Looper of the thread that built this package;
	 * that thread must have one.
	 */
	private Handler handler = null;//主要用于更新机制
	
	private String pagetime="1000(0)";

	public Context mContext;

	public IPackages(IOReceive pIOReceive) {
		ioReceive = pIOReceive;
		handler = new Handler();
	}

	public IPackages(IOReceive pIOReceive, Context pContext) {
		ioReceive = pIOReceive;
		handler = new Handler();
		mContext = pContext;
	}
	
	
	public void setPageTime(String pageTime){
		pagetime=pageTime;
	}
	
	public String getPageTime(){
		return pagetime;
	}
	
	
	/**
	 * 返回请求的地址
	 * 
	 * @return
	 */
	@Override
	public String GetAdress() {
		return address;
	}
	
	/**
	 * Any exception from Parser is logged and refreshUI is then skipped, so the receiver is not
	 * notified.
	 */
	@Override
	public final void IOReceiveParser(final int DataId, InputStream mInStream,
			boolean isError) {
		try {
			Parser(DataId, mInStream, isError);
			refreshUI(DataId);
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	/**
	 * Unlike the stream variant, exceptions here propagate and skip refreshUI; JsonParser failures
	 * are swallowed inside Parser, so the notification still goes out.
	 */
	@Override
	public final void IOReceiveParser(final int DataId, String mInR, boolean isError) throws FormatException {
			Parser(DataId, mInR, isError);
			refreshUI(DataId);
	}

	/**
	 * OnReceived runs later on the handler's thread, not on the caller's; a null ioReceive makes
	 * the posted task do nothing.
	 */
	public final void refreshUI(final int Id) {
		handler.post(new Runnable() {

			public void run() {
				if (ioReceive != null) {
					ioReceive.OnReceived(Id);
				}
			}
		});
	}

	public void Parser(final int DataId, InputStream mInStream, boolean isError) {
		
	}
	public void Parser(final int DataId, String mInR, boolean isError) {
		// Replies for another id are not parsed, yet refreshUI still notifies with that id.
		if (DataId == packageId) {
			try {
				JsonParser(mInR);
			} catch (Exception e) {
			}
		}
	}
	
	public void IORequestBody(OutputStream mOutStream) throws IOException {
		String mOutPut = PrudceSendJson();
		
		Log.v("send json", mOutPut);
		
		sendOutData(mOutPut, mOutStream);
	}
	
	public int ReceiveDataType() {
		return IOParser.STRING_TYPE;
	}

	/**
	 * 主要设置加密式样
	 */
	public boolean isDecode() {
		return false;
	}

	public boolean isInOutWeb() {
		return false;
	}

	/**
	 * 返回 请求的客户的ID
	 * 
	 * @return
	 */
	public int getDataId() {
		return packageId;
	}
	
	///////////////////////////////////////子类重新实现//////////////////////////////////////////////////////////
	//////////////////////这里面的函数，要求子类类重新进行实现，根据情况选择性的重写//////////////////////////////
	
	public int getRequestLength() {
		return 0;
	}

	public boolean isDataExist() {
		return false;
	}

	public String getRequestCon() {
		return null;
	}

	/**
	 * 解析返回的封装的数据，以JSON的格式传送
	 * @param mInR  解析的返回的数据
	 */
	public void JsonParser(String mInR) {
		
	}
	
	/**
	 * 请求的封装的数据，以JSON的格式发送
	 * @return 发送的JSON数据
	 */
	public String PrudceSendJson() {
		return "";
	}
	
	////////////////////////////解析函数////////////////////////////////////////////////
	
	/**
	 * 把JSON格式字符写到服务器中
	 * @param strJSON 发送的JSON 
	 * @param mOutStream 服务端
	 */
	public final void sendOutData(String strJSON, OutputStream mOutStream) throws IOException {
		// Null or empty JSON writes nothing, which is what the default PrudceSendJson leads to.
		if (strJSON == null || strJSON.length() == 0) {
			return;
		}

		try {
			byte[] data = strJSON.getBytes("utf-8");
			mOutStream.write(data, 0, data.length);
		} catch (UnsupportedEncodingException error) {
			error.printStackTrace();
		}
	}
	
	public boolean isImageData() {
		return false;
	}
	
	
	public final void addJson(JSONObject jobject, Context context)
			throws JSONException {
		// Optional keys are left out: sid and dev when null or empty, did and ver when not
		// positive.
		jobject.put("cl", "android");
		if(DataPreference.getSessionId(context)!=null && DataPreference.getSessionId(context).length()>0)
		jobject.put("sid", DataPreference.getSessionId(context));
		
		if(DataPreference.getDeviceId(context)>0)
		jobject.put("did", DataPreference.getDeviceId(context));
		if(DataPreference.getDev(context)!=null && DataPreference.getDev(context).length()>0)
		jobject.put("dev", DataPreference.getDev(context));
		
		if(VersionUtils.getAppVersion(context)>0)
		jobject.put("ver", VersionUtils.getAppVersion(context));
		
	}

}
