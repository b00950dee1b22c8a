/*
 * Builds the request to cancel one order and reads the reply. initData stores the order id,
 * PrudceSendJson writes it next to whatever addJson puts in, and JsonParser copies r, msg, st and
 * ost out of the reply. One object holds both the id to send and the last parsed reply, so
 * initData must run before the request is built.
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
 * 		订单取消请求包
 * ----------------------------------------------------------
 * 	请求: {"id":订单Id}
 * ----------------------------------------------------------
 * 	响应: r, msg, st, ost
 * </pre>
 * 
 */
public class OrderCancelPackage extends IPackages {

	private Context mContext;

	// 订单Id
	public long id;

	// 请求状态码
	public int r;
	// 响应描述
	public String msg;
	public String st;
	// sessionId
	public String sid;
	public int ost;

	public OrderCancelPackage(IOReceive _iReceive, Context context) {
		super(_iReceive, context);
		mContext = context;
		packageId = 1401;

		address = "mall.example/a/u/v1/order/cancel";
	}

	public void initData(long id) {
		this.id = id;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String json = "";
		try {
			// addJson runs before the id is put, so an "id" key written by addJson would be
			// replaced by this one.
			addJson(jobject, mContext);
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

			// Each key is read only when present, so a missing key leaves its field at its
			// previous value, or at its default (0 or null) on first use.
			if (jobject.has("r")) {
				r = jobject.getInt("r");
			}

			if (jobject.has("msg")) {
				msg = jobject.getString("msg");
			}

			if (jobject.has("st")) {
				st = jobject.getString("st");
			}

			if (jobject.has("ost")) {
				ost = jobject.getInt("ost");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
