/*
 * Requests the progress of one order. initData sets the id, and PrudceSendJson sends it after the
 * addJson fields. JsonParser stores the reply's "old" and "new" strings in old and newMsg, along
 * with r and msg. Request type 1405 and the status address set in the constructor tell it apart
 * from the other order packages that send the same {"id"} body.
 */
package com.belsanex.page.packages.order;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <pre>
 * 		订单进度请求包
 * ----------------------------------------------------------
 * 	请求: {"id":订单Id}
 * ----------------------------------------------------------
 * 	响应: r, msg, old, new
 * </pre>
 * 
 */
public class OrderProgressMsgPackage extends IPackages {

	private Context mContext;

	// 订单Id
	public long id;

	// 请求状态码
	public int r;
	// 响应描述
	public String msg;
	public String old;
	// sessionId
	public String sid;
	// 响应中的 "new" 字段
	public String newMsg;

	public OrderProgressMsgPackage(IOReceive _iReceive, Context context) {
		super(_iReceive, context);
		mContext = context;
		packageId = 1405;

		address = "mall.example/a/u/v1/order/status";
	}

	public void initData(long id) {
		this.id = id;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String json = "";
		try {
			addJson(jobject, mContext);
			// The order id is sent as a JSON number taken from the long field; it is 0 if initData
			// was not called.
			jobject.put("id", id);
			json = jobject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	@Override
	public void JsonParser(String json) {
		try {
			JSONObject jobject;
			jobject = new JSONObject(json);

			if (jobject.has("r")) {
				r = jobject.getInt("r");
			}

			if (jobject.has("msg")) {
				msg = jobject.getString("msg");
			}

			// old and newMsg are read separately, so a reply carrying only one of them leaves the
			// other with its previous value.
			if (jobject.has("old")) {
				old = jobject.getString("old");
			}

			if (jobject.has("new")) {
				newMsg = jobject.getString("new");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
