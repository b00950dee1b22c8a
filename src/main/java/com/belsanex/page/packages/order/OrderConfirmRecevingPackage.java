/*
 * Builds the request that confirms an order was received, and reads the reply into r, msg, st and
 * ost. initData sets the id before PrudceSendJson serialises it after the base-class fields from
 * addJson. It uses request type 1402 and its own address, and its JSON shape is the same as the
 * cancel package.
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
 * 		订单确认收货请求包
 * ----------------------------------------------------------
 * 	请求: {"id":订单Id}
 * ----------------------------------------------------------
 * 	响应: r, msg, st, ost
 * </pre>
 * 
 */
public class OrderConfirmRecevingPackage extends IPackages {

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

	public OrderConfirmRecevingPackage(IOReceive _iReceive, Context context) {
		super(_iReceive, context);
		mContext = context;
		packageId = 1402;

		address = "mall.example/a/u/v1/order/confirm";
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

			// A key absent from the reply leaves its field unchanged, so a reused object can still
			// show values from an earlier reply.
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
